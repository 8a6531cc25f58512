/*
 * Robolectric tests of b's configuration loading. Each test clears b's static sharedConfig, serves
 * the field served from a loopback HttpServer at /config, and swaps PayWithAmazon.g_2 for a g that
 * records metrics. Tests seed the cache by writing SharedPreferences directly and call
 * b.a(context). fetch() forces a refetch by backdating the stored expiry, then polls the recorded
 * metrics for the outcome.
 */
package com.amazon.payments.hosted.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.amazon.pwain.sdk.PWAINProcessPaymentRequest;
import com.amazon.pwain.sdk.PayWithAmazon;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** b's configuration, pay select URL, CustomTabs and log level checks. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preference file and keys the tests expect b to use, so cache() and the assertions read
     * and write its store directly.
     */
    private final SharedPreferences cache = context.getSharedPreferences("PWAINConfigSharedPref", Context.MODE_PRIVATE);
    /**
     * Copy-on-write, so fetch() can read the list while another thread appends a metric.
     */
    private final List<g.a> metrics = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Volatile because the test thread sets it and the server's handler thread reads it on each
     * request.
     */
    private volatile String served;

    @Before
    public void firstUseWithAConfigServer() throws Exception {
        // Setting the static sharedConfig to null keeps a b built by an earlier test from
        // answering this one.
        Field shared = b.class.getDeclaredField("sharedConfig");
        shared.setAccessible(true);
        shared.set(null, null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // HttpServer treats a length of -1 as no body, while 0 would mean chunked, so an empty
            // served string gives an empty 200 response.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Each metric passed to a(...) is added to metrics instead of being logged.
        PayWithAmazon.g_2 = new g() {
            @Override
            public void a(g.a metric, Context context) {
                metrics.add(metric);
            }
        };
        PayWithAmazon.d_3 = context;
    }

    @After
    public void stop() {
        server.stop(0);
        PayWithAmazon.g_2 = null;
    }

    /**
     * Builds a full config whose dynamic endpoint is this server. color feeds
     * titleBarBackgroundColor, which the tests compare against f(), and publishLogsForApps is a
     * comma-separated package list such as "com.other,<this package>".
     */
    private String config(String color, String publishLogsForApps) throws Exception {
        return new JSONObject().put("paySelectEndpoint", "https://pay.example").put("processPaymentPath", "/pay")
                .put("responsePath", "/finish").put("metricsEndpoint", "https://metrics.example")
                .put("metricsPath", "/post").put("dynamicConfigEndpoint", "http://127.0.0.1:" + server.getAddress().getPort())
                .put("dynamicConfigPath", "/config").put("processingText", "Wait").put("titleBarBackgroundColor", color)
                .put("processingTextColor", "#FFFFFF").put("processingTextSize", "20").put("maxMetricSize", 10)
                .put("publishMetricsInMilliSeconds", 1000).put("minimumLogLevel", 1)
                .put("publishMetricsMaxRetryCount", 2).put("isCustomTabsEnabled", true)
                .put("publishLogsForApps", publishLogsForApps).put("updateConfigInMilliSeconds", 3600000).toString();
    }

    private void cache(String config, long expiry) {
        // commit() writes synchronously, so the entry is stored before b reads it; expiry is an
        // absolute time in milliseconds, as callers pass now plus 60000.
        cache.edit().putString("PWAINDynamicConfig", config).putLong("updateConfigInMilliSeconds", expiry).commit();
    }

    /** With the cached config expired, b.a(context) starts the fetch; waits for its outcome. */
    private b fetch() throws Exception {
        // A stored time of 1 is long before now, so the cached config counts as expired.
        cache.edit().putLong("updateConfigInMilliSeconds", 1).commit();
        b config = b.a(context);
        long end = System.currentTimeMillis() + 10000;
        while (!metrics.contains(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS) && !metrics.contains(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling the main looper runs anything posted back to it, so the fetch outcome can be
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return config;
    }

    @Test
    public void fetchedConfigIsCachedWithItsExpiryAndUsedNext() throws Exception {
        cache(config("#111111", ""), System.currentTimeMillis() + 60000);
        assertEquals(Color.parseColor("#111111"), b.a(context).f());
        served = config("#222222", "");
        // The b returned while the fetch starts still reports the old color; only the next b.a
        // call gives #222222.
        assertEquals(Color.parseColor("#111111"), fetch().f());
        assertTrue(metrics.contains(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS));
        assertTrue(metrics.contains(g.a.MSHOP_APP_NOT_PRESENT));
        long expiry = cache.getLong("updateConfigInMilliSeconds", 0) - System.currentTimeMillis();
        // The stored expiry must be now plus the config's 3600000 ms, with up to 100000 ms allowed
        // for elapsed time.
        assertTrue(expiry > 3500000 && expiry <= 3600000);
        assertEquals(Color.parseColor("#222222"), b.a(context).f());
    }

    @Test
    public void unparsableCacheFallsBackOnTheDefaultsAndBlankAnswersAreNotCached() throws Exception {
        cache("{not json", System.currentTimeMillis() + 60000);
        b defaults = b.a(context);
        // With the cache unreadable, b falls back on built-in defaults, drops the bad entry and
        // records exactly one fetch error, since List.of compares whole lists.
        assertEquals(Color.parseColor("#232F3E"), defaults.f());
        assertEquals("We are processing your request, please wait", defaults.c());
        assertFalse(cache.contains("PWAINDynamicConfig"));
        assertEquals(List.of(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR), metrics);
        metrics.clear();
        String kept = config("#111111", "");
        cache(kept, System.currentTimeMillis() + 60000);
        b.a(context);
        // A response of two spaces counts as a failed fetch, and the earlier cached config must
        // stay unchanged.
        served = "  ";
        fetch();
        assertTrue(metrics.contains(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR));
        assertEquals(kept, cache.getString("PWAINDynamicConfig", null));
    }

    @Test
    public void paySelectUrlCarriesTheRequest() throws Exception {
        cache(config("#111111", ""), System.currentTimeMillis() + 60000);
        // The four constructor arguments come back as payload, requestId, key and iv, and the
        // language code is the enum name.
        Uri url = Uri.parse(b.a(context).a(new PWAINProcessPaymentRequest("data", "r-1", "k", "t"), context, c.a.EN));
        assertEquals("https://pay.example/pay", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("data", url.getQueryParameter("payload"));
        assertEquals("r-1", url.getQueryParameter("requestId"));
        assertEquals("k", url.getQueryParameter("key"));
        assertEquals("t", url.getQueryParameter("iv"));
        assertEquals("amzn://amazonpay.amazon.in/" + context.getPackageName(), url.getQueryParameter("redirectUrl"));
        assertEquals("EN", url.getQueryParameter("languageCode"));
    }

    @Test
    public void customTabsNeedChromesServiceAndLogsNeedPublishingAndLevel() throws Exception {
        cache(config("#111111", "com.other," + context.getPackageName()), System.currentTimeMillis() + 60000);
        b config = b.a(context);
        // Until the package manager resolves the CustomTabsService action for the
        // com.android.chrome package, b(context) answers false.
        assertFalse(config.b(context));
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(service, new ResolveInfo());
        assertTrue(config.b(context));
        // With minimumLogLevel 1 and this package listed, DEBUG is refused and WARNING allowed;
        // with the package not listed, even ERROR is refused.
        assertFalse(config.a(d.a.DEBUG));
        assertTrue(config.a(d.a.WARNING));
        cache(config("#111111", "com.other"), System.currentTimeMillis() + 60000);
        assertFalse(b.a(context).a(d.a.ERROR));
    }
}
