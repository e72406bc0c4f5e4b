/*
 * Runs the SDK end to end against one local AdServer that serves ads, reports, server time and
 * uploads, and prints what happens instead of asserting it. It installs Play services through
 * TestHost, syncs time with a server clock an hour ahead, requests three mids and repeats one to
 * show the cache. It then reports a show, a click, a package install and a launch. Finally it
 * dumps the server's reports, GET logs and uploads, with the count of report rows still stored
 * locally.
 */
package com.meldabex.adv;

import android.content.Intent;
import android.net.Uri;

import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.google.gson.JsonObject;
import com.meldabex.adv.net.AdvGroupLoader;
import com.meldabex.adv.net.TimeSync;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.server.AdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host (README): starts the stand-in servers, inits the SDK on a device with Play
 * services, requests ads for the mids of adv_config.xml, reports a show, a click, an install and a
 * launch, and prints what came back and what each stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final AdServer server = new AdServer(AdServer.DATA);
        // An hour's lead makes the synced offset unmistakable; the wait below only passes once
        // TimeSync reads more than a minute ahead.
        server.clockLead = 60 * 60 * 1000L;
        System.out.println("stand-in ad, report, time and upload server at " + server.getBaseUrl()
                + " (its clock an hour ahead)");
        TestHost.installPlayServices();
        final TestHost host = TestHost.startWithServers(server);
        System.out.println("advertising id at first: \"" + AdvAdapter.getInstance().getGpAdid() + "\"");
        TestHost.waitFor(() -> TimeSync.getServerTime() - System.currentTimeMillis() > 60000);
        System.out.println("server time offset after init's sync: "
                + (TimeSync.getServerTime() - System.currentTimeMillis()) / 1000 + " s");

        for (final int mid : new int[]{1001, 1002, 1003}) {
            final int before = host.events.size();
            AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(mid));
            // Waits either for a new event or for a RequestFailed report with an error_code for
            // this mid, so the loop also moves on for a mid that gets no ads.
            TestHost.waitFor(() -> host.events.size() > before || requestFailure(server, mid) != null);
            // the network sources answer a moment later
            TestHost.settle(500);
            AdvEvent event = host.lastEvent(mid);
            if (event != null) {
                System.out.println("mid " + mid + ": " + event.advDatas.size() + " ads");
                print(event.advDatas);
            } else {
                System.out.println("mid " + mid + ": no ads; failed request reported, error code "
                        + requestFailure(server, mid).get("error_code"));
            }
        }
        // groupRequests is read before and after repeating 1001; equal numbers mean the ads came
        // from the cache.
        int served = server.groupRequests.get();
        AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1001));
        final int events = host.events.size();
        TestHost.waitFor(() -> host.events.size() > events);
        System.out.println("mid 1001 again: server calls " + served + " -> " + server.groupRequests.get()
                + " (from the cache)");
        List<AdvData> held = new ArrayList<AdvData>();
        AdvAdapter.getInstance().getAdvData(new AdvType(1001), held);
        System.out.println("getAdvData(1001): " + held.size() + " ads");
        print(held);
        // getGaid stays empty until the advertising id has been read, so printing earlier would
        // still show the initial value.
        TestHost.waitFor(() -> !AdvGroupLoader.getGaid().isEmpty());
        System.out.println("advertising id read from the stand-in id service: " + AdvAdapter.getInstance().getGpAdid());

        // the user sees and clicks the first ad, installs its app and opens it
        final AdvData first = held.get(0);
        // Only the first held ad is shown and clicked, which is why the install broadcast below
        // names its package.
        AdvAdapter.getInstance().reportAdvShow(host.context(), new ArrayList<AdvData>(held.subList(0, 1)));
        AdvAdapter.getInstance().reportAdvClick(host.context(), held.subList(0, 1));
        host.context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + first.pkg)));
        // The wait ends only when the server holds an Install report and no Install row is left
        // locally, meaning the stored record was sent and then removed.
        TestHost.waitFor(() -> !TestHost.reports(server, ReportType.Install).isEmpty() && TestHost.logRows(ReportType.Install.getCode()).isEmpty());
        TestHost.bringToFront(first.pkg);
        // After first.pkg is brought to the front, the run waits for a LaunchApp report following
        // this screen-on broadcast.
        host.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestHost.waitFor(() -> !TestHost.reports(server, ReportType.LaunchApp).isEmpty());
        TestHost.settle(500);

        System.out.println("the report server received " + server.reports.size() + " reports:");
        for (JsonObject report : server.reports) {
            // The report's type number is used as an index into ReportType.values().
            StringBuilder line = new StringBuilder("  " + ReportType.values()[report.get("type").getAsInt()]);
            // Only the keys present on a report are printed, so each line shows just the fields
            // that its type carries.
            for (String key : new String[]{"mid", "pid", "sid", "adid", "pkg", "ft", "error_code"}) {
                if (report.has(key)) {
                    line.append(' ').append(key).append('=').append(report.get(key).getAsString());
                }
            }
            System.out.println(line);
        }
        for (Map<String, String> log : server.logs) {
            System.out.println("  GET type=" + log.get("type") + " aid=" + log.get("aid"));
        }
        int kept = 0;
        // Sums the leftover rows over every report type, which are the records not yet removed
        // after a successful send.
        for (ReportType type : ReportType.values()) {
            kept += TestHost.logRows(type.getCode()).size();
        }
        System.out.println("report records kept for resending: " + kept);
        // each conversion of ads for the host uploads their statistics and materials
        Map<String, String> lastUploads = new TreeMap<String, String>();
        for (String upload : server.uploads) {
            // Keys each upload by the text before its first space, and a later put replaces an
            // earlier one, so each key keeps its last upload; the TreeMap prints the keys sorted.
            lastUploads.put(upload.substring(0, upload.indexOf(' ')), upload);
        }
        System.out.println("the upload server received " + server.uploads.size() + " uploads; the last of each:");
        for (Map.Entry<String, String> upload : lastUploads.entrySet()) {
            JSONArray ads = TestHost.uploadedAds(upload.getValue());
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < ads.length(); i++) {
                titles.append(i == 0 ? "" : ", ").append(ads.getJSONObject(i).optString("title"));
            }
            System.out.println("  " + upload.getKey() + ": " + titles);
        }
        server.stop();
    }

    private static JsonObject requestFailure(AdServer server, int mid) {
        for (JsonObject report : TestHost.reports(server, ReportType.RequestFailed)) {
            // Only failures that carry error_code count, so a RequestFailed report without one is
            // ignored.
            if (report.get("mid").getAsInt() == mid && report.has("error_code")) {
                return report;
            }
        }
        return null;
    }

    private static void print(List<AdvData> datas) {
        for (AdvData data : datas) {
            System.out.println("  mid=" + data.mid + " pid=" + data.pid + " sid=" + data.sid + " title=" + data.title
                    + " openUrl=" + data.openUrl);
        }
    }
}
