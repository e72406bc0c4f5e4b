/*
 * Receives a content ad for a request built by GoogleNativeAdLoader.loadAds, and is registered
 * only when the source's nativeType is 0 or 1. It sets no pkg, so pkg keeps the wrapper's initial
 * value. The loader's finishCode is read when the callback runs, not when the request was made.
 * After caching, it calls onLoadFinished and checkAdvSource in that order, and reports success
 * last.
 */
package com.meldabex.adv.nativeload;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.nativead.GpNativeAd;

/**
 * Fills the loader's shared GpNativeAd with a content ad (type 2), caches it under the source key,
 * and reports success timed from its own load's start.
 */
final class GoogleContentAdListener implements
        com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener {
    final GoogleNativeAdLoader outerLoader;
    final AdvSource advSource;
    final GpNativeAd gpNativeAd;
    final AdvType advType;
    final long startTime = System.currentTimeMillis();

    GoogleContentAdListener(GoogleNativeAdLoader loader, AdvSource adSource, GpNativeAd nativeAd, AdvType type) {
        outerLoader = loader;
        advSource = adSource;
        gpNativeAd = nativeAd;
        advType = type;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd nativeAd) {
        gpNativeAd.responseTime = System.currentTimeMillis();
        gpNativeAd.key = advSource.getKey();
        gpNativeAd.nativeAd = nativeAd;
        gpNativeAd.title = nativeAd.getHeadline().toString();
        gpNativeAd.type = 2;
        outerLoader.adCache.put(advSource.getKey(), gpNativeAd);
        outerLoader.onLoadFinished(advSource.getKey(), outerLoader.finishCode);
        AdvDataHelper.getInstance().checkAdvSource(advType);

        AdvStatistics.reportResult(advType.getMid(), advSource, 0, System.currentTimeMillis() -
                startTime);
    }
}
