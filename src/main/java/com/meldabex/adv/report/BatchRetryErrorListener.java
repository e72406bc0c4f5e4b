/*
 * On a network failure of a batch report, stores the whole ad list in AdvReportDb under the report
 * type, so that data is kept after the failed post.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

final class BatchRetryErrorListener implements Response.ErrorListener {
    private final ReportType type;
    private final List advList;

    BatchRetryErrorListener(AdvStatReporter reporter, ReportType type, List advList) {
        this.type = type;
        this.advList = advList;
    }

    public final void onErrorResponse(VolleyError err) {
        AdvReportDb.insertAdvBatch(AdvStatReporter.mContext, this.type, this.advList);
    }
}
