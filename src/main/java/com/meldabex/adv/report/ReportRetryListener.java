/*
 * Checks the reply to reportData and stores the event with insertAdvRecord unless the reply is
 * JSON whose result is 1.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.meldabex.adv.core.model.AdvSource;

import org.json.JSONObject;

final class ReportRetryListener implements Response.Listener<String> {
    private final ReportType type;
    private final int mid;
    private final AdvSource data;

    ReportRetryListener(ReportType type, int mid, AdvSource data) {
        this.type = type;
        this.mid = mid;
        this.data = data;
    }

    public final void onResponse(String resstr) {
        try {
            JSONObject res = new JSONObject(resstr);
            // A missing result reads as 0 and a non-JSON body throws, so both are stored the same
            // way as an explicit failure.
            int code = res.optInt("result");
            if (code != 1) {
                AdvReportDb.insertAdvRecord(AdvStatReporter.mContext, this.mid, this.type, this.data);
            }
        } catch (Exception ex) {
            AdvReportDb.insertAdvRecord(AdvStatReporter.mContext, this.mid, this.type, this.data);
        }
    }
}
