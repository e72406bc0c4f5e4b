/*
 * When the post from reportData fails at the network level, stores the same mid, type and ad
 * source with insertAdvRecord so that the event is kept.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldabex.adv.core.model.AdvSource;

final class ReportRetryErrorListener implements Response.ErrorListener {
    private final ReportType type;
    private final int mid;
    private final AdvSource data;

    ReportRetryErrorListener(ReportType type, int mid, AdvSource data) {
        this.type = type;
        this.mid = mid;
        this.data = data;
    }

    public final void onErrorResponse(VolleyError err) {
        AdvReportDb.insertAdvRecord(AdvStatReporter.mContext, this.mid, this.type, this.data);
    }
}
