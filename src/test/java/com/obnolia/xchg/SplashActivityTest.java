/*
 * Tests SplashActivity against a local HTTPS MockWebServer. A run with consent should post the
 * config request, read the config into a static, load and show the stub splash ad, report the
 * shown ad, and start AppActivity with the config as extras. A failed request, a missing
 * placement, a load timeout or no consent must still lead to AppActivity or send nothing. Each
 * test queues its responses in the order requests arrive, starts the activity with consent preset,
 * then waits for the OkHttp thread and the main looper together.
 */
package com.obnolia.xchg;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A new server per test, since JUnit creates a new instance for every test method.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Serves HTTPS with the key from stubs/server/server.p12; false means requests are not
        // tunnelled through a proxy.
        server.useHttps(ssl.getSocketFactory(), false);
        // A fresh process: no config from an earlier test.
        java.lang.reflect.Field config = SplashActivity.class.getDeclaredField("configData");
        config.setAccessible(true);
        // configData is static, so without this reset a config read in one test would still be
        // seen by the next.
        config.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void serve(String... bodies) throws Exception {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    /**
     * Consent is committed before the activity is built, so its onCreate already sees it.
     */
    private static SplashActivity splash(boolean consent) {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppData", Context.MODE_PRIVATE)
                .edit().putBoolean("isApply", consent).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for OkHttp's thread, running what it posts to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s. Sleeping gives OkHttp's thread time; idling
        // runs the callbacks it posted. A timeout returns quietly and the caller's next assertion
        // fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent started(SplashActivity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in a one-element
        // array for the return.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void consentFetchesConfigShowsAdReportsItAndOpensTheApp() throws Exception {
        // The placement id arrives under ta_ku_spread_its_tail; the assertion below shows it ends
        // up in ta_ku_splash_placement_id. The second body answers the ad report.
        serve("{\"data\": {\"ta_ku_app_id\": \"id1\", \"ta_ku_app_key\": \"key1\", \"ta_ku_spread_its_tail\": \"p1\"}}", "ok");
        SplashActivity splash = splash(true);

        RecordedRequest config = server.takeRequest(10, SECONDS);
        assertEquals("/config/info", config.getPath());
        // The channel goes both as a form field and as a header.
        assertEquals("uvChannel=100", config.getBody().readUtf8());
        assertEquals("100", config.getHeader("uvChannel"));

        TextView skip = splash.findViewById(R.id.splash_ad_skip);
        await(() -> skip.getVisibility() == View.VISIBLE);
        // One second of virtual time is one stub countdown tick, taking the text from 5s to 4s;
        // five more seconds end the countdown. The stub then dismisses the ad and the activity
        // opens AppActivity.
        assertEquals("5s | Skip", skip.getText().toString());
        assertEquals("p1", SplashActivity.getConfigInfoData().ta_ku_splash_placement_id);

        RecordedRequest report = server.takeRequest(10, SECONDS);
        assertEquals("/secondary/add", report.getPath());
        JSONObject json = new JSONObject(report.getBody().readUtf8());
        // The report has an empty channel and the placement id as arsMediationRit.
        assertEquals("", json.getString("arsChannel"));
        assertEquals("p1", json.getString("arsMediationRit"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4s | Skip", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent app = started(splash);
        assertEquals("id1", app.getStringExtra("appId"));
        assertEquals("key1", app.getStringExtra("appKey"));
        // Wxcode carries the app key, not a separate value.
        assertEquals("key1", app.getStringExtra("Wxcode"));
    }

    @Test
    public void failedRequestOpensTheAppWithoutExtras() throws Exception {
        // No server is running, so the request fails and AppActivity starts with no extras at all.
        assertNull(started(splash(true)).getExtras());
    }

    @Test
    public void noConsentSendsNoRequest() throws Exception {
        serve();
        SplashActivity splash = splash(false);
        // Half a second of real time gives any request a chance to be sent before the count is
        // checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void dataAsStringHoldingJson() throws Exception {
        // Here data is a string that holds the JSON object; the activity must parse it the same as
        // an inline object.
        serve("{\"data\": \"{\\\"ta_ku_app_id\\\": \\\"id2\\\", \\\"ta_ku_app_key\\\": \\\"key2\\\", \\\"ta_ku_spread_its_tail\\\": \\\"p2\\\"}\"}", "ok");
        SplashActivity splash = splash(true);
        TextView skip = splash.findViewById(R.id.splash_ad_skip);
        await(() -> skip.getVisibility() == View.VISIBLE);
        // The stub wires the skip view to dismiss, so a tap opens AppActivity without waiting out
        // the countdown.
        skip.performClick();
        assertEquals("id2", started(splash).getStringExtra("appId"));
    }

    @Test
    public void missingFieldKeepsEarlierFieldsAndNoAdGoesOn() throws Exception {
        // With no placement the stub reports no ad, which shows the load-error toast. The app id
        // and key read before the missing field still reach AppActivity.
        serve("{\"data\": {\"ta_ku_app_id\": \"id3\", \"ta_ku_app_key\": \"key3\"}}");
        Intent app = started(splash(true));
        assertEquals("开屏广告加载错误", ShadowToast.getTextOfLatestToast());
        assertEquals("id3", app.getStringExtra("appId"));
        assertEquals("key3", app.getStringExtra("appKey"));
    }

    @Test
    public void loadTimeoutToastsAndGoesOn() throws Exception {
        SplashActivity splash = splash(false);
        // Called directly, since the stub never times out; consent is false, so no request
        // interferes.
        splash.onAdLoadTimeout();
        assertEquals("开屏广告加载超时", ShadowToast.getTextOfLatestToast());
        started(splash);
    }

    @Test
    public void unknownFirmIdPostsAnEmptyReport() throws Exception {
        serve("ok");
        // A firm id the activity does not map still posts a report, but with an empty body.
        splash(false).onAdShow(new ATAdInfo("p4") {
            @Override
            public int getNetworkFirmId() {
                return 2;
            }
        });
        RecordedRequest report = server.takeRequest(10, SECONDS);
        assertEquals("/secondary/add", report.getPath());
        assertEquals(0, report.getBodySize());
    }
}
