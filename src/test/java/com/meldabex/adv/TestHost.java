package com.meldabex.adv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.network.RequestManager;
import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.QikuAdvProvider;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.util.ConfigCodec;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * A host app as the SDK sees it: inits AdvAdapter with a provider, points the SDK at a server
 * through config.json, and collects the host AdvEvents.
 */
public class TestHost implements QikuAdvProvider {
    public final List<AdvEvent> events = new ArrayList<AdvEvent>();

    public static TestHost start(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        TestHost host = new TestHost();
        AdvAdapter.getInstance().init(app, host);
        if (baseUrl != null) {
            File dir = RequestManager.getDiskCacheDir(app, "config");
            dir.mkdirs();
            ConfigCodec.writeFile(("{\"baseUrl\":\"" + baseUrl + "\"}").getBytes(), new File(dir, "config.json"));
        }
        EventBus.getDefault().register(host);
        return host;
    }

    public void onEventMainThread(AdvEvent event) {
        events.add(event);
    }

    /**
     * Runs the main looper until the condition holds or ten seconds have passed.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The newest event of a mid, or null.
     */
    public AdvEvent lastEvent(int mid) {
        AdvEvent last = null;
        for (AdvEvent event : events) {
            if (event.advType.getMid() == mid) {
                last = event;
            }
        }
        return last;
    }

    @Override
    public String getMagicAppId() {
        return "demo-app";
    }

    @Override
    public String getMagicAppKey() {
        return "demo-key";
    }

    @Override
    public int getActiveCid() {
        return 1;
    }

    @Override
    public int getCid() {
        return 100;
    }

    @Override
    public String getSubCid() {
        return "0";
    }

    @Override
    public int getSpareMid() {
        return 1001;
    }

    @Override
    public void registerOnline(Class c) {
    }

    @Override
    public void unRegisterOnline(Class c) {
    }
}
