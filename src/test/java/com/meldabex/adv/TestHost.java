/*
 * Test harness that stands in for a host app of the SDK and holds the helpers the other tests
 * share. start writes an optional config, inits AdvAdapter with this object as the provider and
 * registers it on EventBus, so AdvEvents collect in events. Helpers prepare device state (store
 * package, bound id service, front process), read what the SDK stored or sent (log rows, server
 * reports, upload payloads), and run the main looper until a condition holds. The config must be
 * written before init, and RequestManager is only usable after it.
 */
package com.meldabex.adv;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.network.RequestManager;
import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.QikuAdvProvider;
import com.dalrira.adv.help.eventbus.AdvEvent;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.google.gson.JsonObject;
import com.meldabex.adv.report.ReportType;
import com.meldabex.adv.server.AdServer;
import com.meldabex.adv.stat.AdvStatContract;
import com.meldabex.adv.util.ConfigCodec;
import com.meldabex.adv.util.StringCodec;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

import org.robolectric.RuntimeEnvironment;

/**
 * A host app as the SDK sees it: inits AdvAdapter with a provider, points the SDK at a server
 * through config.json, and collects the host AdvEvents.
 */
public class TestHost implements QikuAdvProvider {
    /**
     * Filled only by onEventMainThread, in delivery order; lastEvent scans it.
     */
    public final List<AdvEvent> events = new ArrayList<AdvEvent>();

    /**
     * With a null baseUrl any config.json already on disk is kept, which is how startWithServers
     * passes its own config through.
     */
    public static TestHost start(String baseUrl) {
        if (baseUrl != null) {
            writeConfig("{\"baseUrl\":\"" + baseUrl + "\"}");
        }
        TestHost host = new TestHost();
        // Init runs before the EventBus registration, so events posted during init are not
        // collected.
        AdvAdapter.getInstance().init(RuntimeEnvironment.getApplication(), host);
        EventBus.getDefault().register(host);
        return host;
    }

    /**
     * Starts with every server of the SDK (ads, reports, time, uploads) at the stand-in.
     */
    public static TestHost startWithServers(AdServer server) {
        // Written before start(null) so init reads this config and start does not overwrite it.
        writeConfig(server.config());
        return start(null);
    }

    /**
     * config.json, in RequestManager.getDiskCacheDir's "config" folder (that class can't load
     * before init).
     */
    public static void writeConfig(String json) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "magic/config");
        // The result of mkdirs is ignored, so an existing folder is fine.
        dir.mkdirs();
        ConfigCodec.writeFile(json.getBytes(), new File(dir, "config.json"));
    }

    /**
     * A device with Play services: the store installed and the advertising-id service bound to
     * the stand-in.
     */
    public static AdvertisingIdService installPlayServices() {
        // The store package and the bound service are both set up, so the SDK can find Play
        // services installed and bind the id service.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        AdvertisingIdService service = new AdvertisingIdService();
        // Binding an intent with this action and package returns the given service object, so the
        // test can compare its id with what the SDK reports.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        return service;
    }

    /**
     * The requests that the SDK's queue finishes from now on (failed ones included).
     */
    public static List<Request<?>> captureRequests() {
        // Must be called after start, since RequestManager cannot load before init; the list then
        // fills as the queue finishes requests.
        final List<Request<?>> requests = new ArrayList<Request<?>>();
        RequestManager.obtainRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requests.add(request);
            }
        });
        return requests;
    }

    /**
     * Rows of the report log table of type tp, oldest first.
     */
    public static List<ContentValues> logRows(int tp) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // Sorting by _id gives insertion order, so the first row is the oldest.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                AdvStatContract.LogColumns.CONTENT_URI, null, "tp = " + tp, null, "_id");
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            // Each row is copied into ContentValues so it stays readable after the cursor is
            // closed.
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * A host ad of mid 1001.
     */
    public static com.dalrira.adv.help.entity.AdvData ad(int pid, String pkg) {
        com.dalrira.adv.help.entity.AdvData data = new com.dalrira.adv.help.entity.AdvData();
        data.mid = 1001;
        data.pid = pid;
        // For example pid 102 gives adid "a-102"; every ad built here has mid 1001, the same as
        // getSpareMid.
        data.adid = "a-" + pid;
        data.pkg = pkg;
        return data;
    }

    /**
     * The reports of a type that the stand-in report server received, in order.
     */
    public static List<JsonObject> reports(AdServer server, ReportType type) {
        // Matches a report's "type" field against the ReportType's numeric code, keeping the
        // server's arrival order.
        return server.reports.stream().filter(report -> report.get("type").getAsInt() == type.getCode())
                .collect(Collectors.toList());
    }

    /**
     * Makes pkg the app in front, as GetTopPackageUtil sees it.
     */
    public static void bringToFront(String pkg) {
        // setProcesses replaces the whole list, so pkg becomes the only running process and it is
        // marked foreground.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(pkg, 2, new String[]{pkg});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(front));
    }

    /**
     * The ads of an upload that the stand-in kept: URL-decoded, Base64, the key, gunzipped.
     */
    public static JSONArray uploadedAds(String upload) throws Exception {
        // Everything after the first "parae=" is taken, so the payload must be the last thing in
        // the upload string.
        String parae = upload.substring(upload.indexOf("parae=") + "parae=".length());
        // The decoding steps run in the reverse order of encoding: URL-decode first, then Base64.
        byte[] masked = Base64.decode(URLDecoder.decode(parae, "UTF-8"), Base64.DEFAULT);
        // StringCodec.encodeBytes with the same key argument removes the masking, and the gzip
        // stream then reads the bytes that were compressed.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(StringCodec.encodeBytes(masked, " ")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The payload is a JSON array whose first object holds the ads under "data".
        return new JSONArray(out.toString("UTF-8")).getJSONObject(0).getJSONArray("data");
    }

    public Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * EventBus finds this method by its name and delivers on the main thread; events posted from
     * other threads arrive only while the main looper runs, as waitFor makes it do.
     */
    public void onEventMainThread(AdvEvent event) {
        events.add(event);
    }

    /**
     * Runs the main looper until the condition holds or ten seconds have passed.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 10000);
    }

    /**
     * Runs the main looper for a while, for what should not happen.
     */
    public static void settle(long millis) throws Exception {
        // The condition is never true, so this always runs the full time and only lets queued work
        // happen.
        waitFor(() -> false, millis);
    }

    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // Each round idles the looper 20 ms, checks, then sleeps 20 ms so background threads can
        // progress; even a condition that is already true is checked only after the first idle.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves with real time, so delayed messages run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        // Events are appended in delivery order, so the last match is the newest; null means no
        // event of that mid arrived.
        for (AdvEvent event : events) {
            if (event.advType.getMid() == mid) {
                last = event;
            }
        }
        return last;
    }

    /**
     * Fixed provider values that the SDK reads as the host app's identity; the spare mid 1001
     * equals the mid of TestHost.ad.
     */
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

    /**
     * Both registration callbacks do nothing here.
     */
    @Override
    public void registerOnline(Class c) {
    }

    @Override
    public void unRegisterOnline(Class c) {
    }
}
