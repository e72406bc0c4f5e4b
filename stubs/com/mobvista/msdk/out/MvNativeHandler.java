/* Stand-in for the Mobvista SDK class, written for this project: only the members the SDK calls. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldabex.adv.server.QueuedAds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads for one unit. There is no network here: {@link #load()} delivers the campaigns
 * a test queued with {@link #queueCampaigns(String, Campaign...)}, or else calls
 * onAdLoadError("no fill"). Either answer is posted to the main looper.
 */
public class MvNativeHandler {
    private static final String UNIT_ID_KEY = "unit_id";
    private static final String AD_NUM_KEY = "ad_num";
    private static final QueuedAds<Object, Campaign> QUEUED = new QueuedAds<Object, Campaign>();

    /** Callbacks of a handler. This stand-in passes 0 as the int of onAdLoaded. */
    public interface NativeAdListener {
        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdLoaded(List<Campaign> campaigns, int extra);
    }

    private final Map<String, Object> properties;
    private NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    /** A fresh, mutable property map for the unit; "ad_num" (a number) limits how many ads a load takes. */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(UNIT_ID_KEY, unitId);
        return properties;
    }

    /**
     * For tests: queues campaigns for the unit. Each load takes up to "ad_num" of them (all when
     * it is not set); each campaign is delivered once.
     */
    public static void queueCampaigns(String unitId, Campaign... campaigns) {
        for (Campaign campaign : campaigns) {
            QUEUED.add(unitId, campaign);
        }
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Object adNum = properties.get(AD_NUM_KEY);
        int max = adNum instanceof Number ? ((Number) adNum).intValue() : 0;
        final List<Campaign> loaded = QUEUED.take(properties.get(UNIT_ID_KEY), max, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loaded.isEmpty()) {
                    listener.onAdLoadError("no fill");
                } else {
                    listener.onAdLoaded(loaded, 0);
                }
            }
        });
    }
}
