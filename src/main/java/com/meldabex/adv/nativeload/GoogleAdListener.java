/*
 * Handles the failure side of a Google native request: onAdFailedToLoad ends the loader's pending
 * load for the source key using the loader's current finishCode. It then lets the helper recheck
 * sources and reports result code 1 with the ms elapsed since this listener was constructed.
 */
package com.meldabex.adv.nativeload;

import com.google.android.gms.ads.AdListener;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;

final class GoogleAdListener extends AdListener {


    final GoogleNativeAdLoader loader;
    final AdvSource advSource;
    final AdvType advType;
    final long startTime = System.currentTimeMillis();

    GoogleAdListener(GoogleNativeAdLoader nativeAdLoader,
                     AdvSource advSource, AdvType type) {
        loader = nativeAdLoader;
        this.advSource = advSource;
        advType = type;

    }

    @Override
    public final void onAdFailedToLoad(int error) {
        loader.onLoadFinished(advSource.getKey(), loader.finishCode);
        AdvDataHelper.getInstance().checkAdvSource(advType);

        AdvStatistics.reportResult(advType.getMid(), advSource, 1, System.currentTimeMillis() -
                startTime);
    }
}
