/*
 * Plain holder for parsed ad configuration: a version plus rule, limit, flag and interval tables,
 * all public and mutable.
 */
package com.meldabex.adv.config.manager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvConfig {
    public long version;
    public HashMap<String, ArrayList<AdvModel>> rules = new HashMap<String, ArrayList<AdvModel>>();
    public HashMap<String, Integer> dailyLimits = new HashMap<String, Integer>();
    public HashMap<String, Boolean> enabledFlags = new HashMap<String, Boolean>();
    /**
     * Keyed by mid; each value is a count of minutes.
     */
    public HashMap<Integer, Integer> intervalMinutes = new HashMap<Integer, Integer>();
}
