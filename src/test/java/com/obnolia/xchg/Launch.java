/*
 * Drives the app headless under Robolectric from a queue of intents. Each intent is built into a
 * set-up activity, then polled in steps. A step sleeps in real time so background threads can
 * work, then advances the main looper in virtual time. When the activity asks to start another,
 * that request goes to the front of the queue, so the app's own navigation is followed screen by
 * screen. Output goes only to standard out; nothing is asserted.
 */
package com.obnolia.xchg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: starts the app as a launcher would (or the activities named by
 * -Dactivity=Name[,Name...], one after another), runs its main loop, taps the view named by
 * -Dclick=id once it shows, starts what the app asks for and prints each screen shown.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        String click = System.getProperty("click");
        List<Intent> next = new ArrayList<>();
        if (name == null) {
            // With no -Dactivity, the launch intent resolves to whatever the manifest marks as the
            // launcher entry.
            next.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else {
            for (String each : name.split(",")) {
                // Names are relative to the package, so -Dactivity=SplashActivity,PrivacyActivity
                // starts com.obnolia.xchg.SplashActivity and then
                // com.obnolia.xchg.PrivacyActivity.
                next.add(new Intent().setClassName(app, app.getPackageName() + "." + each));
            }
        }
        // Toasts are shown on the application, not the activity, so this count spans all started
        // activities and only toasts not yet printed are printed.
        int toasts = 0;
        // At most eight activities are started, so two screens that keep starting each other still
        // end the run.
        for (int started = 0; !next.isEmpty() && started < 8; started++) {
            Intent intent = next.remove(0);
            System.out.println("== start " + intent + " " + intent.getExtras());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String last = "";
            Intent asked = null;
            // At most 150 steps of 100 ms of virtual time, which is 15 s per activity, while the
            // 50 ms real sleep lets network threads post their results. The loop ends early once
            // the activity asks for another.
            for (int step = 0; step < 150 && asked == null; step++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                StringBuilder screen = new StringBuilder();
                describe(activity.findViewById(android.R.id.content), "  ", screen);
                // The tree is printed only when its text differs from the last print, so idle
                // steps stay silent.
                if (!screen.toString().equals(last)) {
                    System.out.print("-- " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : "") + "\n" + screen);
                    last = screen.toString();
                }
                // The view is looked up by resource entry name in the app package, as in
                // -Dclick=btn_accept.
                View target = click == null ? null
                        : activity.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName()));
                if (target != null) {
                    System.out.println("-- tap " + click);
                    target.performClick();
                    // Clearing click makes the tap happen once, in the first started activity that
                    // shows the view.
                    click = null;
                }
                List<Toast> shown = shadowOf(app).getShownToasts();
                for (; toasts < shown.size(); toasts++) {
                    System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                }
                // getNextStartedActivity removes the intent it returns, so each request is seen
                // once. Adding at index 0 starts it ahead of any names still queued.
                asked = shadowOf(app).getNextStartedActivity();
                if (asked != null) {
                    next.add(0, asked);
                }
            }
        }
    }

    /**
     * Appends one line per view, depth first, indented two more spaces per level. A line reads
     * like "    TextView #splash_ad_skip INVISIBLE "5s | Skip"": class, id entry name if any,
     * visibility if not visible, then text or loaded URL.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            out.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
