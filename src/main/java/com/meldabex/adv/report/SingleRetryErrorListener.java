package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any network error stores the open count as an error record so it can be sent again later.
 */
final class SingleRetryErrorListener implements Response.ErrorListener {
    private final ReportType type;
    private final int adType;
    private final int openCount;

    SingleRetryErrorListener(AdvStatReporter reporter, ReportType type, int adType, int openCount) {
        this.type = type;
        this.adType = adType;
        this.openCount = openCount;
    }

    public final void onErrorResponse(VolleyError err) {
        AdvReportDb.insertErrorRecord(AdvStatReporter.mContext, this.adType, this.type, this.openCount);
    }
}
