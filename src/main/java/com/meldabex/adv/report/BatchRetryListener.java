/*
 * Checks the server reply to a batch report and stores the ad list with insertAdvBatch unless the
 * JSON field result equals 1.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

final class BatchRetryListener implements Response.Listener<String> {
    private final ReportType type;
    private final List advList;

    BatchRetryListener(AdvStatReporter reporter, ReportType type, List advList) {
        this.type = type;
        this.advList = advList;
    }

    public final void onResponse(String resstr) {
        try {
            // A body that is not JSON throws here, and the batch is stored in that case as well.
            JSONObject res = new JSONObject(resstr);
            // optInt returns 0 when result is missing, so {} counts as a failure.
            int code = res.optInt("result");
            if (code != 1) {
                AdvReportDb.insertAdvBatch(AdvStatReporter.mContext, this.type, this.advList);
            }
        } catch (Exception ex) {
            AdvReportDb.insertAdvBatch(AdvStatReporter.mContext, this.type, this.advList);
        }
    }
}
