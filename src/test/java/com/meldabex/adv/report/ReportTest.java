/*
 * Tests the reporting path for shows, clicks and source results. Each event is counted and written
 * to the log table, and its send is tried. With no report server configured the sends fail, so the
 * rows stay. After the config is written, a screen broadcast sends every kept type, and the rows
 * are deleted once the server has taken them. The steps must run in this order, because each one
 * checks the rows left by the one before.
 */
package com.meldabex.adv.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.entity.AdvData;
import com.meldabex.adv.TestHost;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.core.model.ConfigParser;
import com.meldabex.adv.server.AdServer;
import com.meldabex.adv.stat.config.ConfigStat;
import com.meldabex.adv.util.AdvStatistics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shows and clicks through AdvAdapter, counted, kept when their post fails like a
 * source's result, and all sent again on a screen broadcast and deleted when the server takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void showsAndClicksAreCountedKeptAndResent() throws Exception {
        TestHost host = TestHost.start(null);
        ArrayList<AdvData> shown = new ArrayList<AdvData>();
        shown.add(TestHost.ad(1, "com.example.one"));
        // This ad has no package.
        shown.add(TestHost.ad(2, null));
        AdvAdapter.getInstance().reportAdvShow(host.context(), shown);
        // subList(1, 2) holds only the second ad, so one click is logged.
        AdvAdapter.getInstance().reportAdvClick(host.context(), shown.subList(1, 2));

        // Counted right after the calls, with no looper run: mid 1001 over one day has 2 shows and
        // 1 click.
        Map<Integer, Integer> counts = ConfigStat.countByMidForDays(host.context(), 1001, 1);
        assertEquals(Integer.valueOf(2), counts.get(ConfigStat.TYPE_SHOW));
        assertEquals(Integer.valueOf(1), counts.get(ConfigStat.TYPE_CLICK));
        // the report host does not resolve: both batches are kept
        assertTrue(TestHost.waitFor(() -> TestHost.logRows(ReportType.Show.getCode()).size() == 2
                && TestHost.logRows(ReportType.Click.getCode()).size() == 1));

        // a source's result and a failed request, kept too
        List<AdvSource> sources = ConfigParser.parseAdvGroup(new JSONObject(
                "{\"spaces\":[{\"pid\":3,\"sources\":[{\"sid\":1},{\"sid\":3}]}]}")).getSpaces().get(0).getAdvSource();
        // The third argument is the error code and the fourth is ft: 0 with 120 is an obtained ad,
        // and 1001 with 0 is a failed request.
        AdvStatistics.reportResult(1001, sources.get(0), 0, 120);
        AdvStatistics.reportResult(1001, sources.get(1), 1001, 0);
        assertTrue(TestHost.waitFor(() -> TestHost.logRows(ReportType.ObtainAdv.getCode()).size() == 1
                && TestHost.logRows(ReportType.RequestFailed.getCode()).size() == 1));

        // a later send of the kept shows fails again and keeps them
        AdvStatReporter.reportAdvType(host.context(), ReportType.Show);
        // pendingTypes is keyed by the report type's code and stays true while that type's send is
        // under way.
        assertTrue(TestHost.waitFor(() -> !AdvStatReporter.pendingTypes.get(ReportType.Show.getCode())));
        assertEquals(2, TestHost.logRows(ReportType.Show.getCode()).size());

        // with the stand-in report server, a screen broadcast sends every kept type; taken ones are deleted
        AdServer server = new AdServer(AdServer.DATA);
        // Written after init; the sends below still reach this server.
        TestHost.writeConfig(server.config());
        // Waits, for at most a minute, until the minute is not divisible by 30, as at :00 or :30.
        while (Calendar.getInstance().get(Calendar.MINUTE) % 30 == 0) {
            Thread.sleep(1000); // reportInstallIfDue skips these minutes
        }
        host.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Five reports: 2 shows, 1 click, 1 failed request and 1 obtained ad.
        assertTrue(TestHost.waitFor(() -> server.reports.size() == 5));
        for (ReportType type : new ReportType[]{ReportType.Show, ReportType.Click, ReportType.RequestFailed,
                ReportType.ObtainAdv}) {
            assertEquals(type.name(), type == ReportType.Show ? 2 : 1, TestHost.reports(server, type).size());
            // Rows may be deleted after the server has counted them, so each type is awaited on
            // its own.
            assertTrue(TestHost.waitFor(() -> TestHost.logRows(type.getCode()).isEmpty()));
        }
        assertEquals(1001, TestHost.reports(server, ReportType.RequestFailed).get(0).get("error_code").getAsInt());
        assertEquals(120, TestHost.reports(server, ReportType.ObtainAdv).get(0).get("ft").getAsInt());
        server.stop();
    }
}
