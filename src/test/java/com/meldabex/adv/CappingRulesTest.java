/*
 * Records sid 3 shows and clicks under one mid and slot. It then checks the capping and enabled
 * answers for other mids, slots and sids against a config with a single *:*:3 rule and two enabled
 * flags.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.core.model.ConfigParser;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.stat.config.ConfigStat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each capping scope counts its own records: a sid rule counts that sid's shows and clicks across
 * mids and slots; the exact enabled flag wins over the mid:*:sid one.
 */
@RunWith(RobolectricTestRunner.class)
public class CappingRulesTest {

    @Test
    public void scopesCountTheirOwnRecords() throws Exception {
        TestHost host = TestHost.start(null);
        JSONObject json = new JSONObject("{\"version\":3,"
                + "\"rules\":{\"*:*:3\":[{\"day\":1,\"maxImpr\":1,\"maxClick\":1}]},"
                + "\"enabledFlags\":{\"1001:2:3\":false,\"1001:*:3\":true}}");
        AdvConfigHelper helper = AdvConfigHelper.getInstance();
        helper.updateConfig(ConfigParser.parse(json), json);
        AdvData data = new AdvData();
        data.mid = 1002;
        data.pid = 1;
        data.sid = 3;
        for (int i = 0; i < 2; i++) {
            ConfigStat.recordShow(host.context(), data);
            ConfigStat.recordClick(host.context(), data);
        }
        // Two of each exceed maxImpr and maxClick of 1. The counts were made under 1002/1, yet
        // they cap 1001/9, because the rule matches any mid and pid.
        assertTrue(helper.isImpressionCapped(1001, 9, 3));
        assertTrue(helper.isClickCapped(1001, 9, 3));
        // Sid 8 has no rule, so it stays uncapped.
        assertFalse(helper.isImpressionCapped(1001, 9, 8));
        assertFalse(helper.isClickCapped(1002, 1, 8));

        assertFalse(helper.isAdEnabled(1001, 2, 3));
        assertTrue(helper.isAdEnabled(1001, 5, 3));
        // Sid 4 matches no flag and is not enabled.
        assertFalse(helper.isAdEnabled(1001, 5, 4));
    }
}
