package com.meldabex.adv.stat.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.volley.Request;
import com.meldabex.adv.TestHost;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.util.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: the statistics upload's payload (gzip, the key, Base64, URL encoding) carries the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {

    @Test
    public void uploadPayloadDecodesToTheAds() throws Exception {
        TestHost.start(null);
        List<Request<?>> requests = TestHost.captureRequests();
        List<AdvData> datas = new ArrayList<AdvData>();
        for (int pid = 1; pid <= 2; pid++) {
            AdvData data = TestHost.ad(pid, null);
            data.title = "ad " + pid;
            data.openUrl = "http://ads.invalid/" + pid;
            datas.add(data);
        }
        StatUploader.reportSdkStatistics(datas);
        // init's own requests (server time) may finish after the capture starts
        assertTrue(TestHost.waitFor(() -> upload(requests) != null));
        Request<?> request = upload(requests);

        String body = new String(request.getBody(), "UTF-8");
        String parae = body.substring(body.indexOf("parae=") + "parae=".length());
        byte[] masked = Base64.decode(URLDecoder.decode(parae, "UTF-8"), Base64.DEFAULT);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(StringCodec.encodeBytes(masked, " ")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        JSONObject device = new JSONArray(out.toString("UTF-8")).getJSONObject(0);
        JSONArray ads = device.getJSONArray("data");
        assertEquals(2, ads.length());
        assertEquals("ad 2", ads.getJSONObject(1).getString("title"));
        assertEquals("http://ads.invalid/1", ads.getJSONObject(0).getString("url"));
    }

    private static Request<?> upload(List<Request<?>> requests) {
        for (Request<?> request : new ArrayList<Request<?>>(requests)) {
            if (request.getUrl().endsWith("/dot/sdkstatistics")) {
                return request;
            }
        }
        return null;
    }
}
