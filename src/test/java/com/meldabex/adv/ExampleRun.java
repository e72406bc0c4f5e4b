package com.meldabex.adv;

import android.content.ContentValues;

import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.report.AdvReportDb;
import com.meldabex.adv.report.ReportRecord;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.server.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example host (README): starts the stand-in ad server, inits the SDK, requests ads for the
 * mids of adv_config.xml and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        final AdServer server = new AdServer(AdServer.DATA);
        System.out.println("stand-in ad server at " + server.getBaseUrl());
        final TestHost host = TestHost.start(server.getBaseUrl());
        for (final int mid : new int[]{1001, 1002, 1003}) {
            final int before = host.events.size();
            AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(mid));
            TestHost.waitFor(() -> host.events.size() > before || !requestFailures(mid).isEmpty());
            // the network sources answer a moment later
            TestHost.settle(500);
            AdvEvent event = host.lastEvent(mid);
            if (event != null) {
                System.out.println("mid " + mid + ": " + event.advDatas.size() + " ads");
                print(event.advDatas);
            } else {
                System.out.println("mid " + mid + ": no ads; failed request kept for resending, error code "
                        + requestFailures(mid).get(0).fetchTime);
            }
        }
        for (ContentValues row : TestHost.logRows(ReportType.RequestFailed.getCode())) {
            if (row.getAsString("e3").isEmpty()) {
                continue;
            }
            System.out.println("network source sid " + row.getAsString("e3") + " of mid " + row.getAsInteger("mid")
                    + " pid " + row.getAsInteger("pid") + ": no fill, reported as a failed request (code "
                    + row.getAsInteger("r1") + ")");
        }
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
        server.stop();
    }

    private static List<ReportRecord> requestFailures(int mid) {
        List<ReportRecord> records = new ArrayList<ReportRecord>();
        for (ReportRecord record : AdvReportDb.queryRecordsByType(RuntimeEnvironment.getApplication(),
                ReportType.RequestFailed)) {
            if (record.mediaId == mid) {
                records.add(record);
            }
        }
        return records;
    }

    private static void print(List<AdvData> datas) {
        for (AdvData data : datas) {
            System.out.println("  mid=" + data.mid + " pid=" + data.pid + " sid=" + data.sid + " title=" + data.title
                    + " openUrl=" + data.openUrl);
        }
    }
}
