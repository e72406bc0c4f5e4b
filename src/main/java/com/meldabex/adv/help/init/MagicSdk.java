/*
 * Holds the SDK's global state in one lazily built singleton: the context, the host AdvProvider,
 * the mid-to-AdvType map loaded from config, app version and install times, and the battery
 * receiver. sdkInitialize must run first; until then the map is empty, provider is null and
 * version fields keep their defaults.
 */
package com.meldabex.adv.help.init;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.component.DateTimeReceiver;
import com.meldabex.adv.component.PackageReceiver;
import com.meldabex.adv.component.PowerReceiver;
import com.meldabex.adv.component.ScreenReceiver;
import com.meldabex.adv.config.parser.AdvTypeParser;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.net.TimeSync;
import com.meldabex.adv.stat.config.ConfigStat;

import java.util.HashMap;
import java.util.Map;

/**
 * MagicAdvSdk的入口类,管理全局数据
 */
public class MagicSdk {

    public static final boolean DEBUG = false;
    private static final String TAG = "MagicSdk";
    private String versionName = "1.1.1";
    private int versionCode = 1;

    /**
     * Empty until sdkInitialize replaces it with the parsed config, so every lookup before then
     * falls back in getAdvType.
     */
    private Map<Integer, AdvType> advTypes = new HashMap<>();
    private Context context;
    private AdvProvider provider;
    private long firstInstallTime;
    private long lastUpdateTime;
    public boolean sdkInitialized = false;
    private PowerReceiver powerReceiver;

    private MagicSdk() {

    }

    private static class InstanceHolder {
        public static final MagicSdk INSTANCE = new MagicSdk();
    }

    private void initReceivers() {
        new PackageReceiver().register(context);
        new ScreenReceiver().register(context);
        new DateTimeReceiver().register(context);
        new ConfigReceiver().register(context);
        powerReceiver = new PowerReceiver();
        powerReceiver.register(context);
    }


    public static MagicSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * An unconfigured mid, say 7, returns a new AdvType(0) and prints the stack trace of an NPE
     * that is built but not thrown; the fallback is not stored, so each miss logs again.
     */
    public AdvType getAdvType(int mid) {
        AdvType type = advTypes.get(mid);
        //判断如果mid没有配置
        if (type == null) {
            type = new AdvType(0);
            new NullPointerException("mid = " + mid + " is error, config your res/xml/adv_config.xml file")
                    .printStackTrace();
        }
        return type;
    }

    public Context getContext() {
        return context;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Before sdkInitialize context is null; the resulting exception is swallowed and the empty
     * string is returned.
     */
    public String getPackageName() {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 0 until initReceivers has created the battery receiver.
     */
    public int getPowerPercent() {
        return powerReceiver != null ? powerReceiver.getBatteryLevel() : 0;
    }

    public AdvProvider getProvider() {
        return provider;
    }

    /**
     * Needs provider, so calling this before sdkInitialize throws NullPointerException.
     */
    public AdvType getSpareAdvType() {
        return getAdvType((provider.getSpareMid()));
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }


    /**
     * 初始化广告sdk
     *
     * @param context  上下文
     * @param provider 广告provider
     */
    public void sdkInitialize(@NonNull Context context, @NonNull AdvProvider provider) {
        // @NonNull is not checked at runtime, so nulls are rejected here explicitly.
        if (context == null || provider == null) {
            throw new NullPointerException("please init MagicSdk in your application#onCreate");
        }
        // The context is replaced on every call, but the rest runs once: a later call keeps the
        // first provider and config. It is assigned first because initReceivers reads this field.
        this.context = context;
        if (!sdkInitialized) {
            advTypes = AdvTypeParser.loadAdvTypes(context);
            this.provider = provider;
            sdkInitialized = true;
            // If package info cannot be read, the error is dropped, the version fields keep their
            // defaults and the install times stay 0.
            try {
                //get app version info
                PackageInfo packInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                versionName = packInfo.versionName;
                versionCode = packInfo.versionCode;
                firstInstallTime = packInfo.firstInstallTime;
                lastUpdateTime = packInfo.lastUpdateTime;
            } catch (Exception e) {
            }
            initReceivers();
            ConfigStat.deleteExpired(context);
            TimeSync.syncTime(context);
        }
    }
}
