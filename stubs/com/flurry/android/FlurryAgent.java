// Stand-in for the Flurry analytics agent: the served releases lack these calls. Each call only
// logs what it was given; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    static final String TAG = "FlurryAgent";

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled:" + enabled);
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init:" + context + " " + apiKey);
    }

    /**
     * Unlike the real agent, no session is opened or tracked here.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession:" + context + " " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession:" + context);
    }
}
