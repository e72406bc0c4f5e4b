/*
 * Finishes a reportAdvType upload. A reply whose result is 1 saves the current time as
 * last_install_report_time, which reportInstallIfDue checks, and deletes the uploaded records.
 */
package com.meldabex.adv.report;

import android.content.Context;

import com.android.volley.Response;
import com.meldabex.adv.util.AdvPrefs;

import java.util.List;

import org.json.JSONObject;

final class InstallReportListener implements Response.Listener<String> {
    private final Context context;
    private final List advList;
    private final ReportType type;
    InstallReportListener(Context context, List advList, ReportType type) {
        this.context = context;
        this.advList = advList;
        this.type = type;
    }

    public final void onResponse(String resstr) {
        try {
            JSONObject res = new JSONObject(resstr);
            int code = res.optInt("result");
            if (code == 1) {
                AdvPrefs.putLong(context, "last_install_report_time", System.currentTimeMillis());
                AdvReportDb.deleteRecordBatch(context, advList);
            }
        } catch (Exception ex) {
        }
        // Reached after success, failure and parse errors alike, since the catch swallows them, so
        // a finished response always unblocks the type.
        AdvStatReporter.pendingTypes.put(type.getCode(), false);
    }
}
