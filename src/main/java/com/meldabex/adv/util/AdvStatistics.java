/*
 * Turns loader and converter events into reports. Requests and results go to AdvStatReporter under
 * a ReportType, and converted ad lists go to StatUploader as statistics and material uploads.
 */
package com.meldabex.adv.util;

import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.report.AdvStatReporter;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.stat.upload.StatUploader;

import java.util.List;

/**
 * What the loaders and the converter count: each network request, its result, and the ads handed
 * to the host.
 */
public class AdvStatistics {

    public static void reportRequest(int mid, AdvSource source) {
        AdvStatReporter.reportData(mid, ReportType.Request, source);
    }

    /**
     * Code 0 is a load that returned ads: ObtainAdv with the elapsed time. Any other code is a
     * failure: RequestFailed with the code.
     */
    public static void reportResult(int mid, AdvSource source, int code, long elapsedMs) {
        if (code == 0) {
            // The passed source is changed in place, and fetchTime carries two meanings: on
            // success it is the elapsed milliseconds truncated to int, on failure the error code,
            // so it must be read together with the ReportType.
            source.fetchTime = (int) elapsedMs;
            AdvStatReporter.reportData(mid, ReportType.ObtainAdv, source);
        } else {
            source.fetchTime = code;
            AdvStatReporter.reportData(mid, ReportType.RequestFailed, source);
        }
    }

    /**
     * Uploads the ads handed to the host and their materials.
     */
    public static void recordAdvData(int mid, List<AdvData> datas) {
        StatUploader.reportSdkStatistics(datas);
        StatUploader.reportMaterials(datas);
    }
}
