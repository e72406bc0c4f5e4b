/*
 * Holds one report row in memory and converts it to ContentValues for the log table under short
 * column names. Factory methods fill it from an error code, an AdvSource display or an AdvData.
 * Each factory stamps period from System.currentTimeMillis, except createAdvRecord, which copies
 * adv.period. String fields default to empty text and rowNumber to -1 unless a factory sets them.
 */
package com.meldabex.adv.report;

import android.content.ContentValues;
import android.text.TextUtils;

import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.entity.AdvData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ReportRecord
{
	/**
	 * Row _id, filled only by readRecord; toContentValues leaves it out, so inserts always get a
	 * new id.
	 */
	public int recordId;
	/**
	 * Kind code written to tp; the row queries in this package test for 10 (install pending) and
	 * 11 (launch).
	 */
	public int type;
	public String pkgName = "";

	/**
	 * Milliseconds, written to the ts column.
	 */
	public long period;
	public int rowNumber = -1; // 条目

	public int fetchNum; // 请求条数
	public int fetchTime; // 请求状态或耗时
	public int mediaId; // 广告源

	public int placeId;
	public String adId = "";

	public String custom1 = "";
	public String custom2 = "";
	public String custom3 = "";

	public String param1 = "";
	public String param2 = "";
	public String cache = "";

	/**
	 * From AdvData, e1 to e5 hold tp, parserType, sid, key and the unique id, in that order.
	 */
	public String extra1 = "";
	public String extra2 = "";
	public String extra3 = "";
	public String extra4 = "";
	public String extra5 = "";
	public int adType = 0;
	public String title = "";

	public static ReportRecord createErrorRecord(int mediaId, ReportType type, int errorCode)
	{
		ReportRecord record = new ReportRecord();
		record.mediaId = mediaId;
		record.type = type.getCode();
		record.fetchTime = errorCode;
		record.period = System.currentTimeMillis();
		return record;
	}

	public static ReportRecord createShowRecord(int mediaId, ReportType type, AdvSource source)
	{
		ReportRecord record = new ReportRecord();
		record.type = type.getCode();
		record.period = System.currentTimeMillis();
		record.mediaId = mediaId;
		record.placeId = source.getAdData().getPid();
		record.param1 = source.getAdData().getP1();
		record.param2 = source.getAdData().getP2();
		record.extra3 = source.getSourceId() + "";

		record.fetchNum = source.fetchNum;
		record.rowNumber = source.rowNumber;
		record.fetchTime = source.fetchTime;
		record.adType = source.adType;
		return record;
	}

	public static ReportRecord createAdvRecord(ReportType type, AdvData adv)
	{
		ReportRecord record = new ReportRecord();
		// An empty adid falls back to the sid as text; e.g. adid "" with sid 42 gives "42".
		record.adId = TextUtils.isEmpty(adv.adid) ? String.valueOf(adv.sid) : adv.adid;
		record.mediaId = adv.mid;
		record.placeId = adv.pid;
		record.pkgName = adv.pkg;
		record.param1 = adv.p1;
		record.param2 = adv.p2;
		record.custom1 = adv.c1;
		record.custom2 = adv.c2;
		record.custom3 = adv.c3;
		record.cache = adv.isCache ? "1" : "0";
		record.period = adv.period;
		record.type = type.getCode();
		record.extra1 = adv.tp + "";// 广告Source类型
		record.extra2 = adv.parserType + "";
		record.extra3 = adv.sid + "";
		record.extra4 = adv.key;
		record.extra5 = adv.getUniqueId();

		record.adType = adv.type;
		record.title = adv.title;
		return record;
	}

	public static ReportRecord createInstallRecord(AdvData adv)
	{
		ReportRecord record = new ReportRecord();
		record.pkgName = adv.pkg;
		record.adId = TextUtils.isEmpty(adv.adid) ? String.valueOf(adv.sid) : adv.adid;
		record.mediaId = adv.mid;
		record.placeId = adv.pid;
		record.param1 = adv.p1;
		record.param2 = adv.p2;
		// Set to "1" when a native ad is present and c1 is null, the same rule toAdvJson applies.
		record.custom1 = adv.nativeAd != null && adv.c1 == null ? "1" : adv.c1;
		record.custom2 = adv.c2;
		record.custom3 = adv.c3;
		record.cache = adv.isCache ? "1" : "0";
		record.rowNumber = 0;
		record.period = System.currentTimeMillis();
		// Type 10 marks the row as install-pending for upsertShowRecord and markInstallClaimed.
		record.type = 10;
		record.extra1 = adv.tp + "";// 广告Source类型
		record.extra2 = adv.parserType + "";
		record.extra3 = adv.sid + "";
		record.extra4 = adv.key;
		record.extra5 = adv.getUniqueId();

		record.adType = adv.type;
		record.title = adv.title;
		return record;
	}

	/**
	 * Column names must match those readRecord reads back; recordId is not included.
	 */
	public ContentValues toContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("tp", type);
		values.put("pn", pkgName);
		values.put("ts", period);
		values.put("rn", rowNumber);
		values.put("mid", mediaId);

		values.put("pid", placeId);
		values.put("r0", fetchNum);
		values.put("r1", fetchTime);

		values.put("adid", adId);

		values.put("p1", param1);
		values.put("p2", param2);

		values.put("c1", custom1);
		values.put("c2", custom2);
		values.put("c3", custom3);
		values.put("cache", cache);

		values.put("e1", extra1);
		values.put("e2", extra2);
		values.put("e3", extra3);
		values.put("e4", extra4);
		values.put("e5", extra5);

		values.put("adtype", adType);
		values.put("title", title);
		return values;
	}

	@Override
	public String toString()
	{
		// Formats period with the default locale's short date-time format.
		DateFormat format = SimpleDateFormat.getInstance();
		return "{type:" + type + ", pkgName:" + pkgName + ", period:" + period + "(" + format.format(period)
				+ "), line:" + rowNumber + "}";
	}
}
