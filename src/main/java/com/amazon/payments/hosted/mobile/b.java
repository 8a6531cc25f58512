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
     * Shared instance holding the config last built by loadConfig() or defaultConfig();
     * defaultConfig() reuses it, so after a successful load the fallback returns that config, not
     * fresh defaults.
     */
    private static b sharedConfig;
    private static String dynamicConfigEndpoint;
    private static String dynamicConfigPath;
    private String metricsEndpoint;
    private String metricsPath;
    private String paySelectEndpoint;
    private String processPaymentPath;
    private String responsePath;
    private String processingText;

    private long maxMetricSize;
    private long publishMetricsInMilliSeconds;
    private boolean publishLogsEnabled;
    private int minimumLogLevel;
    private int publishMetricsMaxRetryCount;
    private boolean customTabsEnabled;


    private int titleBarBackgroundColor;
    private int processingTextColor;
    private float processingTextSize;

    private static m cacheStore;
    private static String packageName;
    private static PackageManager packageManager;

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

        this.paySelectEndpoint = paySelectEndpoint;
        this.processPaymentPath = processPaymentPath;
        this.responsePath = responsePath;
        this.metricsEndpoint = metricsEndpoint;
        this.metricsPath = metricsPath;
        // Static, so every construction (cached or default) redirects the next background fetch to
        // this endpoint and path.
        b.dynamicConfigEndpoint = dynamicConfigEndpoint;
        b.dynamicConfigPath = dynamicConfigPath;

        this.processingText = processingText;
        // Color.parseColor throws on an unparsable colour string; in loadConfig() that lands in the
        // catch and the defaults are used instead.
        this.titleBarBackgroundColor = Color.parseColor(titleBarBackgroundColor);
        this.processingTextColor = Color.parseColor(processingTextColor);
        this.processingTextSize = processingTextSize;

        this.maxMetricSize = maxMetricSize;
        this.publishMetricsInMilliSeconds = publishMetricsInMilliSeconds;

        this.publishLogsEnabled = publishLogsEnabled;
        this.minimumLogLevel = minimumLogLevel;

        this.publishMetricsMaxRetryCount = publishMetricsMaxRetryCount;

        this.customTabsEnabled = customTabsEnabled;
    }

    /**
     * Returns the config instance after reading from the dynamic configuration.
     *
     * @param context The application context.
     * @return The config.
     */
    public static b a(Context context) {
        // Must be set before loadConfig() runs, because loadConfig(), isCacheValid(String) and the
        // fetch task all read and write through this store.
        cacheStore =
            new m(
                context.getSharedPreferences("PWAINConfigSharedPref", Context.MODE_PRIVATE));

        // The package name and PackageManager must also be set before loadConfig(): packageName
        // feeds the log check and the redirect URL, and packageManager is used by
        // isMshopInstalled().
        packageName = context.getPackageName();
        packageManager = context.getPackageManager();

        return sharedConfig = loadConfig();
    }

    /**
     * Returns the cached config while it is unexpired and parses; otherwise returns the defaults
     * and starts a background fetch.
     */
    private static b loadConfig() {
        if (isCacheValid("PWAINDynamicConfig")) {
            try {
                String config = cacheStore.a("PWAINDynamicConfig");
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
                                        .contains(packageName);

                // Any missing key or wrong type throws here and falls into the catch below.
                return (sharedConfig =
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
                    cacheStore.a();
                    PayWithAmazon.g_2.a(
                            g.a.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR,
                            PayWithAmazon.d_3);
                    return defaultConfig();
                }
                return defaultConfig();
            }
        }

        // Schedule the next config update in three hours.
        cacheStore.a(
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
        new DynamicConfigTask().execute();

        // The fetch runs asynchronously, so this call always returns the defaults; a fetched
        // config only takes effect on a later a(Context) call.
        return defaultConfig();
    }

    private static b defaultConfig() {
        if (sharedConfig == null) {
            // Built only once. 1800000 ms is a 30 minute publish interval; log publishing is off
            // and CustomTabs is on.
            sharedConfig =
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

        return sharedConfig;
    }

    /**
     * Checks if the cached config is valid.
     *
     * @param cacheKey Cache key to Check for.
     * @return True if it is valid or false if not.
     */
    private static boolean isCacheValid(String cacheKey) {
        // Valid only if both the expiry timestamp and the entry exist and the expiry is still in
        // the future.
        return cacheStore.c("updateConfigInMilliSeconds") &&
                cacheStore.c(cacheKey) &&
                cacheStore.b("updateConfigInMilliSeconds") >
                        System.currentTimeMillis();
    }

    private static boolean isMshopInstalled() {
        boolean mshopInstalled;
        try {
            // Throws NameNotFoundException when the package is not found, which is mapped to
            // false.
            packageManager.getApplicationInfo("in.amazon.mShop.android.shopping", 0);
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
        return customTabsEnabled &&
                hasCustomTabsService(context);
    }

    private boolean hasCustomTabsService(Context context) {
        final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
        final String CHROME_PACKAGE_NAME = "com.android.chrome";

        Intent customTabService = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        customTabService.setPackage(CHROME_PACKAGE_NAME);
        // Only Chrome is queried, so other browsers offering CustomTabs are not counted.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(customTabService, 0);

        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    String a() {
        return metricsEndpoint;
    }

    URL b() throws MalformedURLException {
        return new URL(paySelectEndpoint);
    }

    public String c() {
        return processingText;
    }

    public int d() {
        return processingTextColor;
    }

    public float e() {
        return processingTextSize;
    }

    public int f() {
        return titleBarBackgroundColor;
    }

    long g() {
        return publishMetricsInMilliSeconds;
    }


    long h() {
        return maxMetricSize;
    }

    /**
     * Both payment operations share the processPaymentPath; every other value yields null.
     */
    String a(f operation) {
        switch (operation) {
            case PROCESS_PAYMENT:
            case SIGN_AND_PROCESS_PAYMENT:
                return processPaymentPath;
            default:
                return null;
        }
    }

    String i() {
        return metricsPath;
    }

    public int j() {
        return publishMetricsMaxRetryCount;
    }


    boolean a(d.a logLevel) {
        // When publishing is off, nothing passes; otherwise a level passes if its ordinal is at
        // least minimumLogLevel.
        return publishLogsEnabled &&
                logLevel.ordinal() >= minimumLogLevel;
    }

    private Map<String, String> paySelectParams(PWAINProcessPaymentRequest pwainProcessPaymentRequest,
                                                c.a languageCode) {
        return new HashMap<String, String>() {
            {
                put("payload", pwainProcessPaymentRequest.getPayload());
                put("requestId", pwainProcessPaymentRequest.getRequestId());
                put("key", pwainProcessPaymentRequest.getKey());
                put("iv", pwainProcessPaymentRequest.getTag());
                put("redirectUrl", "amzn://amazonpay.amazon.in/" + b.packageName);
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
        Map<String, String> paramsMap = paySelectParams(pwainProcessPaymentRequest, languageCode);

        String pathSegment = a(f.PROCESS_PAYMENT);

        return n.a(baseUrl, paramsMap, pathSegment);
    }

    /**
     * Fetches the config off the main thread and caches it when the result is delivered back on
     * the main thread.
     */
    private static class DynamicConfigTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return fetchConfig(voids);
        }

        @Override
        protected void onPostExecute(String configJson) {
            cacheConfig(configJson);
        }

        protected String fetchConfig(Void... voids) {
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
                    // isMshopInstalled() needs packageManager, which a(Context) sets before this
                    // task is started.
                    if (b.isMshopInstalled()) {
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
                                        new URL(b.dynamicConfigEndpoint),
                                        new HashMap<String, String>() {
                                            {
                                                put("key", "android");
                                            }
                                        },
                                        b.dynamicConfigPath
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

        protected void cacheConfig(String configJson) {
            super.onPostExecute(configJson);

            try{
                // Validate the config params; a blank response is rejected.
                a.a(configJson, null);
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
            b.cacheStore.a(
                    "PWAINDynamicConfig", configJson);
            // If the stored string is not valid JSON, parsing throws here and the expiry keeps the
            // value set in loadConfig(); the next a(Context) call then hits the parse failure there.
            try {
                // Update your last config fetched timestamp by 3 hours or x where
                // "updateConfigInMilliSeconds" : "x" from dynamicConfig API.
                final JSONObject configObject = new JSONObject(b.cacheStore.a("PWAINDynamicConfig"));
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
                b.cacheStore.a(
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
