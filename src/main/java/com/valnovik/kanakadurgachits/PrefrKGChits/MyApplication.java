/*
 * Application subclass that exposes itself through a static getInstance() set in onCreate. It
 * builds one MyPreferenceManager on first request and reuses it on later calls.
 */
package com.valnovik.kanakadurgachits.PrefrKGChits;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null if called before Application.onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }
        return pref;
    }
}
