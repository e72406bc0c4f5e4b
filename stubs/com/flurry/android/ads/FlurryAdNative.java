/* Stand-in for the Flurry SDK class, written for this project: only the members the SDK calls. */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldabex.adv.server.QueuedAds;

import java.util.HashMap;
import java.util.Map;

/**
 * One native ad for an ad space. There is no network here: {@link #fetchAd()} delivers the assets
 * a test queued with {@link #queueAd(String, Map)}, or else reports no fill through onError. Either
 * answer is posted to the main looper.
 */
public class FlurryAdNative {
    private static final int NO_FILL_CODE = 1;
    private static final QueuedAds<String, Map<String, String>> QUEUED =
            new QueuedAds<String, Map<String, String>>();

    /** One named asset of the ad. */
    public static class Asset {
        private final String value;

        Asset(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String adSpace;
    private FlurryAdNativeListener listener;
    private final Map<String, String> assets = new HashMap<String, String>();

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    /**
     * For tests: queues one ad for the ad space, given as asset name to value (for example
     * "source"). Each fetch takes the oldest queued ad; each ad is delivered once.
     */
    public static void queueAd(String adSpace, Map<String, String> assets) {
        QUEUED.add(adSpace, new HashMap<String, String>(assets));
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        final Map<String, String> fetched = QUEUED.takeOne(adSpace);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fetched != null) {
                    assets.clear();
                    assets.putAll(fetched);
                }
                if (listener == null) {
                    return;
                }
                if (fetched == null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL_CODE);
                } else {
                    listener.onFetched(FlurryAdNative.this);
                }
            }
        });
    }

    /** The named asset, or null when the ad has none of that name. */
    public Asset getAsset(String name) {
        if (!assets.containsKey(name)) {
            return null;
        }
        return new Asset(assets.get(name));
    }
}
