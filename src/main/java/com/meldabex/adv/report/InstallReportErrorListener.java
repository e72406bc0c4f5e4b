/*
 * On a network error during a reportAdvType upload, only clears the type's pending flag; the
 * stored records stay in AdvReportDb for the next call.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class InstallReportErrorListener implements Response.ErrorListener {
    private final ReportType type;
    InstallReportErrorListener(ReportType type) {
        this.type = type;
    }

    public final void onErrorResponse(VolleyError err) {
        AdvStatReporter.pendingTypes.put(type.getCode(), false);
    }
}
