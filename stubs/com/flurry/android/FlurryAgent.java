/* Stand-in for the Flurry SDK class, written for this project: only the members the SDK calls. */
package com.flurry.android;

import android.content.Context;

/**
 * Session bookkeeping only: a session is active between onStartSession and the matching
 * onEndSession. Nothing is sent anywhere.
 */
public final class FlurryAgent {
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized boolean isSessionActive() {
        return openSessions > 0;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * This body is empty and ignores the key, whereas the SDK's init sets up the agent with this
     * API key.
     */
    public static void init(Context context, String apiKey) {
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
