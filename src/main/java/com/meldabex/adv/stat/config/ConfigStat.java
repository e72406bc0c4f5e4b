/*
 * Keeps per-day counters of ad-config events in a content-provider table and answers summed
 * queries over recent days. Each record method looks up today's row for its key and type, raises
 * num by one if the row exists, or inserts a fresh row with num 1 from a ConfigItem factory. The
 * count methods group rows in a day window by type and return type to summed count. deleteExpired
 * drops rows older than a week. Every public method swallows any Throwable, so callers never see a
 * failure: writes are silently lost and counts come back empty.
 */
package com.meldabex.adv.stat.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldabex.adv.util.DayTime;
import com.meldabex.adv.component.AdvStatisticsProvider;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.stat.AdvStatContract;
import com.meldabex.adv.stat.BaseDbHelper;

import java.util.HashMap;
import java.util.Map;

public class ConfigStat extends BaseDbHelper {
    public static final String TAG = "ConfigStat";

    /**
     * Counter types stored in the type column. They are separate from StatUploader's TYPE_
     * constants.
     */
    public static final int TYPE_MID = 1;
    public static final int TYPE_MID_PID_SID = 2;
    public static final int TYPE_SHOW = 3;
    public static final int TYPE_CLICK = 4;

    /**
     * Each call adds one to today's TYPE_MID row for this mid. The same selArgs are used for both
     * the lookup and the update, so the row that is updated is the row that was read. The lookup
     * must come first because the new value is computed from the stored num.
     */
    public static void recordMid(Context ctx, int mid) {
        try {
            String[] selArgs = new String[]{String.valueOf(mid), String.valueOf(TYPE_MID), String.valueOf(DayTime.toDayStart(System.currentTimeMillis()))};
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI, null, "mid = ? and type = ? and period = ? ", selArgs, "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                // Reads num only from the first matching row. The update then writes n + 1 to
                // every row that matches the key.
                int n = cursor.getInt(cursor.getColumnIndex("num"));
                ContentValues values = new ContentValues();
                values.put("num", n + 1);
                ctx.getContentResolver().update(AdvStatContract.ConfigColumns.CONTENT_URI, values, "mid = ? and type = ? and period = ? ", selArgs);
            } else {
                // 一行记录都没有，是本天第一次记录，插入新的一行
                ContentValues values = ConfigItem.ofMid(mid).toContentValues();
                ctx.getContentResolver().insert(AdvStatContract.ConfigColumns.CONTENT_URI, values);
            }
            // closeCursor comes from BaseDbHelper and receives the cursor even when it is null.
            closeCursor(cursor);
        } catch (Throwable t) {
        }
    }

    /**
     * Works like recordMid but keys the row on mid, pid and sid together with TYPE_MID_PID_SID.
     */
    public static void recordMidPidSid(Context ctx, int mid, int pid, int sid) {
        try {
            String[] selArgs = new String[]{String.valueOf(mid), String.valueOf(pid), String.valueOf(sid), String.valueOf(TYPE_MID_PID_SID), String.valueOf(DayTime.toDayStart(System.currentTimeMillis()))};
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    null,
                    "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                int n = cursor.getInt(cursor.getColumnIndex("num"));
                ContentValues values = new ContentValues();
                values.put("num", n + 1);
                ctx.getContentResolver().update(AdvStatContract.ConfigColumns.CONTENT_URI,
                        values,
                        "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                        selArgs);
            } else {
                // 一行记录都没有，是本天第一次记录，插入新的一行
                ContentValues values = ConfigItem.ofMidPidSid(mid, pid, sid).toContentValues();
                ctx.getContentResolver().insert(AdvStatContract.ConfigColumns.CONTENT_URI, values);
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
    }

    /**
     * Counts one show per ad per day, keyed on the ad data's mid, pid and sid. recordClick below
     * does the same with TYPE_CLICK.
     */
    public static void recordShow(Context ctx, AdvData data) {
        try {
            String[] selArgs = new String[]{String.valueOf(data.mid), String.valueOf(data.pid), String.valueOf(data.sid), String.valueOf(TYPE_SHOW), String.valueOf(DayTime.toDayStart(System.currentTimeMillis()))};
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    null,
                    "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                int n = cursor.getInt(cursor.getColumnIndex("num"));
                ContentValues values = new ContentValues();
                values.put("num", n + 1);
                ctx.getContentResolver().update(AdvStatContract.ConfigColumns.CONTENT_URI, values,
                        "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                        selArgs);
            } else {
                // 一行记录都没有，是本天第一次记录，插入新的一行
                ContentValues values = ConfigItem.ofAdvShow(data).toContentValues();
                ctx.getContentResolver().insert(AdvStatContract.ConfigColumns.CONTENT_URI, values);
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
    }

    public static void recordClick(Context ctx, AdvData data) {
        try {
            String[] selArgs = new String[]{String.valueOf(data.mid), String.valueOf(data.pid), String.valueOf(data.sid), String.valueOf(TYPE_CLICK), String.valueOf(DayTime.toDayStart(System.currentTimeMillis()))};
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    null,
                    "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                int n = cursor.getInt(cursor.getColumnIndex("num"));
                ContentValues values = new ContentValues();
                values.put("num", n + 1);
                ctx.getContentResolver().update(AdvStatContract.ConfigColumns.CONTENT_URI, values,
                        "mid = ? and pid = ? and sid = ? and type = ? and period = ? ",
                        selArgs);
            } else {
                // 一行记录都没有，是本天第一次记录，插入新的一行
                ContentValues values = ConfigItem.ofAdvClick(data).toContentValues();
                ctx.getContentResolver().insert(AdvStatContract.ConfigColumns.CONTENT_URI, values);
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns a map from type to the summed num over the day window, for example {3: 12, 4: 2} for
     * 12 shows and 2 clicks. The map is empty when there are no rows or when the query fails.
     */
    public static Map<Integer, Integer> countByDays(Context ctx, int days) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            long now = DayTime.toDayStart(System.currentTimeMillis());
            String[] cols = new String[]{"type", "sum(num)"};
            // The window is strict on both ends: period must be greater than now minus days times
            // 86400000 and less than now plus one day. With days = 1, the lower bound is exactly
            // one day back, so a row whose period equals that bound is excluded. Day-start rows
            // exactly one day back are therefore not counted.
            String[] selArgs = new String[]{String.valueOf(now - (long) days * 86400000L), String.valueOf(now + 86400000L)};
            // the selection closes the WHERE clause early so that a GROUP BY can be appended
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    cols,
                    "period > ? and period <  ? ) group by (type",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is type and column 1 is sum(num), in the order of cols. Because the
                    // rows are grouped by type, each key appears once.
                    map.put(cursor.getInt(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
        return map;
    }

    /**
     * Same window and grouping as countByDays, limited to rows with this mid.
     */
    public static Map<Integer, Integer> countByMidForDays(Context ctx, int mid, int days) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            long now = DayTime.toDayStart(System.currentTimeMillis());
            String[] cols = new String[]{"type", "sum(num)"};
            String[] selArgs = new String[]{String.valueOf(mid), String.valueOf(now - (long) days * 86400000L), String.valueOf(now + 86400000L)};
            // the selection closes the WHERE clause early so that a GROUP BY can be appended
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    cols,
                    "mid = ? and period > ? and period < ? ) group by (type",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getInt(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
        return map;
    }

    /**
     * Same window and grouping, limited to rows with this sid.
     */
    public static Map<Integer, Integer> countBySidForDays(Context ctx, int sid, int days) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            long now = DayTime.toDayStart(System.currentTimeMillis());
            String[] cols = new String[]{"type", "sum(num)"};
            String[] selArgs = new String[]{String.valueOf(sid), String.valueOf(now - (long) days * 86400000L), String.valueOf(now + 86400000L)};
            // the selection closes the WHERE clause early so that a GROUP BY can be appended
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    cols,
                    "sid = ? and period > ? and period < ? ) group by (type",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getInt(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
        return map;
    }

    /**
     * Same window and grouping, limited to rows matching all three ids.
     */
    public static Map<Integer, Integer> countByMidPidSidForDays(Context ctx, int mid, int pid, int sid, int days) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            long now = DayTime.toDayStart(System.currentTimeMillis());
            String[] cols = new String[]{"type", "sum(num)"};
            String[] selArgs = new String[]{String.valueOf(mid), String.valueOf(pid), String.valueOf(sid), String.valueOf(now - (long) days * 86400000L), String.valueOf(now + 86400000L)};
            // the selection closes the WHERE clause early so that a GROUP BY can be appended
            Cursor cursor = ctx.getContentResolver().query(AdvStatContract.ConfigColumns.CONTENT_URI,
                    cols,
                    "mid = ? and pid = ? and sid = ? and period > ? and period < ? ) group by (type",
                    selArgs,
                    "type asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getInt(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        } catch (Throwable t) {
        }
        return map;
    }

    public static void deleteExpired(Context ctx) {
        try {
            // 1000 * 60 * 60 * 24 * 7 is 604800000 ms, seven days, which still fits in an int.
            // Rows whose period is at or before the day start seven days back are deleted.
            String[] selArgs = new String[]{String.valueOf(DayTime.toDayStart(System.currentTimeMillis()) - 1000 * 60 * 60 * 24 * 7)};
            ctx.getContentResolver().delete(AdvStatContract.ConfigColumns.CONTENT_URI, "period <= ?", selArgs);
        } catch (Throwable t) {
        }
    }

    private static SQLiteDatabase openDatabase(Context ctx) {
        try {
            // Reaches the provider's database directly by casting the local provider to
            // AdvStatisticsProvider. It returns null if the cast or any step fails.
            return ((AdvStatisticsProvider) ctx.getContentResolver().acquireContentProviderClient(AdvStatContract.AUTHORITY).getLocalContentProvider()).getDatabase();
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Maps a full table row, including _id and the c1 to c5 extra columns, back into a ConfigItem.
     * It expects the cursor to be positioned on a row that has all of these columns.
     */
    private static ConfigItem fromCursor(Cursor cursor) {
        ConfigItem item = new ConfigItem();
        item.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.mid = cursor.getInt(cursor.getColumnIndex("mid"));
        item.pid = cursor.getInt(cursor.getColumnIndex("pid"));
        item.sid = cursor.getInt(cursor.getColumnIndex("sid"));
        item.num = cursor.getInt(cursor.getColumnIndex("num"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        item.period = cursor.getLong(cursor.getColumnIndex("period"));
        item.extra1 = cursor.getString(cursor.getColumnIndex("c1"));
        item.extra2 = cursor.getString(cursor.getColumnIndex("c2"));
        item.extra3 = cursor.getString(cursor.getColumnIndex("c3"));
        item.extra4 = cursor.getString(cursor.getColumnIndex("c4"));
        item.extra5 = cursor.getString(cursor.getColumnIndex("c5"));
        return item;
    }

}
