/* Stand-in for the Facebook Audience Network SDK class, written for this project: only the members the SDK calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldabex.adv.server.QueuedAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for one placement. There is no network here: {@link #loadAds()} delivers the
 * ads a test queued with {@link #queueAds(String, NativeAd...)}, or else reports no fill. Either
 * answer is posted to the main looper.
 */
public class NativeAdsManager {
    private static final int NO_FILL_CODE = 1001;
    private static final QueuedAds<String, NativeAd> QUEUED = new QueuedAds<String, NativeAd>();

    /** Receives the result of {@link #loadAds()}. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final String placementId;
    private final int count;
    private Listener listener;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int nextIndex;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    /**
     * For tests: queues ads for the placement. Each load takes up to its count of them (all of
     * them when the count is below 1); each ad is delivered once.
     */
    public static void queueAds(String placementId, NativeAd... queuedAds) {
        for (NativeAd ad : queuedAds) {
            QUEUED.add(placementId, ad);
        }
    }

    /**
     * This body is empty because this stub never refreshes ads by itself, whereas the SDK's
     * manager refreshes its ads on its own until this is called.
     */
    public void disableAutoRefresh() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final List<NativeAd> loaded = QUEUED.take(placementId, count, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded.isEmpty()) {
                    ads.clear();
                    ads.addAll(loaded);
                    nextIndex = 0;
                }
                if (listener == null) {
                    return;
                }
                if (loaded.isEmpty()) {
                    listener.onAdError(new AdError(NO_FILL_CODE));
                } else {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** Hands out the loaded ads in turn, starting again after the last; null when none. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(nextIndex % ads.size());
        nextIndex = (nextIndex + 1) % ads.size();
        return ad;
    }
}
