/*
 * Checks the reply to reportOpenCount and saves the error code with insertErrorRecord unless the
 * reply parses as JSON with result equal to 1.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;

import org.json.JSONObject;

final class SingleRetryListener implements Response.Listener<String> {
    private final ReportType type;
    private final int mid;
    private final int errorCode;

    SingleRetryListener(AdvStatReporter reporter, ReportType type, int mid, int errorCode) {
        this.type = type;
        this.mid = mid;
        this.errorCode = errorCode;
    }

    public final void onResponse(String resstr) {
        try {
            JSONObject res = new JSONObject(resstr);
            // optInt gives 0 for a missing result, and bad JSON goes to the catch, so a reply of
            // {"result":2} and a plain-text reply both save the record.
            int code = res.optInt("result");
            if (code != 1) {
                AdvReportDb.insertErrorRecord(AdvStatReporter.mContext,
                        this.mid, this.type, this.errorCode);
            }
        } catch (Exception ex) {
            AdvReportDb.insertErrorRecord(AdvStatReporter.mContext,
                    this.mid, this.type, this.errorCode);
        }
    }
}
