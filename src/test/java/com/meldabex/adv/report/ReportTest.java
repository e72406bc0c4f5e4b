package com.meldabex.adv.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.entity.AdvData;
import com.meldabex.adv.TestHost;
import com.meldabex.adv.stat.config.ConfigStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: shows and clicks through AdvAdapter, counted, kept when their post fails and deleted when
 * the server takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void showsAndClicksAreCountedKeptAndResent() throws Exception {
        TestHost host = TestHost.start(null);
        ArrayList<AdvData> shown = new ArrayList<AdvData>();
        shown.add(TestHost.ad(1, "com.example.one"));
        shown.add(TestHost.ad(2, null));
        AdvAdapter.getInstance().reportAdvShow(host.context(), shown);
        AdvAdapter.getInstance().reportAdvClick(host.context(), shown.subList(1, 2));

        Map<Integer, Integer> counts = ConfigStat.countByMidForDays(host.context(), 1001, 1);
        assertEquals(Integer.valueOf(2), counts.get(ConfigStat.TYPE_SHOW));
        assertEquals(Integer.valueOf(1), counts.get(ConfigStat.TYPE_CLICK));
        // the report host does not resolve: both batches are kept
        assertTrue(TestHost.waitFor(() -> TestHost.logRows(ReportType.Show.getCode()).size() == 2
                && TestHost.logRows(ReportType.Click.getCode()).size() == 1));

        // a later send of the kept shows fails again and keeps them; a server's {"result":1} deletes them
        AdvStatReporter.reportAdvType(host.context(), ReportType.Show);
        assertTrue(TestHost.waitFor(() -> !AdvStatReporter.pendingTypes.get(ReportType.Show.getCode())));
        List<ReportRecord> kept = AdvReportDb.queryRecordsByType(host.context(), ReportType.Show);
        assertEquals(2, kept.size());
        new InstallReportListener(host.context(), kept, ReportType.Show).onResponse("{\"result\":1}");
        assertEquals(0, TestHost.logRows(ReportType.Show.getCode()).size());
        assertEquals(1, TestHost.logRows(ReportType.Click.getCode()).size());
    }
}
