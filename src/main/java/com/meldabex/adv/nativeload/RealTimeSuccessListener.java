/*
 * Handles a successful real-time HTTP response. It finishes the pending load, parses the body with
 * RealTimeParser and caches the result under the source key together with its response time, which
 * RealTimeAdLoader.isExpired checks against the cache time.
 */
package com.meldabex.adv.nativeload;

import com.android.volley.Response;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.core.realtime.RealTimeParser;
import com.meldabex.adv.core.realtime.RealTimeRequest;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.nativead.AdvRealTime;

final class RealTimeSuccessListener implements Response.Listener<String> {
    final RealTimeAdLoader loader;

    final AdvSource advSource;

    final RealTimeRequest request;

    final AdvType advType;

    final long startTime;

    RealTimeSuccessListener(RealTimeAdLoader loader, AdvSource advSource, RealTimeRequest request, AdvType advType,
                            long startTime) {
        this.loader = loader;
        this.advSource = advSource;
        this.request = request;
        this.advType = advType;
        this.startTime = startTime;
    }

    @Override
    public void onResponse(String realTimeString) {
        // This runs before parsing, so the load ends even when parsing throws.
        this.loader.onLoadFinished(this.advSource.getKey(), this.loader.finishCode);

        try {
            AdvRealTime advRealTime = RealTimeParser.parse(this.request, realTimeString);
            // A null parse result caches nothing but still reports success code 0.
            if (advRealTime != null) {
                advRealTime.responseTime = System.currentTimeMillis();
                advRealTime.key = this.advSource.getKey();
                this.loader.adCache.put(this.advSource.getKey(), advRealTime);
            }

            AdvStatistics.reportResult(this.advType.getMid(), this.advSource, 0,
                    System.currentTimeMillis() - this.startTime);
        } catch (Exception e) {
            AdvStatistics.reportResult(this.advType.getMid(), this.advSource, 1,
                    System.currentTimeMillis() - this.startTime);
        }
        // checkAdvSource runs on both outcomes.
        AdvDataHelper.getInstance().checkAdvSource(this.advType);
    }
}
