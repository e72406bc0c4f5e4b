/*
 * Drives AdvAdapter against a local AdServer serving AdServer.DATA, whose config limits daily
 * requests for mid 1002, requests only one of mid 1001's sources and caps impressions of 1001:1:0.
 * Each limit is checked through host events, stored log rows and captured Volley requests. A fresh
 * AdvConfigHelper is then built by reflection to read the saved config back.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.server.AdServer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The capping config that the stand-in server sends, applied to requests, sources and
 * impressions, and read back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class CappingTest {

    private static long rowsOf(int tp, int pid) {
        return TestHost.logRows(tp).stream().filter(row -> row.getAsInteger("pid") == pid).count();
    }

    @Test
    public void serverConfigCapsRequestsSourcesAndShows() throws Exception {
        AdServer server = new AdServer(AdServer.DATA);
        final TestHost host = TestHost.start(server.getBaseUrl());

        // 1002 allows 5 requests a day: the 7th finds 6 counted and is not made
        for (int i = 1; i <= 7; i++) {
            final int before = host.events.size();
            AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1002));
            // The sixth request finds 5 counted, which is not over the limit, so it is still made.
            // Counting it brings the total to 6, and isCapped(1002) turns true before the seventh.
            boolean answered = TestHost.waitFor(() -> host.events.size() > before, 5000);
            assertEquals("request " + i, i <= 6, answered);
            if (i == 6) {
                assertTrue(AdvConfigHelper.getInstance().isCapped(1002));
            }
        }

        // 1001: the Facebook source (enabled) is requested, the Flurry one (no flag) is not
        AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1001));
        assertTrue(TestHost.waitFor(() -> rowsOf(ReportType.Request.getCode(), 3) > 0));
        // No Request row for pid 5 means a source without an enabled flag is never asked.
        assertEquals(0L, rowsOf(ReportType.Request.getCode(), 5));

        // 1001:1:0 allows 3 impressions: the 5th show is logged instead of batched
        List<Request<?>> requests = TestHost.captureRequests();
        final AdvData shown = host.lastEvent(1001).advDatas.get(0);
        assertEquals(1, shown.pid);
        for (int i = 0; i < 5; i++) {
            ArrayList<AdvData> list = new ArrayList<AdvData>();
            list.add(shown);
            AdvAdapter.getInstance().reportAdvShow(host.context(), list);
        }
        TestHost.waitFor(() -> rowsOf(ReportType.Show.getCode(), 1) >= 4);
        TestHost.settle(500);
        // As with requests, a show is blocked only once the count already exceeds the limit. The
        // fourth show finds 3 counted and is logged, and the settle confirms that no later row
        // appears.
        assertEquals(4L, rowsOf(ReportType.Show.getCode(), 1));
        // requests was captured before the shows, so the errorlog=1 request from the fifth show is
        // among them, and exactly one must match.
        assertTrue(TestHost.waitFor(() -> requests.stream().filter(r -> r.getUrl().contains("&pid=1&aid=a-101&errorlog=1&")).count() == 1));

        // after a restart the saved config gives the same limits
        Constructor<AdvConfigHelper> constructor = AdvConfigHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // A new instance bypasses the singleton's in-memory state, so the checks below see only
        // what it loads from the saved config, which is detected by its version reaching 2.
        final AdvConfigHelper restarted = constructor.newInstance();
        assertTrue(TestHost.waitFor(() -> restarted.getConfigVersion() == 2));
        assertTrue(restarted.isCapped(1002));
        assertFalse(restarted.isCapped(1001));
        assertTrue(restarted.isImpressionCapped(1001, 1, 0));
        assertFalse(restarted.isAdEnabled(1001, 5, 8));
        assertEquals(100, restarted.getDailyLimit(1001));
        server.stop();
    }
}
