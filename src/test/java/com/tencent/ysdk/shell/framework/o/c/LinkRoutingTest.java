/*
 * Checks a_2.a, the link router, on an AppActivity host passed to d.m().a before each test, at
 * density 2. Custom tmast links should start a VIEW intent in a new task. When nothing handles
 * them, a toast appears and a web detail page opens instead. An https link should open the dialog
 * cast to e, sized from query or extras in dp and converted to pixels. Links with no scheme or
 * another scheme should open nothing.
 */
package com.tencent.ysdk.shell.framework.o.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.obnolia.xchg.AppActivity;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.browser.e;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Density 2: a dp size shows as twice as many pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LinkRoutingTest {

    /**
     * Ends in "?", so tests append the query directly.
     */
    private static final String PAGE = "https://plat.service.example/page?";
    private Activity activity;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        d.m().a(activity);
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void assertBrowser(int width, int height) {
        // Compares width and height as one string, so a failure shows both pixel sizes at once.
        WindowManager.LayoutParams size = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals(width + "x" + height, size.width + "x" + size.height);
    }

    private void assertNothingOpens(String link) {
        a_2.a(activity, link, null, 0, null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        // No toast either: unsupported links fail silently.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tmastOpensInANewTask() {
        a_2.a(activity, "tmast://appdetails?pname=game", null, 0, null, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tmast://appdetails?pname=game", intent.getDataString());
        // assertEquals on the whole flag set, so any flag besides NEW_TASK fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void unhandledTmastToastsThenOpensTheDetailPage() {
        String detail = "http://app.qq.com/#id=detail&appid=1101070898";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the detail page resolves to an activity. With checkActivities(true), starting an
        // intent no activity resolves throws ActivityNotFoundException, so the tmast link fails
        // and routing falls back to the detail page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(detail)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        a_2.a(activity, "tmast://appdetails?pname=game", null, 0, null, null);
        assertEquals("请下载应用宝后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(detail, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void httpsOpensTheSizedBrowserWithParamsExtrasAndListener() {
        HashMap<String, String> extras = map("webview_portrait_width", "10", "webview_portrait_height", "10");
        e.b listener = new e.b() {
        };
        // The query asks for 300x400 dp, which at density 2 is 600x800 px, and the 10x10 extras
        // are not used. The param k=v is joined onto the query with "&".
        a_2.a(activity, PAGE + "portrait_width=300&portrait_height=400", map("k", "v"), 0, extras, listener);

        e browser = (e) ShadowDialog.getLatestDialog();
        assertEquals(PAGE + "portrait_width=300&portrait_height=400&k=v", shadowOf(browser.webView).getLastLoadedUrl());
        assertBrowser(600, 800);
        // assertSame: extras and listener reach the dialog as the same objects, not copies.
        assertSame(extras, browser.extras);
        assertSame(listener, browser.listener);
    }

    @Test
    @Config(qualifiers = "+land")
    public void zeroQuerySizeTakesTheExtrasForTheOrientation() {
        a_2.a(activity, PAGE + "landscape_width=0&landscape_height=300", null, 0,
                map("webview_landscape_width", "200", "webview_landscape_height", "100"));
        assertBrowser(400, 200);
    }

    @Test
    public void pixelSizesAreConverted() {
        // The _pixel values still scale by density here: 100.5 × 2 = 201 and 50 × 2 = 100.
        a_2.a(activity, PAGE + "portrait_width_pixel=100.5&portrait_height_pixel=50", null, 0);
        assertBrowser(201, 100);
    }

    @Test
    public void nonNumericExtrasSizeOpensNoBrowser() {
        // A width that is not a number means no dialog is shown at all.
        a_2.a(activity, PAGE, null, 0, map("webview_portrait_width", "wide", "webview_portrait_height", "100"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noSchemeOrAnotherSchemeOpensNothing() {
        // Neither a link without a scheme nor an ftp link starts anything, shows a dialog or
        // toasts.
        assertNothingOpens("plat.service.example/page");
        assertNothingOpens("ftp://plat.service.example/page");
    }
}
