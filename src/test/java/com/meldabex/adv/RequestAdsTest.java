/*
 * Requests mid 1001 from a local AdServer and checks the three ads and the reports that the first
 * load produces. It repeats the request within the cache time, with a Facebook ad queued, and
 * checks that the server is not called again. It ends with an unknown mid whose failure is stored
 * as a log row.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.server.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads for a mid from the stand-in server, then from the cache, through
 * AdvAdapter as a host calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestAdsTest {

    private static boolean hasRow(int tp, int mid, String sid, int r1) {
        // Reads a stored row's e3 as the sid text and r1 as the code, for example sid "1" and 1001
        // for the no-fill failure.
        return TestHost.logRows(tp).stream().anyMatch(row -> row.getAsInteger("mid") == mid
                && sid.equals(row.getAsString("e3")) && row.getAsInteger("r1") == r1);
    }

    @Test
    public void requestsGroupThenServesItFromCache() throws Exception {
        AdServer server = new AdServer(AdServer.DATA);
        final TestHost host = TestHost.start(server.getBaseUrl());
        // Capturing starts before the first request, so the pre-click URL sent during that load is
        // included.
        List<Request<?>> requests = TestHost.captureRequests();

        AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1001));
        // the straight-off items come with the group, the real-time ad from its own URL; the
        // Facebook source answers no fill, reported as a failed request (code 1001) of sid 1
        assertTrue(TestHost.waitFor(() -> host.lastEvent(1001) != null && host.lastEvent(1001).advDatas.size() == 3
                && hasRow(ReportType.RequestFailed.getCode(), 1001, "1", 1001)));
        List<AdvData> ads = host.lastEvent(1001).advDatas;
        assertEquals("Star Runner", ads.get(0).title);
        // A zero delta means the parsed rating must match exactly.
        assertEquals(4.5f, ads.get(0).starLevel, 0f);
        assertEquals("com.example.starrunner", ads.get(0).pkg);
        assertEquals("market://details?id=com.example.wordgarden", ads.get(1).market_url);
        assertEquals(4, ads.get(2).pid);
        assertEquals("Live Deal", ads.get(2).title);
        assertEquals(4f, ads.get(2).starLevel, 0f);
        // There has been one group request so far; the same count after the second load proves
        // that the cache served it.
        assertEquals(1, server.groupRequests.get());
        // the group's pre-click item was reported
        boolean pclick = false;
        for (Request<?> request : requests) {
            pclick |= request.getUrl().contains("type=pclick&aid=pc-1");
        }
        assertTrue(pclick);

        // within the cache time: no server call; a Facebook ad is filled this time
        NativeAdsManager.queueAds("fb-1001-3", new NativeAd("Fb Title", "Fb body", null, null, null, null,
                "Open", "http://fb.invalid/store?store_id=com.example.fb"));
        // The ad queued above fills the sid 1 source on this load, so the list grows from 3 to 4
        // with that ad at index 2.
        AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1001));
        assertTrue(TestHost.waitFor(() -> host.lastEvent(1001).advDatas.size() == 4));
        assertEquals(1, server.groupRequests.get());
        AdvData fb = host.lastEvent(1001).advDatas.get(2);
        assertEquals(1, fb.sid);
        assertEquals("Fb Title", fb.title);

        List<AdvData> held = new ArrayList<AdvData>();
        AdvAdapter.getInstance().getAdvData(new AdvType(1001), held);
        // getAdvData fills the given list, here with all four ads of the latest load.
        assertEquals(4, held.size());

        // a mid the server does not know: its error code is kept for resending
        AdvAdapter.getInstance().beginRequestAdvGroup(new AdvType(1003));
        // No event for 1003 is expected; the failure appears only as a stored RequestFailed row
        // with r1 4001.
        assertTrue(TestHost.waitFor(() -> TestHost.logRows(ReportType.RequestFailed.getCode()).stream()
                .anyMatch(row -> row.getAsInteger("mid") == 1003 && row.getAsInteger("r1") == 4001)));
        assertEquals(null, host.lastEvent(1003));
        server.stop();
    }
}
