/*
 * Keeps the difference between the server clock and the device clock, fetched from a timestamp
 * endpoint. syncTime cancels pending requests under its tag and sends a GET. On a response,
 * TimeSyncListener writes timeOffset and calls broadcastTimeVerify, and getServerTime adds that
 * offset to the device clock.
 */
package com.meldabex.adv.net;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.network.RequestManager;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.help.init.MagicSdk;

public class TimeSync {
    private static final String TAG = "MeldabexReceiver";
    private static final boolean DEBUG = false;
    /**
     * Server time minus device time in ms, 0 until a sync succeeds or setTimeOffset is called; a
     * server time of 1,000,500 against a device time of 1,000,000 gives 500.
     */
    static long timeOffset = 0L;
    /**
     * Read once, from MagicSdk, when the class loads; broadcasts use this context, not the one
     * passed to syncTime.
     */
    private static Context context = MagicSdk.getInstance().getContext();

    public static long getServerTime(){
        return System.currentTimeMillis()+timeOffset;
    }

    public static void setTimeOffset(long timeOffset) {
        TimeSync.timeOffset = timeOffset;
    }

    public static void syncTime(Context context) {
        // Drops earlier time requests still queued under this tag before sending a new one.
        RequestManager.cancelAll(TAG);
        // Passes through getServerUrl, so a hosts entry in config.json can redirect the request.
        final String timeUrl = ServerUrlConfig.getServerUrl(context, "https://pks.a.adserver.example/timestamp");
        RequestManager.addRequest(
                new JsonObjectRequest(Request.Method.GET, timeUrl, "", new TimeSyncListener(), new TimeSyncErrorListener()),TAG
        );
    }

    /**
     * Broadcasts the measured server time offset.
     */
    static void broadcastTimeVerify(long timeOffset) {
        Intent intent = new Intent(ConfigReceiver.ACTION_TIME_VERIFY);
        intent.putExtra(ConfigReceiver.EXTRA_DATA, timeOffset);
        context.sendBroadcast(intent);
    }
}
