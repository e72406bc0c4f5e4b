/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import com.meldabex.adv.server.QueuedAds;

import java.util.List;
import java.util.function.Predicate;

/**
 * Loads one native ad for an ad unit. There is no network here: {@link #loadAd(AdRequest)}
 * delivers the oldest ad a test queued with {@link #queueAd(String, NativeAd)} whose format has a
 * listener, or else calls onAdFailedToLoad(3) (no fill). Either answer is posted to the main
 * looper.
 */
public class AdLoader {
    private static final int NO_FILL_CODE = 3;
    private static final QueuedAds<String, NativeAd> QUEUED = new QueuedAds<String, NativeAd>();

    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        contentListener = builder.contentListener;
        appInstallListener = builder.appInstallListener;
        adListener = builder.adListener;
    }

    /**
     * For tests: queues a {@link NativeContentAd} or {@link NativeAppInstallAd} for the ad unit.
     * Each ad is delivered once.
     */
    public static void queueAd(String adUnitId, NativeAd ad) {
        QUEUED.add(adUnitId, ad);
    }

    private NativeAd takeQueued() {
        List<NativeAd> taken = QUEUED.take(adUnitId, 1, new Predicate<NativeAd>() {
            @Override
            public boolean test(NativeAd ad) {
                return (ad instanceof NativeContentAd && contentListener != null)
                        || (ad instanceof NativeAppInstallAd && appInstallListener != null);
            }
        });
        return taken.isEmpty() ? null : taken.get(0);
    }

    public void loadAd(AdRequest request) {
        // The request is ignored here, whereas the SDK uses its targeting and extras when it asks
        // for an ad.
        final NativeAd ad = takeQueued();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof NativeContentAd) {
                    contentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (ad instanceof NativeAppInstallAd) {
                    appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_FILL_CODE);
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped here, whereas the SDK's builder applies them to the ads it
            // loads.
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
