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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: starts the app as a launcher would (or the activity named by
 * -Dactivity=Name), runs its main loop, starts what it asks for and prints each screen shown.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + name);
        int toasts = 0;
        for (int started = 0; intent != null && started < 5; started++) {
            System.out.println("== start " + intent + " " + intent.getExtras());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String last = "";
            intent = null;
            for (int step = 0; step < 100 && intent == null; step++) {
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                StringBuilder screen = new StringBuilder();
                describe(activity.findViewById(android.R.id.content), "  ", screen);
                if (!screen.toString().equals(last)) {
                    System.out.print("-- " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : "") + "\n" + screen);
                    last = screen.toString();
                }
                List<Toast> shown = shadowOf(app).getShownToasts();
                for (; toasts < shown.size(); toasts++) {
                    System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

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
