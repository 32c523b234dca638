/*
 * Routes one link given on the command line through a_2.a with a live AppActivity as host, then
 * reports what came of it. First the host is passed to d.m().a, as LinkRoutingTest does before
 * routing. After the main looper is idled, the run prints any started intent, the latest toast,
 * and, when the latest dialog is an e, its loaded URL and window size.
 */
package com.obnolia.xchg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.o.c.a_2;
import com.tencent.ysdk.shell.framework.web.browser.e;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: hands the app's AppActivity to the SDK framework, routes -Dlink=URL and
 * prints what opened. Run with: mvn -B test -Dtest=RouteLink -Dlink=URL
 */
@RunWith(RobolectricTestRunner.class)
public class RouteLink {

    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        d.m().a(host);
        // No params, no extras and a listener that overrides nothing, so only the link decides the
        // outcome.
        a_2.a(host, System.getProperty("link"), new HashMap(), 0, new HashMap(), new e.b() {
        });
        // Runs work posted to the main thread by the routing before anything is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started != null) {
            // The NEW_TASK flag is printed because routing started from a non-activity context
            // would need it.
            System.out.println("intent: " + started.getAction() + " " + started.getData() + " NEW_TASK=" + ((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowDialog.getLatestDialog() instanceof e) {
            e browser = (e) ShadowDialog.getLatestDialog();
            WindowManager.LayoutParams size = browser.getWindow().getAttributes();
            // Width and height are window pixels, where -1 is MATCH_PARENT; the density lets a
            // reader turn them back into dp, e.g. 600 px at density 2 is 300 dp.
            System.out.println("browser: " + shadowOf(browser.webView).getLastLoadedUrl() + " size " + size.width + "x" + size.height
                    + " px (-1: full), density " + host.getResources().getDisplayMetrics().density);
        }
    }
}
