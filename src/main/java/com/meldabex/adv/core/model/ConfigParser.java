package com.meldabex.adv.core.model;

import com.meldabex.adv.config.manager.AdvConfig;
import com.meldabex.adv.config.manager.AdvModel;
import com.meldabex.adv.core.config.ConfigResult;
import com.meldabex.adv.core.realtime.RealTimeRequest;
import com.meldabex.adv.help.entity.AdvSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the ad server's JSON: the ad group of a mid, and the capping config that may come with
 * it. The format is described in README.md.
 */
public class ConfigParser {

    public static AdvGroup parseAdvGroup(JSONObject json) throws JSONException {
        AdvGroup group = new AdvGroup();
        group.cacheTime = json.optLong("cacheTime");
        group.cacheSeconds = json.optLong("cacheSeconds");
        group.preloadCount = json.optInt("preloadCount");
        JSONObject cacheTimes = json.optJSONObject("sourceCacheTimes");
        if (cacheTimes != null) {
            for (Iterator<String> keys = cacheTimes.keys(); keys.hasNext(); ) {
                String sid = keys.next();
                group.sourceCacheTimes.put(Integer.valueOf(sid), cacheTimes.getLong(sid));
            }
        }
        JSONArray spaces = json.optJSONArray("spaces");
        for (int i = 0; spaces != null && i < spaces.length(); i++) {
            group.spaces.add(parseSpace(spaces.getJSONObject(i)));
        }
        JSONArray preClick = json.optJSONArray("preClick");
        for (int i = 0; preClick != null && i < preClick.length(); i++) {
            group.preClick.add(parseItem(preClick.getJSONObject(i), new AdvItem()));
        }
        return group;
    }

    /**
     * The answer code, and the config when the answer has a "config" object.
     */
    public static ConfigResult parseConfigResult(JSONObject json) {
        ConfigResult result = new ConfigResult();
        result.code = json.optInt("code");
        result.configJson = json.optJSONObject("config");
        if (result.configJson != null) {
            result.config = parse(result.configJson);
        }
        return result;
    }

    /**
     * Capping config. Limits that a model leaves out do not cap.
     */
    public static AdvConfig parse(JSONObject json) {
        AdvConfig config = new AdvConfig();
        config.version = json.optLong("version");
        JSONObject rules = json.optJSONObject("rules");
        if (rules != null) {
            for (Iterator<String> keys = rules.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray array = rules.optJSONArray(key);
                ArrayList<AdvModel> models = new ArrayList<AdvModel>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    AdvModel model = new AdvModel();
                    model.day = item.optInt("day", 1);
                    model.maxRequest = item.optInt("maxRequest", Integer.MAX_VALUE);
                    model.maxImpr = item.optInt("maxImpr", Integer.MAX_VALUE);
                    model.maxClick = item.optInt("maxClick", Integer.MAX_VALUE);
                    models.add(model);
                }
                Collections.sort(models);
                config.rules.put(key, models);
            }
        }
        JSONObject limits = json.optJSONObject("dailyLimits");
        if (limits != null) {
            for (Iterator<String> keys = limits.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.dailyLimits.put(key, limits.optInt(key));
            }
        }
        JSONObject flags = json.optJSONObject("enabledFlags");
        if (flags != null) {
            for (Iterator<String> keys = flags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.enabledFlags.put(key, flags.optBoolean(key));
            }
        }
        JSONObject intervals = json.optJSONObject("intervalMinutes");
        if (intervals != null) {
            for (Iterator<String> keys = intervals.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.intervalMinutes.put(Integer.valueOf(key), intervals.optInt(key));
            }
        }
        return config;
    }

    private static AdvSpace parseSpace(JSONObject json) throws JSONException {
        AdvSpace space = new AdvSpace();
        space.setPid(json.optInt("pid"));
        space.setSid(json.optInt("sid"));
        space.setTp(json.optInt("tp"));
        space.setState(json.optInt("state"));
        space.setTg(json.optInt("tg"));
        space.setMp(json.optInt("mp"));
        space.setShow(json.optInt("show"));
        space.setDrag(json.optInt("drag"));
        space.backupSid = json.optInt("backupSid");
        space.setP1(json.optString("p1", null));
        space.setP2(json.optString("p2", null));
        space.setUniqueId(json.optString("uniqueId", String.valueOf(space.getPid())));
        JSONObject item = json.optJSONObject("item");
        if (item != null) {
            space.setAdvStraightOff(parseItem(item, new AdvItem()));
        }
        JSONObject pr = json.optJSONObject("pr");
        if (pr != null) {
            space.advPR = (AdvPriorityRule) parseItem(pr, new AdvPriorityRule());
            space.advPR.fbprUrl = pr.optString("fbprUrl", null);
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            space.advExt = new AdvExt();
            space.advExt.title = ext.optString("title", null);
            space.advExt.des = ext.optString("des", null);
            space.advExt.btnName = ext.optString("btnName", null);
            space.advExt.creatives = ext.optString("creatives", null);
        }
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            space.getAdvSource().add(parseSource(sources.getJSONObject(i), space));
        }
        return space;
    }

    private static AdvSource parseSource(JSONObject json, AdvSpace space) {
        AdvSource source = new AdvSource();
        source.adData = space;
        source.sourceId = json.optInt("sid");
        source.key = json.optString("key", null);
        source.net = json.optString("net", null);
        source.nativeType = json.optInt("nativeType");
        source.adCount = json.optInt("adCount", 1);
        source.adType = json.optInt("adType");
        JSONObject request = json.optJSONObject("realTimeRequest");
        if (request != null) {
            RealTimeRequest realTime = new RealTimeRequest();
            realTime.method = request.optString("method", null);
            realTime.url = request.optString("url", null);
            realTime.body = request.optString("body", null);
            realTime.retryConfig = request.optInt("retryConfig", realTime.retryConfig);
            JSONObject headers = request.optJSONObject("headers");
            if (headers != null) {
                realTime.headers = new HashMap<String, String>();
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    realTime.headers.put(key, headers.optString(key));
                }
            }
            source.realTimeRequest = realTime;
        }
        return source;
    }

    private static AdvItem parseItem(JSONObject json, AdvItem item) {
        item.adid = json.optString("adid", null);
        item.adid2 = json.optString("adid2", null);
        item.title = json.optString("title", null);
        item.des = json.optString("des", null);
        item.starLevel = json.optString("starLevel", null);
        item.icon = json.optString("icon", null);
        item.creatives = json.optString("creatives", null);
        item.openUrl = json.optString("openUrl", null);
        item.openUrl2 = json.optString("openUrl2", null);
        item.openType = json.optInt("openType");
        item.pkg = json.optString("pkg", null);
        item.c1 = json.optString("c1", null);
        item.c2 = json.optString("c2", null);
        item.c3 = json.optString("c3", null);
        item.btnDesc = json.optString("btnDesc", null);
        item.btnName = json.optString("btnName", null);
        item.size = json.optString("size", null);
        item.installs = json.optString("installs", null);
        item.isCache = json.optBoolean("isCache");
        item.parserType = json.optInt("parserType");
        item.clickCallback = json.optString("clickCallback", null);
        item.marketUrl = json.optString("marketUrl", null);
        return item;
    }
}
