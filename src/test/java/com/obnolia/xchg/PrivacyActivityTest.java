/*
 * Tests PrivacyActivity through the manifest's launch intent. The tests check the consent flag
 * "isApply" in the "AppData" preferences, the consent page, and what accept and decline do. A
 * launch without stored consent shows the page; a launch with it goes straight on to AppActivity.
 * The decline test traps System.exit with a SecurityManager that the @After method removes.
 */
package com.obnolia.xchg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file and key the tests expect the activity to keep consent in; tests write here
     * before launch to preset consent.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("AppData", Context.MODE_PRIVATE);

    private PrivacyActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the whole test if the manifest's launcher entry is ever moved off PrivacyActivity.
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    @After
    public void allowExit() {
        // Removes the exit-trapping SecurityManager the decline test installs; left in place, it
        // would turn any later System.exit in this JVM into an exception.
        System.setSecurityManager(null);
    }

    @Test
    public void launchNamesItselfMainAndShowsPageThatKeepsLinks() throws Exception {
        PrivacyActivity activity = launch();
        // The stub keeps the name in a package-private static, so it is read by reflection.
        Field main = YSDKApi.class.getDeclaredField("mainActivity");
        main.setAccessible(true);
        assertEquals(PrivacyActivity.class.getName(), main.get(null));

        WebView web = activity.findViewById(R.id.webview_privacy);
        assertEquals("https://plat.service.example/setup/app/app.html", shadowOf(web).getLastLoadedUrl());
        // Read with default true, so false here proves a first launch stores isApply=false rather
        // than leaving it unset.
        assertFalse(prefs.getBoolean("isApply", true));

        String link = "https://plat.service.example/setup/app/terms.html";
        // True means the client consumed the link; the following assertion shows it loaded the
        // link in the same WebView instead of leaving the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void launchAfterConsentKeepsItAndStartsTheApp() {
        prefs.edit().putBoolean("isApply", true).commit();
        PrivacyActivity activity = launch();

        assertTrue(prefs.getBoolean("isApply", false));
        // With consent stored, no page is needed: AppActivity starts at once and the privacy
        // screen finishes.
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptStoresConsentAndStartsTheApp() {
        PrivacyActivity activity = launch();
        activity.findViewById(R.id.btn_accept).performClick();

        assertTrue(prefs.getBoolean("isApply", false));
        assertEquals("同意", ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineExitsWithoutStoring() {
        PrivacyActivity activity = launch();
        // Every permission is allowed, so the @After method may remove this manager later. Only
        // exit is refused, so System.exit(0) surfaces as a SecurityException carrying the status
        // instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.btn_decline).performClick();
            // Reached only if the click returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // getAll holding just isApply=false shows that decline wrote nothing beyond what the
        // launch itself stored.
        assertEquals(Collections.singletonMap("isApply", false), prefs.getAll());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
