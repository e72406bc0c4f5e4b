package com.meldabex.adv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.meldabex.adv.TestHost;
import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.component.ScreenReceiver;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 10 and 13: the receivers that MagicSdk registers keep the battery level, the server time
 * offset and the capping config.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static long timeRequests(List<Request<?>> requests) {
        return requests.stream().filter(r -> r.getUrl().endsWith("/timestamp")).count();
    }

    @Test
    public void receiversKeepDeviceStateServerTimeAndConfig() throws Exception {
        TestHost host = TestHost.start(null);
        Application app = host.context();
        List<Request<?>> requests = TestHost.captureRequests();

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        TestHost.settle(100);
        assertEquals(74, MagicSdk.getInstance().getPowerPercent());
        assertFalse(ScreenReceiver.isKeyguardLocked(app));

        // the time host does not resolve; a server's answer reaches ConfigReceiver as an offset
        new TimeSyncListener().onResponse(new JSONObject().put("milliseconds", System.currentTimeMillis() + 60000));
        TestHost.settle(100);
        assertEquals(60000, TimeSync.getServerTime() - System.currentTimeMillis(), 1000);
        app.sendBroadcast(new Intent(ConfigReceiver.ACTION_TIME_VERIFY).putExtra(ConfigReceiver.EXTRA_DATA, -5000L));
        TestHost.settle(100);
        assertEquals(-5000, TimeSync.getServerTime() - System.currentTimeMillis(), 1000);

        // a time zone change syncs the time again (init synced it once)
        assertTrue(TestHost.waitFor(() -> timeRequests(requests) == 1));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(TestHost.waitFor(() -> timeRequests(requests) == 2));

        // a config reset reloads the saved capping config
        AdvDataCache.writeCache(app, "adv-config-data", new JSONObject("{\"version\":5,\"dailyLimits\":{\"*\":7}}"));
        app.sendBroadcast(new Intent(ConfigReceiver.ACTION_CONFIG_RESET));
        assertTrue(TestHost.waitFor(() -> AdvConfigHelper.getInstance().getDailyLimit(1001) == 7));
        assertEquals(5, AdvConfigHelper.getInstance().getConfigVersion());
    }
}
