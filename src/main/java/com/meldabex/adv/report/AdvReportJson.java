/*
 * Builds the JSON array strings sent for ad reports. Live events, an error or an ad shown from an
 * AdvSource, become one-element arrays stamped with TimeSync server time. Stored ReportRecords are
 * serialized by buildJsonByType, which picks a field layout by report type. List builders wrap
 * each element in its own try, so one bad entry is skipped while the rest are kept; toAdvJson also
 * writes its timestamp back into each AdvData.
 */
package com.meldabex.adv.report;

import android.content.Context;

import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.net.TimeSync;
import com.meldabex.adv.util.NetworkUtil2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvReportJson {
	public static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = "AdvReportJson";

	private static final int ONE_MINUTE = 1000 * 60;

	/**
	 * Used to turn a millisecond gap into whole hours for launch rows.
	 */
	private static final int ONE_HOUR = ONE_MINUTE * 60;

	private static final long ONE_DAY = ONE_HOUR * 24;

	public static String toErrorJson(int mid, ReportType type, int code) {
		final JSONArray array = new JSONArray();
		try {
			final JSONObject item = new JSONObject();
			item.put("type", type.getCode());
			item.put("mid", mid);
			item.put("error_code", code);
			item.put("period", TimeSync.getServerTime());
			array.put(item);
		} catch (Exception e) {
		}
		return array.toString();
	}

	/**
	 * If any lookup or put throws, including a null ad data, the item is never added and "[]" is
	 * returned.
	 */
	public static String toShowJson(int mid, ReportType type, AdvSource source) {
		final JSONArray array = new JSONArray();
		try {
			final JSONObject item = new JSONObject();
			item.put("type", type.getCode());
			item.put("mid", mid);
			item.put("pid", source.getAdData().getPid());
			item.put("sid", source.getSourceId());
			item.put("p1", source.getAdData().getP1());
			item.put("p2", source.getAdData().getP2());
			item.put("fn", source.fetchNum);
			item.put("rn", source.rowNumber);
			item.put("ft", source.fetchTime);
			item.put("rt", source.adType);
			item.put("period", TimeSync.getServerTime());
			array.put(item);
		} catch (Exception e) {
		}
		return array.toString();
	}

	/**
	 * Serializes stored rows for most report types. Connectivity and server time are read once
	 * before the loop, so every element shares them.
	 */
	private static String toReportJson(Context context,
			List<ReportRecord> items) {
		final JSONArray array = new JSONArray();
		final boolean hasConnected = NetworkUtil2.isConnected(context);
		JSONObject item = null;
		long now = TimeSync.getServerTime();
		for (ReportRecord record : items) {
			try {
				item = new JSONObject();
				item.put("type", record.type);
				item.put("pkg", record.pkgName);
				item.put("period", record.period);
				item.put("spid", record.fetchNum);
				item.put("mid", record.mediaId);
				item.put("pid", record.placeId);
				item.put("adid", record.adId);
				item.put("c1", record.custom1);
				item.put("c2", record.custom2);
				item.put("c3", record.custom3);

				item.put("p1", record.param1);
				item.put("p2", record.param2);
				item.put("cache", record.cache);

				// Install rows report co=1 when the device is offline and co=0 otherwise.
				if (record.type == 10) {
					item.put("co", hasConnected ? 0 : 1);
				} else if (record.type == 11) {
					// Integer division truncates: a gap of 7,199,999 ms gives co=1, while
					// 7,200,000 gives 2.
					item.put("co", (now - record.period) / ONE_HOUR);// 第一次运行到上报所经过的小时数。
				}

				item.put("tp", record.extra1);//广告源类型。
				item.put("ptype", record.extra2);
				item.put("sid", record.extra3);
				item.put("key", record.extra4);
				item.put("uniqueId", record.extra5);

				item.put("adtype", record.adType);
				item.put("title", record.title);
				array.put(item);
			} catch (Exception e) {
			}
		}
		return array.toString();
	}

	/**
	 * RequestFailed and ObtainAdv have their own compact layouts; every other type uses the full
	 * record layout.
	 */
	public static String buildJsonByType(Context context,
			List<ReportRecord> items, ReportType type) {
		if (type == ReportType.RequestFailed) {
			return toRequestFailedJson(items);
		} else if (type == ReportType.ObtainAdv) {
			return toObtainAdvJson(items);
		} else {
			return toReportJson(context, items);
		}
	}

	/**
	 * Every element gets the same server-time period, read once before the loop.
	 */
	public static String toAdvJson(ReportType type, List<AdvData> advs) {
		final JSONArray array = new JSONArray();
		long now = TimeSync.getServerTime();
		for (AdvData adv : advs) {
			try {
				// Each AdvData is stamped in place, so a record built later by createAdvRecord
				// carries this same period.
				adv.period = now;
				final JSONObject item = new JSONObject();
				item.put("type", type.getCode());
				item.put("adid", adv.adid);
				item.put("mid", adv.mid);
				item.put("pid", adv.pid);
				item.put("pkg", adv.pkg);

				item.put("p1", adv.p1);
				item.put("p2", adv.p2);

				// c1 becomes "1" when a native ad is present and c1 is null; otherwise c1 is sent
				// as is.
				item.put("c1", adv.nativeAd != null && adv.c1 == null ? "1" : adv.c1);
				item.put("c2", adv.c2);
				item.put("c3", adv.c3);
				item.put("cache", adv.isCache ? "1" : "0");

				item.put("period", now);

				item.put("tp", adv.tp);
				item.put("ptype", adv.parserType);
				item.put("sid", adv.sid);
				item.put("key", adv.key);

				item.put("adtype", adv.type);
				item.put("title", adv.title);
				item.put("uniqueId", adv.getUniqueId());

				array.put(item);
			} catch (Exception e) {
			}
		}
		return array.toString();
	}

	private static String toRequestFailedJson(List<ReportRecord> items) {
		final JSONArray array = new JSONArray();
		for (ReportRecord record : items) {
			try {
				final JSONObject item = new JSONObject();
				item.put("type", record.type);
				item.put("mid", record.mediaId);
				// createErrorRecord stores the error code in fetchTime, so it is read back from
				// there.
				item.put("error_code", record.fetchTime);
				item.put("period", record.period);
				array.put(item);
			} catch (Exception e) {
			}
		}
		return array.toString();
	}

	private static String toObtainAdvJson(List<ReportRecord> items) {
		final JSONArray array = new JSONArray();
		for (ReportRecord record : items) {
			try {
				final JSONObject item = new JSONObject();
				item.put("type", record.type);
				item.put("period", record.period);
				item.put("mid", record.mediaId);
				item.put("pid", record.placeId);

				item.put("p1", record.param1);
				item.put("p2", record.param2);

				// extra3 holds the source id, which createShowRecord stores as a string.
				item.put("sid", record.extra3);
				item.put("fn", record.fetchNum);
				item.put("rn", record.rowNumber);
				item.put("ft", record.fetchTime);
				item.put("rt", record.adType);
				array.put(item);
			} catch (Exception e) {
			}
		}
		return array.toString();
	}
}
