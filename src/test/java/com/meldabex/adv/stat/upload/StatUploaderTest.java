/*
 * Sends two ads through StatUploader.reportSdkStatistics to the AdServer configured at init. It
 * then decodes the first upload that the server kept, using TestHost.uploadedAds. The body must
 * begin with its path and must decode to the ads in order, with openUrl under "url".
 */
package com.meldabex.adv.stat.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldabex.adv.TestHost;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.server.AdServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics upload's payload (gzip, the key, Base64, URL encoding) carries the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {

    @Test
    public void uploadPayloadDecodesToTheAds() throws Exception {
        AdServer server = new AdServer(AdServer.DATA);
        TestHost.startWithServers(server);
        List<AdvData> datas = new ArrayList<AdvData>();
        for (int pid = 1; pid <= 2; pid++) {
            // No package is set; only the title and openUrl are checked below.
            AdvData data = TestHost.ad(pid, null);
            data.title = "ad " + pid;
            data.openUrl = "http://ads.invalid/" + pid;
            datas.add(data);
        }
        StatUploader.reportSdkStatistics(datas);
        // the stand-in upload server keeps the body of each upload with its path
        assertTrue(TestHost.waitFor(() -> !server.uploads.isEmpty()));
        // The server is stopped before reading, so its uploads list no longer changes.
        server.stop();
        String body = server.uploads.get(0);
        // The kept string is the path, a space, then the body.
        assertTrue(body.startsWith("/dot/sdkstatistics "));
        JSONArray ads = TestHost.uploadedAds(body);
        assertEquals(2, ads.length());
        assertEquals("ad 2", ads.getJSONObject(1).getString("title"));
        // openUrl appears as "url", and the ads keep the order in which they were passed.
        assertEquals("http://ads.invalid/1", ads.getJSONObject(0).getString("url"));
    }
}
