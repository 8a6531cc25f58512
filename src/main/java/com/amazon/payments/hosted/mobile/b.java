package com.amazon.payments.hosted.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;

import com.amazon.pwain.sdk.PWAINProcessPaymentRequest;
import com.amazon.pwain.sdk.PayWithAmazon;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Configuration model for the Pay with Amazon sdk. */
public final class b implements Serializable {
    /**
     * Shared instance holding the config last built by p() or q(); q() reuses it, so after a
     * successful load the fallback returns that config, not fresh defaults.
     */
    private static b a_3;
    private static String j;
    private static String k;
    private String h;
    private String i;
    private String e;
    private String f_2;
    private String g_2;
    private String l;

    private long q;
    private long r;
    private boolean s;
    private int p;
    private int t;
    private boolean u;


    private int m;
    private int n_2;
    private float o;

    private static m b_3;
    private static String c;
    private static PackageManager d_3;

    /**
     * Constructor for the config.
     *
     * @param paySelectEndpoint The pay select endpoint.
     * @param processPaymentPath The path to process payment API.
     * @param responsePath The response path.
     * @param metricsEndpoint The endpoint of publishing metrics.
     * @param metricsPath The path to publish metrics.
     * @param dynamicConfigEndpoint Dynamic config endpoint.
     * @param dynamicConfigPath Dynamic config path.
     * @param processingText Text to display while processing.
     * @param titleBarBackgroundColor Title bar background color.
     * @param processingTextColor Text color of processing text.
     * @param processingTextSize Text size of processing text.
     * @param maxMetricSize Max metric size.
     * @param publishMetricsInMilliSeconds Time interval for publishing metrics.
     * @param publishLogsEnabled Enable or disable publishing of logs.
     * @param minimumLogLevel Minimum log level to publish.
     * @param publishMetricsMaxRetryCount Max retry count for publishing the metrics.
     * @param customTabsEnabled Enable or disable CustomTabs.
     */
    private b(
            String paySelectEndpoint,
            String processPaymentPath,
            String responsePath,
            String metricsEndpoint,
            String metricsPath,
            String dynamicConfigEndpoint,
            String dynamicConfigPath,
            String processingText,
            String titleBarBackgroundColor,
            String processingTextColor,
            float processingTextSize,
            long maxMetricSize,
            long publishMetricsInMilliSeconds,
            boolean publishLogsEnabled,
            int minimumLogLevel,
            int publishMetricsMaxRetryCount,
            boolean customTabsEnabled) {

        this.e = paySelectEndpoint;
        this.f_2 = processPaymentPath;
        this.g_2 = responsePath;
        this.h = metricsEndpoint;
        this.i = metricsPath;
        // Static, so every construction (cached or default) redirects the next background fetch to
        // this endpoint and path.
        b.j = dynamicConfigEndpoint;
        b.k = dynamicConfigPath;

        this.l = processingText;
        // Color.parseColor throws on an unparsable colour string; in p() that lands in the catch
        // and the defaults are used instead.
        this.m = Color.parseColor(titleBarBackgroundColor);
        this.n_2 = Color.parseColor(processingTextColor);
        this.o = processingTextSize;

        this.q = maxMetricSize;
        this.r = publishMetricsInMilliSeconds;

        this.s = publishLogsEnabled;
        this.p = minimumLogLevel;

        this.t = publishMetricsMaxRetryCount;

        this.u = customTabsEnabled;
    }

    /**
     * Returns the config instance after reading from the dynamic configuration.
     *
     * @param context The application context.
     * @return The config.
     */
    public static b a(Context context) {
        // Must be set before p() runs, because p(), a(String) and the fetch task all read and
        // write through this store.
        b_3 =
            new m(
                context.getSharedPreferences("PWAINConfigSharedPref", Context.MODE_PRIVATE));

        // The package name and PackageManager must also be set before p(): c feeds the log check
        // and the redirect URL, and d_3 is used by r().
        c = context.getPackageName();
        d_3 = context.getPackageManager();

        return a_3 = p();
    }

    /**
     * Returns the cached config while it is unexpired and parses; otherwise returns the defaults
     * and starts a background fetch.
     */
    private static b p() {
        if (a("PWAINDynamicConfig")) {
            try {
                String config = b_3.a("PWAINDynamicConfig");
                final JSONObject configObject = new JSONObject(config);
                if(configObject.has("version"))
                    d.a(
                            d.a.DEBUG,
                            "PWAINConfig",
                            "Using cached config version" + configObject.get("version"),
                            null);
                else
                    d.a(
                            d.a.DEBUG, "PWAINConfig", "Using cached config",
                            null);

                // publishLogsForApps is a comma-separated list of package names matched exactly,
                // e.g. "com.x,com.y" enables com.y, but "com.x, com.y" does not, because the space
                // stays in the entry.
                boolean publishLogsEnabled =
                        configObject.has("publishLogsForApps") &&
                                configObject
                                        .getString("publishLogsForApps")
                                        .trim()
                                        .length()
                                        > 0 &&
                                Arrays.asList(
                                        configObject
                                                .getString("publishLogsForApps")
                                                .split(","))
                                        .contains(c);

                // Any missing key or wrong type throws here and falls into the catch below.
                return (a_3 =
                        new b(
                                configObject.getString("paySelectEndpoint"),
                                configObject.getString("processPaymentPath"),
                                configObject.getString("responsePath"),
                                configObject.getString("metricsEndpoint"),
                                configObject.getString("metricsPath"),
                                configObject.getString("dynamicConfigEndpoint"),
                                configObject.getString("dynamicConfigPath"),
                                configObject.getString("processingText"),
                                configObject.getString("titleBarBackgroundColor"),
                                configObject.getString("processingTextColor"),
                                Float.parseFloat(configObject.getString("processingTextSize")),
                                configObject.getLong("maxMetricSize"),
                                configObject.getLong("publishMetricsInMilliSeconds"),
                                publishLogsEnabled,
                                configObject.getInt("minimumLogLevel"),
                                configObject.getInt("publishMetricsMaxRetryCount"),
                                configObject.getBoolean("isCustomTabsEnabled")));
            } catch (Exception e) {
                // There can be exception when json string is null or invalid.
                // Fall back on the default config instead of crashing the app.
                if (PayWithAmazon.g_2 != null) {
                    // The cache is cleared and the error reported only when PayWithAmazon.g_2 is
                    // set; otherwise the unparsable entry stays stored until its expiry passes.
                    d.a(d.a.ERROR, "PWAINConfig", "json config parsing error", e);
                    // Empty local cached file.
                    b_3.a();
                    PayWithAmazon.g_2.a(
                            g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR,
                            PayWithAmazon.d_3);
                    return q();
                }
                return q();
            }
        }

        // Schedule the next config update in three hours.
        b_3.a(
                "updateConfigInMilliSeconds",
                System.currentTimeMillis() + 10800000L);

        // The expiry is set before the fetch, so if an older config is still stored and the fetch
        // fails, that older config counts as valid again on the next a(Context) call.
        d.a(
                d.a.DEBUG,
                "PWAINConfig",
                "Returning Default Config",
                null);

        // Fetch latest config from the server.
        new a().execute();

        // The fetch runs asynchronously, so this call always returns the defaults; a fetched
        // config only takes effect on a later a(Context) call.
        return q();
    }

    private static b q() {
        if (a_3 == null) {
            // Built only once. 1800000 ms is a 30 minute publish interval; log publishing is off
            // and CustomTabs is on.
            a_3 =
                    new b(
                            "https://amazonpay.amazon.in",
                            "/initiatePayment",
                            "/finish",
                            "https://amazonpay.amazon.in",
                            "/postRecords",
                            "https://amazonpay.amazon.in",
                            "/getDynamicConfig",
                            "We are processing your request, please wait",
                            "#232F3E",
                            "#FFFFFF",
                            30.0F,
                            1000L,
                            1800000L,
                            false,
                            5,
                            5,
                            true);
        }

        return a_3;
    }

    /**
     * Checks if the cached config is valid.
     *
     * @param cacheKey Cache key to Check for.
     * @return True if it is valid or false if not.
     */
    private static boolean a(String cacheKey) {
        // Valid only if both the expiry timestamp and the entry exist and the expiry is still in
        // the future.
        return b_3.c("updateConfigInMilliSeconds") &&
                b_3.c(cacheKey) &&
                b_3.b("updateConfigInMilliSeconds") >
                        System.currentTimeMillis();
    }

    private static boolean r() {
        boolean mshopInstalled;
        try {
            // Throws NameNotFoundException when the package is not found, which is mapped to
            // false.
            d_3.getApplicationInfo("in.amazon.mShop.android.shopping", 0);
            mshopInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            mshopInstalled = false;
        }

        return mshopInstalled;
    }


    /**
     * Checks if CustomTabs can be used.
     *
     * @param context The application context.
     * @return CustomTabs enabled status.
     */
    public boolean b(Context context) {
        // Requires both the config flag and a Chrome install that offers the CustomTabs service.
        return u &&
                c(context);
    }

    private boolean c(Context context) {
        final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
        final String CHROME_PACKAGE_NAME = "com.android.chrome";

        Intent customTabService = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        customTabService.setPackage(CHROME_PACKAGE_NAME);
        // Only Chrome is queried, so other browsers offering CustomTabs are not counted.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(customTabService, 0);

        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    String a() {
        return h;
    }

    URL b() throws MalformedURLException {
        return new URL(e);
    }

    public String c() {
        return l;
    }

    public int d() {
        return n_2;
    }

    public float e() {
        return o;
    }

    public int f() {
        return m;
    }

    long g() {
        return r;
    }


    long h() {
        return q;
    }

    /**
     * Both payment operations share the processPaymentPath; every other value yields null.
     */
    String a(f operation) {
        switch (operation) {
            case PROCESS_PAYMENT:
            case SIGN_AND_PROCESS_PAYMENT:
                return f_2;
            default:
                return null;
        }
    }

    String i() {
        return i;
    }

    public int j() {
        return t;
    }


    boolean a(d.a logLevel) {
        // When publishing is off, nothing passes; otherwise a level passes if its ordinal is at
        // least minimumLogLevel.
        return s &&
                logLevel.ordinal() >= p;
    }

    private Map<String, String> a(PWAINProcessPaymentRequest pwainProcessPaymentRequest,
                                  c.a languageCode) {
        return new HashMap<String, String>() {
            {
                put("payload", pwainProcessPaymentRequest.getPayload());
                put("requestId", pwainProcessPaymentRequest.getRequestId());
                put("key", pwainProcessPaymentRequest.getKey());
                put("iv", pwainProcessPaymentRequest.getTag());
                put("redirectUrl", "amzn://amazonpay.amazon.in/" + b.c);
                put("languageCode", languageCode.name());
            }
        };
    }

    /**
     * Builds the pay select url.
     *
     * @param pwainProcessPaymentRequest Request with payment payload.
     * @param context The application context.
     * @param languageCode Passed on to the request parameters.
     * @return Url for launching pay select.
     * @throws MalformedURLException Invalid url exception.
     */
    public String a(PWAINProcessPaymentRequest pwainProcessPaymentRequest,
                    Context context,
                    c.a languageCode)
            throws MalformedURLException {
        // Throws MalformedURLException if the configured paySelectEndpoint is not a valid URL.
        URL baseUrl = b();
        Map<String, String> paramsMap = a(pwainProcessPaymentRequest, languageCode);

        String pathSegment = a(f.PROCESS_PAYMENT);

        return n.a(baseUrl, paramsMap, pathSegment);
    }

    /**
     * Fetches the config off the main thread and caches it when the result is delivered back on
     * the main thread.
     */
    private static class a extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return a(voids);
        }

        @Override
        protected void onPostExecute(String configJson) {
            a(configJson);
        }

        protected String a(Void... voids) {
            d.a(
                    d.a.DEBUG,
                    "PWAINDynamicConfigTask",
                    "Fetching Dynamic Config",
                    null);

            // GET request to the dynamicConfig API.
            try {
                // Track if Mshop app is present.
                if (PayWithAmazon.g_2 != null &&
                        PayWithAmazon.d_3 != null) {
                    // r() needs d_3, which a(Context) sets before this task is started.
                    if (b.r()) {
                        PayWithAmazon.g_2.a(
                                g.a.MSHOP_APP_PRESENT,
                                PayWithAmazon.d_3);
                    } else {
                        PayWithAmazon.g_2.a(
                                g.a.MSHOP_APP_NOT_PRESENT,
                                PayWithAmazon.d_3);
                    }
                }

                // Reads the static endpoint and path, so a cached config can point the next fetch
                // at a different server.
                URL url =
                        new URL(
                                n.a(
                                        new URL(b.j),
                                        new HashMap<String, String>() {
                                            {
                                                put("key", "android");
                                            }
                                        },
                                        b.k
                                )
                );

                d.a(
                        d.a.DEBUG,
                        "PWAINDynamicConfigTask",
                        String.format("Making GET request to: %s", url),
                        null);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                int responseCode = conn.getResponseCode();

                // Only HTTP 200 returns a body; any other code is reported, logged as a warning
                // and yields null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    d.a(
                            d.a.DEBUG,
                            "PWAINDynamicConfigTask",
                            "Config fetch success",
                            null);

                    // Return config json.
                    return n.a(conn.getInputStream());
                } else {
                    conn.disconnect();
                    if(PayWithAmazon.g_2!=null)
                        PayWithAmazon.g_2.a(
                                g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR,
                                PayWithAmazon.d_3);
                }

                d.a(
                        d.a.WARNING,
                        "PWAINDynamicConfigTask",
                        String.format(
                                Locale.ENGLISH,
                                "Unable to fetch config. Received following status code: %d",
                                responseCode),
                        null);
            } catch (Exception e) {
                d.a(
                        d.a.WARNING, "PWAINDynamicConfigTask", "Unable to fetch config.", e);
                if(PayWithAmazon.g_2!=null)
                    PayWithAmazon.g_2.a(
                            g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR,
                            PayWithAmazon.d_3);
            }

            return null;
        }

        protected void a(String configJson) {
            super.onPostExecute(configJson);

            try{
                // Validate the config params; a blank response is rejected.
                com.amazon.payments.hosted.mobile.a.a(configJson, null);
            }catch (IllegalArgumentException e){
                if(PayWithAmazon.g_2!=null)
                    PayWithAmazon.g_2.a(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, PayWithAmazon.d_3);
                d.a(
                        d.a.WARNING,
                        "PWAINDynamicConfigTask",
                        "Received a blank response.",
                        null);

                // If DynamicConfig is not received or invalid then don't store it.
                return;
            }

            // Invalid json is handled when the cached config is parsed, falling back on the default.

            // Cache config.
            d.a(
                    d.a.DEBUG,
                    "PWAINDynamicConfigTask",
                    "Caching config",
                    null);
            b.b_3.a(
                    "PWAINDynamicConfig", configJson);
            // If the stored string is not valid JSON, parsing throws here and the expiry keeps the
            // value set in p(); the next a(Context) call then hits the parse failure there.
            try {
                // Update your last config fetched timestamp by 3 hours or x where
                // "updateConfigInMilliSeconds" : "x" from dynamicConfig API.
                final JSONObject configObject = new JSONObject(b.b_3.a("PWAINDynamicConfig"));
                if(!configObject.has("updateConfigInMilliSeconds")){
                    d.a(
                            d.a.DEBUG,
                            "PWAINDynamicConfigTask",
                            "updateConfigInMilliSeconds key missing. Taking default Value",
                            null);
                    // 10800000 ms is 3 hours. The value is an interval added to now, e.g. 3600000
                    // expires the cache an hour after this fetch.
                    configObject.put("updateConfigInMilliSeconds", 10800000L);
                }

                // A non-numeric value throws JSONException below and leaves the earlier expiry in
                // place.
                b.b_3.a(
                        "updateConfigInMilliSeconds",
                        System.currentTimeMillis() + configObject.getLong("updateConfigInMilliSeconds"));
            } catch (JSONException e) {
                d.a(d.a.WARNING, "PWAINDynamicConfigTask", "JSON parsing exception", e);
            }

            // Success is reported whenever the config was stored, even if the expiry update
            // failed.
            if(PayWithAmazon.g_2!=null)
                PayWithAmazon.g_2.a(g.a.PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS, PayWithAmazon.d_3);
        }
    }
}
