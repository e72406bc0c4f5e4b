/*
 * Checks the state that MagicSdk's receivers keep: battery percent, the offset between server and
 * device time, and the capping config. The first test inits with every server at an AdServer whose
 * clock runs ahead by clockLead, sends broadcasts, and waits or settles so they are handled on the
 * main looper. The second test calls a PackageReceiver directly and needs no init.
 */
package com.meldabex.adv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meldabex.adv.TestHost;
import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.component.PackageReceiver;
import com.meldabex.adv.component.ScreenReceiver;
import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.server.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receivers that MagicSdk registers keep the battery level, the server time
 * offset and the capping config.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static long offset() {
        // Positive when the server's time is ahead of the device clock.
        return TimeSync.getServerTime() - System.currentTimeMillis();
    }

    @Test
    public void receiversKeepDeviceStateServerTimeAndConfig() throws Exception {
        AdServer server = new AdServer(AdServer.DATA);
        // The time server answers 60000 ms ahead of the device, which init's sync should take as
        // the offset.
        server.clockLead = 60000;
        TestHost host = TestHost.startWithServers(server);
        Application app = host.context();

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        TestHost.settle(100);
        // level 37 of scale 50 gives 37 * 100 / 50 = 74 percent.
        assertEquals(74, MagicSdk.getInstance().getPowerPercent());
        assertFalse(ScreenReceiver.isKeyguardLocked(app));

        // init's sync takes the time server's lead as the offset; a verify broadcast sets it too
        assertTrue(TestHost.waitFor(() -> Math.abs(offset() - 60000) < 2000));
        // A verify broadcast carries the offset itself, so here -5000 replaces the synced value.
        app.sendBroadcast(new Intent(ConfigReceiver.ACTION_TIME_VERIFY).putExtra(ConfigReceiver.EXTRA_DATA, -5000L));
        TestHost.settle(100);
        assertEquals(-5000, offset(), 1000);

        // a time zone change syncs the time again
        server.clockLead = 120000;
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(TestHost.waitFor(() -> Math.abs(offset() - 120000) < 2000));

        // a config reset reloads the saved capping config
        AdvDataCache.writeCache(app, "adv-config-data", new JSONObject("{\"version\":5,\"dailyLimits\":{\"*\":7}}"));
        app.sendBroadcast(new Intent(ConfigReceiver.ACTION_CONFIG_RESET));
        assertTrue(TestHost.waitFor(() -> AdvConfigHelper.getInstance().getDailyLimit(1001) == 7));
        assertEquals(5, AdvConfigHelper.getInstance().getConfigVersion());
        server.stop();
    }

    @Test
    public void packageReplacementsReachTheirCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<String>();
        PackageReceiver receiver = new PackageReceiver(new PackageReceiver.PackageListener() {
            public void notifyAdded(String pkg) { calls.add("added"); }
            public void notifyRemoved(String pkg) { calls.add("removed"); }
            public void notifyReplacedAdded(String pkg) { calls.add("replaced added"); }
            public void notifyReplacedRemoved(String pkg) { calls.add("replaced removed"); }
        });
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.one"));
        // Both intents are removals marked as replacing; the second also has EXTRA_DATA_REMOVED.
        receiver.onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        receiver.onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true).putExtra(Intent.EXTRA_DATA_REMOVED, true));
        // The exact list shows that neither plain notifyAdded nor notifyRemoved is called for a
        // replacement.
        assertEquals(Arrays.asList("replaced added", "replaced removed"), calls);
    }
}
