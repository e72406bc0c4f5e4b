/*
 * Process-wide singleton that loads, stores and answers queries against the current AdvConfig.
 * Construction starts a dedicated handler thread and queues a load of the cached config. Until
 * that load finishes, or if it fails, config is null and every query returns its default.
 * updateConfig swaps the in-memory config at once, queues the JSON to be persisted on the handler
 * thread, and schedules a reset broadcast one second later. The cap checks look up rule lists
 * under keys of the form mid:pid:sid with * wildcards. They compare each rule's counters, read
 * from ConfigStat over the rule's day window, against that rule's limits.
 */
package com.meldabex.adv.config.manager;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import com.meldabex.adv.base.BaseAdvManager;
import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.net.AdvDataCache;
import com.meldabex.adv.core.model.ConfigParser;
import com.meldabex.adv.stat.config.ConfigStat;
import com.meldabex.adv.util.ConfigCodec;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class AdvConfigHelper extends BaseAdvManager {

    private static final String TAG = "AdvConfigHelper";

    /**
     * Message codes handled by handleMessage: load the cache, persist JSON, broadcast a reset.
     */
    private static final int MSG_LOAD = 1;
    private static final int MSG_SAVE = 2;
    private static final int MSG_RESET = 3;

    /**
     * Cache key under which the config JSON is written and later read back.
     */
    private static final String CONFIG_KEY = "adv-config-data";

    /**
     * Holder idiom: the instance, and with it the handler thread, is created on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        public static final AdvConfigHelper INSTANCE = new AdvConfigHelper();
    }

    private final AdvHandler handler;
    private AdvConfig config;

    /**
     * loadConfig takes the read lock and saveConfig takes the write lock, so a load never reads
     * the cache entry while a save rewrites it.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * The initial load is posted to the adv-data handler rather than run in the constructor.
     */
    private AdvConfigHelper() {
        HandlerThread thread = new HandlerThread("adv-data");
        thread.start();
        handler = new AdvHandler(this, thread.getLooper());
        handler.sendMessage(handler.obtainMessage(MSG_LOAD));
    }

    public static AdvConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Failures are swallowed, so the in-memory config set by updateConfig stays in effect even
     * when the write fails.
     */
    private void saveConfig(JSONObject json) {
        try {
            lock.writeLock().lock();
            AdvDataCache.writeCache(mContext, CONFIG_KEY, json);
        } catch (Throwable t) {
            // ignore exception
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The limit check is strictly greater than. With maxRequest 5, a count of 5 passes and 6 caps.
     * A missing count never caps. The impression and click checks below follow the same rule.
     */
    private static boolean exceedsMaxRequest(AdvModel model, Map<Integer, Integer> statistic) {
        Integer request = statistic.get(ConfigStat.TYPE_MID);
        return request != null && request > model.maxRequest;
    }

    /**
     * Same limit as exceedsMaxRequest, but the count is read from statistic key TYPE_MID_PID_SID.
     */
    private static boolean exceedsMaxRequestForSlot(AdvModel model, Map<Integer, Integer> statistic) {
        Integer request = statistic.get(ConfigStat.TYPE_MID_PID_SID);
        return request != null && request > model.maxRequest;
    }

    private static boolean exceedsMaxImpr(AdvModel model, Map<Integer, Integer> statistic) {
        Integer impr = statistic.get(ConfigStat.TYPE_SHOW);
        return impr != null && impr > model.maxImpr;
    }

    private static boolean exceedsMaxClick(AdvModel model, Map<Integer, Integer> statistic) {
        Integer click = statistic.get(ConfigStat.TYPE_CLICK);
        return click != null && click > model.maxClick;
    }

    /**
     * Returns the caller's default unless the config has a per-mid value in minutes; for example,
     * 5 becomes 5*60*1000 = 300000 ms.
     */
    public long getIntervalMillis(int mid, long intervalMillis) {
        if (config != null) {
            Integer interval = config.intervalMinutes.get(mid);
            if (interval != null) {
                intervalMillis = interval * 60 * 1000;
            }
        }
        return intervalMillis;
    }

    /**
     * MSG_SAVE expects the JSONObject that updateConfig passes in msg.obj; unknown codes are
     * ignored.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                loadConfig();
                break;
            case MSG_SAVE:
                saveConfig((JSONObject) msg.obj);
                break;
            case MSG_RESET:
                mContext.sendBroadcast(new Intent(ConfigReceiver.ACTION_CONFIG_RESET));
                break;
        }
    }

    /**
     * Only the JSON is persisted, so the two arguments must describe the same config for a later
     * load to reproduce it.
     */
    public void updateConfig(AdvConfig newConfig, JSONObject json) {
        config = newConfig;
        handler.sendMessage(handler.obtainMessage(MSG_SAVE, json));
        // The reset goes through the inherited mHandler, not the adv-data handler, after a
        // one-second delay.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RESET), 1000);
    }

    /**
     * Checks only the global rule set and the mid-wide set, counting requests, impressions and
     * clicks. It returns true on the first rule any counter exceeds; absent or empty rule lists
     * mean not capped.
     */
    public boolean isCapped(int mid) {
        if (config != null) {
            String key = "*:*:*";
            ArrayList<AdvModel> models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        // Each rule carries its own day window, so the statistics are recounted
                        // for every rule.
                        Map<Integer, Integer> statistic = ConfigStat.countByDays(mContext, model.day);
                        if (exceedsMaxRequest(model, statistic)
                                || exceedsMaxImpr(model, statistic)
                                || exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            // Mid-wide rules use counts filtered to this mid.
            key = mid + ":*:*";
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByMidForDays(mContext, mid, model.day);
                        if (exceedsMaxRequest(model, statistic)
                                || exceedsMaxImpr(model, statistic)
                                || exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Impression-only check, from broadest to narrowest key: global, this sid under any mid, this
     * mid under any slot, then the exact key. For mid 3, pid 1, sid 7 it tries *:*:*, then *:*:7,
     * then 3:*:*, then 3:1:7.
     */
    public boolean isImpressionCapped(int mid, int pid, int sid) {
        if (config != null) {
            String key = "*:*:*";
            ArrayList<AdvModel> models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByDays(mContext, model.day);
                        if (exceedsMaxImpr(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            // Slot-wide rules count this sid across all mids.
            key = "*:*:" + sid;
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countBySidForDays(mContext, sid, model.day);
                        if (exceedsMaxImpr(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = mid + ":*:*";
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByMidForDays(mContext, mid, model.day);
                        if (exceedsMaxImpr(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = mid + ":" + pid + ":" + sid;
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        // Exact-slot rules use counts filtered by all three ids.
                        Map<Integer, Integer> statistic = ConfigStat.countByMidPidSidForDays(mContext, mid, pid, sid, model.day);
                        if (exceedsMaxImpr(model, statistic)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The exact mid entry wins over the * entry; 0 is returned when neither exists or no config is
     * loaded.
     */
    public int getDailyLimit(int mid) {
        if (config != null) {
            Integer limited = config.dailyLimits.get(String.valueOf(mid));
            if (limited != null)
                return limited;

            limited = config.dailyLimits.get("*");
            if (limited != null)
                return limited;
        }
        return 0;
    }

    /**
     * Decodes the cached file, parses it as UTF-8 JSON and rebuilds config. Any failure is
     * swallowed and leaves config as it was, which is null on the first load.
     */
    public void loadConfig() {
        try {
            lock.readLock().lock();
            // ConfigCodec turns the stored file back into raw bytes before the JSON text is built.
            byte[] data = ConfigCodec.decode(AdvDataCache.getCacheFile(mContext, CONFIG_KEY));
            String dataString = new String(data, "UTF-8");
            JSONObject json = new JSONObject(dataString);
            config = ConfigParser.parse(json);
        } catch (Throwable t) {
            // ignore exception
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Mirrors isImpressionCapped over the same four keys in the same order, comparing click counts
     * instead.
     */
    public boolean isClickCapped(int mid, int pid, int sid) {
        if (config != null) {
            String key = "*:*:*";
            ArrayList<AdvModel> models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByDays(mContext, model.day);
                        if (exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = "*:*:" + sid;
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countBySidForDays(mContext, sid, model.day);
                        if (exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = mid + ":*:*";
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByMidForDays(mContext, mid, model.day);
                        if (exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = mid + ":" + pid + ":" + sid;
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByMidPidSidForDays(mContext, mid, pid, sid, model.day);
                        if (exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 1 is the version reported before any config is loaded.
     */
    public long getConfigVersion() {
        if (config != null) {
            return config.version;
        }
        return 1;
    }

    /**
     * Consults only slot-specific rules (*:*:sid and the exact key), not the global or mid-wide
     * ones. Request counts come from the TYPE_MID_PID_SID counter, while impressions and clicks
     * use the same strict checks.
     */
    public boolean isRequestCapped(int mid, int pid, int sid) {
        if (config != null) {
            String key = "*:*:" + sid;
            ArrayList<AdvModel> models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countBySidForDays(mContext, sid, model.day);
                        if (exceedsMaxRequestForSlot(model, statistic)
                                || exceedsMaxImpr(model, statistic)
                                || exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }

            key = mid + ":" + pid + ":" + sid;
            models = config.rules.get(key);
            if (models != null) {
                if (models.size() > 0) {
                    for (AdvModel model : models) {
                        Map<Integer, Integer> statistic = ConfigStat.countByMidPidSidForDays(mContext, mid, pid, sid, model.day);
                        if (exceedsMaxRequestForSlot(model, statistic)
                                || exceedsMaxImpr(model, statistic)
                                || exceedsMaxClick(model, statistic)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries the exact key first, then the same mid and sid with any pid. With no matching flag or
     * no config, the ad is treated as disabled.
     */
    public boolean isAdEnabled(int mid, int pid, int sid) {
        if (config != null) {
            String key = mid + ":" + pid + ":" + sid;
            Boolean flag = config.enabledFlags.get(key);
            if (flag != null) {
                return flag;
            }

            key = mid + ":*:" + sid;
            flag = config.enabledFlags.get(key);
            if (flag != null) {
                return flag;
            }
        }
        return false;
    }
}
