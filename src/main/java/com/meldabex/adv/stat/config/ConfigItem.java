/*
 * Builds and serializes rows for the daily ad-config counters that ConfigStat keeps. Each factory
 * fills the key fields for one counter type, starts the count at 1 and stamps the row with today's
 * day start, so all events of one day share one period value. toContentValues turns an item into
 * the column map used for an insert. The extra fields are only filled when a stored row is read
 * back into an item.
 */
package com.meldabex.adv.stat.config;

import android.content.ContentValues;

import com.meldabex.adv.util.DayTime;
import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;

public class ConfigItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int rowId;
    public int mid;
    public int pid;
    public int sid;
    public int num;
    public int type;
    /**
     * Day-start timestamp in milliseconds from DayTime.toDayStart. Rows of the same day match on
     * this exact value.
     */
    public long period;

    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String extra5;

    /**
     * Only mid is set, so pid and sid stay 0 in the inserted row.
     */
    public static ConfigItem ofMid(int mid) {
        ConfigItem item = new ConfigItem();
        item.mid = mid;
        item.num = 1;
        item.type = ConfigStat.TYPE_MID;
        item.period = DayTime.toDayStart(System.currentTimeMillis());
        return item;
    }

    public static ConfigItem ofMidPidSid(int mid, int pid, int sid) {
        ConfigItem item = new ConfigItem();
        item.mid = mid;
        item.pid = pid;
        item.sid = sid;
        item.num = 1;
        item.type = ConfigStat.TYPE_MID_PID_SID;
        item.period = DayTime.toDayStart(System.currentTimeMillis());
        return item;
    }

    /**
     * Show and click items copy mid, pid and sid from the ad data and differ only in type.
     */
    public static ConfigItem ofAdvShow(AdvData data) {
        ConfigItem item = new ConfigItem();
        item.mid = data.mid;
        item.pid = data.pid;
        item.sid = data.sid;
        item.num = 1;
        item.type = ConfigStat.TYPE_SHOW;
        item.period = DayTime.toDayStart(System.currentTimeMillis());
        return item;
    }

    public static ConfigItem ofAdvClick(AdvData data) {
        ConfigItem item = new ConfigItem();
        item.mid = data.mid;
        item.pid = data.pid;
        item.sid = data.sid;
        item.num = 1;
        item.type = ConfigStat.TYPE_CLICK;
        item.period = DayTime.toDayStart(System.currentTimeMillis());
        return item;
    }


    /**
     * Puts only the six counter columns. rowId and the extra fields are left out, so the provider
     * must supply _id and the c1 to c5 columns.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("pid", pid);
        values.put("sid", sid);
        values.put("num", num);
        values.put("type", type);
        values.put("period", period);

        return values;
    }


    @Override
    public String toString() {
        return "ConfigItem:[mid = " + mid + ", pid = " + pid + ", sid = " + sid + ", num = " + num + ", type = " + type + ", period = " + period + "]";
    }
}
