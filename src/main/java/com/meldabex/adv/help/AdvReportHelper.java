package com.meldabex.adv.help;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.nativeload.GoogleNativeAdLoader;
import com.meldabex.adv.report.AdvReportDb;
import com.meldabex.adv.report.AdvStatReporter;
import com.meldabex.adv.report.ReportType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports shows and clicks of the ads the host displays. An ad whose show (or click) was reported
 * already is not reported again.
 */
public class AdvReportHelper {

    public static void reportAdvShow(Context context, List<AdvData> datas) {
        List<AdvData> list = new ArrayList<AdvData>();
        for (AdvData data : datas) {
            if (!data.isReportShow) {
                data.isReportShow = true;
                list.add(data);
            }
        }
        AdvStatReporter.getInstance().reportClickOrShow(ReportType.Show, list);
        // a Google ad is shown once: it leaves the cache
        GoogleNativeAdLoader.getInstance().removeAds(new ArrayList<AdvData>(list));
        // a shown ad's package is watched for an install within a day
        for (AdvData data : list) {
            AdvReportDb.upsertShowRecord(context, data);
        }
    }

    public static void reportAdvClick(Context context, List<AdvData> datas) {
        List<AdvData> list = new ArrayList<AdvData>();
        for (AdvData data : datas) {
            if (!data.isReportClick) {
                data.isReportClick = true;
                list.add(data);
            }
        }
        AdvStatReporter.getInstance().reportClickOrShow(ReportType.Click, list);
    }
}
