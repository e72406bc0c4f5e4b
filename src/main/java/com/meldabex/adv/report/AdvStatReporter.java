/*
 * Sends ad statistics to a reporting server through Volley requests and decides what happens when
 * a send fails. The POST paths reportData, reportBatch and reportOpenCount URL-encode a JSON
 * payload into a statdata form body, and their listeners write the payload to AdvReportDb when the
 * network fails or the reply's result is not 1. reportAdvType reads records of one type from
 * AdvReportDb, uploads them and guards the type with pendingTypes. The GET reports go through
 * sendGetRequest and ignore the outcome.
 */
package com.meldabex.adv.report;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.network.RequestManager;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.base.BaseAdvManager;
import com.meldabex.adv.model.AdvLoadType;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.util.AdvPrefs;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.net.AdvConfigReader;
import com.meldabex.adv.net.RetryPolicies;
import com.meldabex.adv.net.ServerUrlConfig;
import com.meldabex.adv.stat.config.ConfigStat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class AdvStatReporter extends BaseAdvManager {

    /**
     * Keyed by ReportType code; true from when reportAdvType starts an upload until an install
     * listener clears it, or until the query finds nothing to send.
     */
    static final Hashtable<Integer,Boolean> pendingTypes = new Hashtable();
    private static final String TAG = "AdvReportStat";

    /**
     * Uses the inherited static mContext; if the send fails or the reply's result is not 1, the
     * listeners store the same mid, type and data with insertAdvRecord.
     */
    public static void reportData(int mid, ReportType type, AdvSource data) {
        String url = ServerUrlConfig.getServerUrl(mContext, "https://l.a.adreport.example/statistics/");
        url += "?" + AdvConfigReader.getCommonParams(mContext);
        String postBody = "statdata=" + URLEncoder.encode(AdvReportJson.toShowJson(mid, type, data));
        StringRequest req = new SimplePostRequest(url, postBody,
                new ReportRetryListener(type, mid, data),
                new ReportRetryErrorListener(type, mid, data)
        );

                req.setRetryPolicy(RetryPolicies.createLongPolicy());
        // The tag looks like "m-3-t-Show" for mid 3 and ReportType.Show.
        RequestManager.addRequest(req, "m-" + mid + "-t-" + type.name());
    }

    // Skips minutes divisible by 30 and reports at most once every ten minutes.
    public static void reportInstallIfDue(Context context) {
        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        if (min % 30 != 0) {
            long last = AdvPrefs.getLong(context, "last_install_report_time");
            long now = System.currentTimeMillis();
            // 600000 ms is ten minutes: a saved time of 12:00:00 and a current time of 12:04:00
            // give 240000, so nothing is sent. A current time earlier than the saved one, as after
            // the clock is set back, sends at once instead of waiting. InstallReportListener
            // writes the saved time after a result of 1.
            if (now - last >= 600000 || now < last) {
                // Each of the four calls is independent and skips its type if an upload of that
                // type is still pending.
                reportAdvType(context, ReportType.All);
                reportAdvType(context, ReportType.Request);
                reportAdvType(context, ReportType.RequestFailed);
                reportAdvType(context, ReportType.ObtainAdv);
            }
        }
    }

    public static void reportAdvType(Context context, ReportType reportType) {
        // A missing flag counts as not pending, so the first call for a type always proceeds.
        Boolean pend = pendingTypes.get(reportType.getCode());
        if (pend == null || !pend) {
            // Set before the query so later calls for this type skip until the flag is cleared.
            pendingTypes.put(reportType.getCode(), true);
            if (reportType == ReportType.Install || reportType == ReportType.LaunchApp) {

                // Only Install and LaunchApp records are pruned of expired entries before being
                // read.
                AdvReportDb.deleteExpired(context, reportType);
            }

            final List advList = AdvReportDb.queryRecordsByType(context, reportType);
            if (advList == null || advList.isEmpty()) {
                // No request means no listener will run, so the flag must be cleared here or this
                // type would stay blocked.
                pendingTypes.put(reportType.getCode(), false);
            } else {
                String url = ServerUrlConfig.getServerUrl(context, "https://l.a.adreport.example/statistics/");
                url += "?" + AdvConfigReader.getCommonParams(context);

                String postBody = "statdata=" + URLEncoder.encode(AdvReportJson.buildJsonByType(context, advList, reportType));

                // The listener gets advList so that after a result of 1 it deletes exactly the
                // records that were sent.
                StringRequest req = new InstallPostRequest(url, postBody,
                        new InstallReportListener(context, advList, reportType),
                        new InstallReportErrorListener(reportType),
                        context
                );

                req.setRetryPolicy(RetryPolicies.createLongPolicy());
                RequestManager.addRequest(req, "adv-report-" + reportType.getCode());
            }
        }
    }

    /**
     * Uses the default retry policy, unlike the long policy of the other posts; on failure the
     * whole list is stored with insertAdvBatch.
     */
    private void reportBatch(final ReportType type, final List<AdvData> advList) {
        String url = ServerUrlConfig.getServerUrl(mContext, "https://l.a.adreport.example/statistics/");
        url += "?" + AdvConfigReader.getCommonParams(mContext);
        String postBody = "statdata=" + URLEncoder.encode(AdvReportJson.toAdvJson(type, advList));
        StringRequest req = new BatchPostRequest(this, url, postBody,
                new BatchRetryListener(this, type, advList),
                new BatchRetryErrorListener(this, type, advList)
        );
        req.setRetryPolicy(RetryPolicies.createDefaultPolicy());
        // Tag example: mid=-Click for a click batch.
        RequestManager.addRequest(req, "mid=-" + type.name());
    }

    /**
     * The no-op listeners mean a failed GET is dropped and nothing is stored for later.
     */
    private void sendGetRequest(String url) {
        StringRequest requester = new InvalidUrlRequest(this, url,
                new NoopResponseListener(this),
                new NoopErrorListener(this)
        );
        requester.setRetryPolicy(RetryPolicies.createLongPolicy());
        RequestManager.addRequest(requester, "InvalidUrl");
    }

    /**
     * On a failed send or a result other than 1, the error code is saved with insertErrorRecord.
     */
    public void reportOpenCount(int mid, ReportType type, int errorCode) {
        String url = ServerUrlConfig.getServerUrl(mContext, "https://l.a.adreport.example/statistics/");
        url += "?" + AdvConfigReader.getCommonParams(mContext);
        String postBody = "statdata=" + URLEncoder.encode(AdvReportJson.toErrorJson(mid, type, errorCode));
        StringRequest req = new OpenCountPostRequest(this, url, postBody,
                new SingleRetryListener(this, type, mid, errorCode),
                new SingleRetryErrorListener(this, type, mid, errorCode)
        );
        req.setRetryPolicy(RetryPolicies.createLongPolicy());
        RequestManager.addRequest(req, "m-" + mid + "-t-" + type.name());
    }

    /**
     * data must not be null, since its fields are read directly. Only log is URL-encoded. period
     * is the current time in milliseconds, and the common parameters are added after an & only
     * when non-empty.
     */
    public void reportErrorLog(int type, String log, AdvData data, int openCount) {
        StringBuilder url = new StringBuilder();
        url.append(ServerUrlConfig.getServerUrl(mContext, "https://e.a.adreport.example/"));
        url.append("?type=").append(type);
        url.append("&mid=").append(data.mid);
        url.append("&pid=").append(data.pid);
        url.append("&aid=").append(data.adid);
        url.append("&errorlog=").append(URLEncoder.encode(log));
        url.append("&c1=").append(data.c1);
        url.append("&c2=").append(data.c2);
        url.append("&c3=").append(data.c3);
        url.append("&open=").append(openCount);
        url.append("&period=").append(System.currentTimeMillis());
        String common = AdvConfigReader.getCommonParams(mContext);
        if (!TextUtils.isEmpty(common)) {
            url.append("&" + common);
        }
        sendGetRequest(url.toString());
    }

    private AdvStatReporter() {
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * Ads under the click or impression cap from AdvConfigHelper go into one batch. A capped ad is
     * sent to reportErrorLog with AdvLoadType.Max and log "2" for a click or "1" for a show.
     * ConfigStat records every ad, capped or not. Example: three Show ads with one capped give one
     * error-log GET, one batch of two and three recordShow calls. Any other type leaves the list
     * empty and sends nothing.
     */
    public void reportClickOrShow(final ReportType reportType, List<AdvData> advList) {
        final List<AdvData> allowedList = new ArrayList();

        for (AdvData advData : advList) {
            if (reportType == ReportType.Click) {
                boolean maxClick = AdvConfigHelper.getInstance().isClickCapped(advData.mid, advData.pid, advData.sid);
                if (!maxClick) {
                    allowedList.add(advData);
                } else {
                    reportErrorLog(AdvLoadType.Max.getCode(), "2", advData, 1);
                }
                ConfigStat.recordClick(mContext, advData);
            } else if (reportType == ReportType.Show) {
                boolean maxShow = AdvConfigHelper.getInstance().isImpressionCapped(advData.mid, advData.pid, advData.sid);
                if (!maxShow) {
                    allowedList.add(advData);
                } else {
                    reportErrorLog(AdvLoadType.Max.getCode(), "1", advData, 1);
                }

                ConfigStat.recordShow(mContext, advData);
            }
        }

        // When every ad is capped, no empty batch is posted.
        if (!allowedList.isEmpty()) {
            reportBatch(reportType, allowedList);
        }
    }

    public void reportPclick(String aid) {
        StringBuilder url = new StringBuilder();
        url.append(ServerUrlConfig.getServerUrl(mContext, "https://e.a.adreport.example/"));
        url.append("?type=").append("pclick");
        url.append("&aid=").append(aid);
        String common = AdvConfigReader.getCommonParams(mContext);
        if (!TextUtils.isEmpty(common)) {
            url.append("&" + common);
        }
        sendGetRequest(url.toString());
    }

    /**
     * The holder class is initialized on the first call, and the JVM does that only once, even
     * with threads.
     */
    public static AdvStatReporter getInstance() {
        return AdvStatReporter.SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        public static final AdvStatReporter INSTANCE = new AdvStatReporter();
    }
}
