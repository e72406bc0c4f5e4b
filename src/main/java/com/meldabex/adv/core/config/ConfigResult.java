package com.meldabex.adv.core.config;

import com.meldabex.adv.config.manager.AdvConfig;

import org.json.JSONObject;

/**
 * The server's answer code and, when the answer carries one, the capping config as parsed and as
 * sent (the JSON is what AdvConfigHelper saves).
 */
public class ConfigResult {
    public int code;
    public AdvConfig config;
    public JSONObject configJson;
}
