/*
 * Handles a failed real-time ad request. It ends the loader's pending load for the source key,
 * passes the error with the ad type to AdvGroupLoader.handleError, and reports result code 1 with
 * the milliseconds since startTime.
 */
package com.meldabex.adv.nativeload;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvStatistics;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.net.AdvGroupLoader;

final class RealTimeErrorListener implements Response.ErrorListener {
    final RealTimeAdLoader loader;

    final AdvType advType;

    final AdvSource advSource;

    final long startTime;

    RealTimeErrorListener(RealTimeAdLoader loader, AdvType advType, AdvSource advSource, long startTime) {
        this.loader = loader;
        this.advType = advType;
        this.advSource = advSource;
        this.startTime = startTime;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // finishCode is read from the loader when the error arrives, not when the request was
        // made.
        this.loader.onLoadFinished(this.advSource.getKey(), this.loader.finishCode);
        AdvGroupLoader.handleError(error, this.advType);
        AdvStatistics.reportResult(this.advType.getMid(), this.advSource, 1,
                System.currentTimeMillis() - this.startTime);
    }
}
