package com.meldabex.adv.core.realtime;

import com.meldabex.adv.help.nativead.AdvRealTime;

import org.json.JSONObject;

/**
 * Reads a real-time source's answer: a JSON object whose keys are AdvRealTime's field names.
 */
public class RealTimeParser {

    /**
     * Returns null when the answer has no ad (no openurl); a body that is not JSON throws.
     */
    public static AdvRealTime parse(RealTimeRequest request, String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (!json.has("openurl")) {
            return null;
        }
        AdvRealTime ad = new AdvRealTime();
        ad.title = json.optString("title", null);
        ad.des = json.optString("des", null);
        ad.icon = json.optString("icon", null);
        ad.creatives = json.optString("creatives", null);
        ad.pkg = json.optString("pkg", null);
        ad.scMax = json.optString("scMax", null);
        ad.dev = json.optString("dev", null);
        ad.size = json.optString("size", null);
        ad.sc = json.optString("sc", null);
        ad.impr = json.optString("impr", null);
        ad.impr2 = json.optString("impr2", null);
        ad.c1 = json.optString("c1", null);
        ad.c2 = json.optString("c2", null);
        ad.c3 = json.optString("c3", null);
        ad.opentype = json.optString("opentype", null);
        ad.openurl = json.optString("openurl", null);
        ad.ptype = json.optString("ptype", null);
        ad.btnname = json.optString("btnname", null);
        ad.btndesc = json.optString("btndesc", null);
        return ad;
    }
}
