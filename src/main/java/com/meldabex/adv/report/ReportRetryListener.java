package com.meldabex.adv.report;

import com.android.volley.Response;
import com.meldabex.adv.core.model.AdvSource;

import org.json.JSONObject;

/**
 * A result other than 1, or a body that cannot be parsed, stores the ad record through
 * insertAdvRecord so it can be resent.
 */
final class ReportRetryListener implements Response.Listener<String> {
    private final ReportType type;
    private final int adType;
    private final AdvSource data;

    ReportRetryListener(ReportType type, int adType, AdvSource data) {
        this.type = type;
        this.adType = adType;
        this.data = data;
    }

    public final void onResponse(String resstr) {
        try {
            JSONObject res = new JSONObject(resstr);
            int code = res.optInt("result");
            if (code != 1) {
                AdvReportDb.insertAdvRecord(AdvStatReporter.mContext, this.adType, this.type, this.data);
            }
        } catch (Exception ex) {
            AdvReportDb.insertAdvRecord(AdvStatReporter.mContext, this.adType, this.type, this.data);
        }
    }
}
