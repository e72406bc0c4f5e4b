/*
 * Receives an app-install ad for a request built by GoogleNativeAdLoader.loadAds and writes it
 * into that request's GpNativeAd, the same object the content listener would fill. It records type
 * 1, the headline as title, the response time and the pkg value. Then it caches the wrapper under
 * the source key, ends the pending load, rechecks sources and reports success timed from this
 * listener's construction.
 */
package com.meldabex.adv.nativeload;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.nativead.GpNativeAd;

final class GoogleAppInstallAdListener implements
        com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final GoogleNativeAdLoader outerLoader;
    final AdvSource advSource;
    final GpNativeAd gpNativeAd;
    final AdvType advType;
    final long startTime = System.currentTimeMillis();

    GoogleAppInstallAdListener(GoogleNativeAdLoader loader, AdvSource adSource, GpNativeAd nativeAd, AdvType type) {
        outerLoader = loader;
        advSource = adSource;
        gpNativeAd = nativeAd;
        advType = type;
    }

    @Override
    public final void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
        gpNativeAd.responseTime = System.currentTimeMillis();
        gpNativeAd.key = advSource.getKey();
        gpNativeAd.nativeAd = nativeAd;
        gpNativeAd.title = nativeAd.getHeadline().toString();
        gpNativeAd.type = 1;
        // pkg is the id query value from the ad's first click action, or "" when extraction fails.
        gpNativeAd.pkg = outerLoader.extractClickUrl(nativeAd);
        // Only this listener sets rowNumber; content ad loads leave it as it was.
        advSource.rowNumber = 1;
        outerLoader.adCache.put(advSource.getKey(), gpNativeAd);
        outerLoader.onLoadFinished(advSource.getKey(), outerLoader.finishCode);
        AdvDataHelper.getInstance().checkAdvSource(advType);

        AdvStatistics.reportResult(advType.getMid(), advSource, 0, System.currentTimeMillis() -
                startTime);
    }
}
