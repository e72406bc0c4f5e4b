package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any network error stores the error code as an error record so it can be sent again later.
 */
final class SingleRetryErrorListener implements Response.ErrorListener {
    private final ReportType type;
    private final int mid;
    private final int errorCode;

    SingleRetryErrorListener(AdvStatReporter reporter, ReportType type, int mid, int errorCode) {
        this.type = type;
        this.mid = mid;
        this.errorCode = errorCode;
    }

    public final void onErrorResponse(VolleyError err) {
        AdvReportDb.insertErrorRecord(AdvStatReporter.mContext, this.mid, this.type, this.errorCode);
    }
}
