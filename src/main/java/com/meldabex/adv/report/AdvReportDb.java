/*
 * Stores ad report rows through the content provider at LogColumns.CONTENT_URI. In each row, tp
 * holds the record kind, pn the package name and ts a millisecond timestamp. Insert helpers turn
 * ReportRecord or AdvData values into rows via ReportRecord.toContentValues, one at a time or in a
 * single applyBatch call; queryRecordsByType reads rows back through readRecord, and
 * deleteRecordBatch removes them by _id. For one package, upsertShowRecord keeps a tp 10 row,
 * markInstallClaimed converts it within 24 hours and seeds a tp 11 row through upsertLaunchRecord,
 * and markLaunchClaimed later rewrites that row's tp. Provider failures are caught and dropped, so
 * callers see only missing rows, false or a zero count.
 */
package com.meldabex.adv.report;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.stat.AdvStatContract;
import com.meldabex.adv.stat.AdvStatContract.LogColumns;
import com.meldabex.adv.stat.BaseDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the constructor is private, so the class is used without instances.
 */
public class AdvReportDb extends BaseDbHelper {
	@SuppressWarnings("unused")
	private static final String TAG = "AdvReportDb";

	private AdvReportDb() {
	}

	/**
	 * The null selection matches every row, so the whole log table is emptied; an exception from
	 * the provider is ignored.
	 */
	public static void clearAll(Context context) {
		try {
			context.getContentResolver().delete(LogColumns.CONTENT_URI, null,
					null);
		} catch (Exception e) {
		}
	}

	/**
	 * The error code travels in the record's fetchTime field, as createErrorRecord stores it.
	 */
	public static void insertErrorRecord(Context context, int mediaId,
			ReportType type, int errorCode) {
		try {
			ReportRecord record = ReportRecord.createErrorRecord(mediaId, type,
					errorCode);
			ContentValues values = record.toContentValues();
			context.getContentResolver().insert(LogColumns.CONTENT_URI, values);
		} catch (Throwable t) {
		}
	}

	public static void insertAdvRecord(Context context, int mediaId,
			ReportType type, AdvSource source) {
		try {
			ReportRecord record = ReportRecord.createShowRecord(mediaId, type,
					source);
			ContentValues values = record.toContentValues();
			context.getContentResolver().insert(LogColumns.CONTENT_URI, values);
		} catch (Throwable t) {
		}
	}

	/**
	 * Keeps a launch row (tp 11) for the package. If one exists, the newest match is read back,
	 * its own values are re-sent with only ts set to now, and the update applies to every matching
	 * row. Otherwise the given record is inserted with tp forced to 11. A record with an empty
	 * pkgName writes nothing.
	 */
	private static void upsertLaunchRecord(Context context, ReportRecord record) {
		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(record.pkgName)) {
				return;
			}
			String selection = "pn =? and tp = 11";

			String[] selectionArgs = new String[] { record.pkgName };

			cursor = context.getContentResolver().query(LogColumns.CONTENT_URI,
					null, selection, selectionArgs, "_ID desc");
			if (cursor != null && cursor.moveToFirst()) {
				ReportRecord originRecord = readRecord(cursor);
				ContentValues values = originRecord.toContentValues();
				values.put("ts", System.currentTimeMillis());
				context.getContentResolver().update(LogColumns.CONTENT_URI,
						values, selection, selectionArgs);
			} else {
				ContentValues values = record.toContentValues();
				// The record passed in from markInstallClaimed still carries its install-row type,
				// so tp is overwritten to make this a launch row.
				values.put("tp", 11);
				values.put("ts", System.currentTimeMillis());
				context.getContentResolver().insert(LogColumns.CONTENT_URI,
						values);
			}

		} catch (Throwable t) {

		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Drops rows of one kind that are older than its retention period: Install removes tp 10 rows
	 * after one day, and LaunchApp removes tp 11 rows after 30 days. For any other type, both
	 * values stay 0, so the filter becomes tp=0 with a cutoff of now.
	 */
	public static void deleteExpired(Context context, ReportType type) {
		long duration = 0;
		int code = 0;
		if (type == ReportType.Install) {
			duration = 1000 * 60 * 60 * 24L;
			code = 10;
		} else if (type == ReportType.LaunchApp) {
			// Only the last multiply is done in long: 86,400,000 fits in an int, and times 30L it
			// gives 2,592,000,000, which is beyond int range.
			duration = 1000 * 60 * 60 * 24 * 30L;
			code = 11;
		}
		// Only numbers are concatenated, so no selection args are needed; e.g. now=100,000,000
		// with Install gives "ts<13600000 and tp=10".
		String where = "ts<"
				+ (System.currentTimeMillis() - duration) + " and tp="
				+ code;

		try {
			context.getContentResolver().delete(LogColumns.CONTENT_URI, where,
					null);
		} catch (Throwable t) {
		}
	}

	/**
	 * Queues one insert per AdvData and applies them all in one applyBatch on
	 * AdvStatContract.AUTHORITY. withYieldAllowed lets the provider commit and reopen its
	 * transaction between operations. An exception while building the list drops the whole batch
	 * before anything is applied.
	 */
	public static void insertAdvBatch(Context context, ReportType type,
			List<AdvData> list) {
		try {
			final ContentResolver resolver = context.getContentResolver();
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (AdvData adv : list) {
				ReportRecord record = ReportRecord.createAdvRecord(type, adv);
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(LogColumns.CONTENT_URI);
				builder.withValues(record.toContentValues());
				builder.withYieldAllowed(true);
				operations.add(builder.build());
			}
			resolver.applyBatch(AdvStatContract.AUTHORITY, operations);
		} catch (Throwable t) {
		}
	}

	/**
	 * Each record is deleted by its _id. readRecord fills that id, but toContentValues never
	 * writes it, so only records read back from the table carry their row's id.
	 */
	public static void deleteRecordBatch(Context context,
			List<ReportRecord> records) {
		try {
			final ContentResolver resolver = context.getContentResolver();
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (ReportRecord record : records) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(LogColumns.CONTENT_URI);
				String where = BaseColumns._ID + " = " + record.recordId;
				builder.withSelection(where, null);
				builder.withYieldAllowed(true);
				operations.add(builder.build());
			}
			resolver.applyBatch(AdvStatContract.AUTHORITY, operations);
		} catch (Throwable t) {
		}
	}

	/**
	 * Keeps an install-pending row (tp 10) for adv.pkg, built by createInstallRecord with ts set
	 * to now. If any tp 10 rows exist for the package, all of them are overwritten; otherwise one
	 * row is inserted. An empty pkg writes nothing. The query only tests whether a row exists; its
	 * columns are never read.
	 */
	public static void upsertShowRecord(Context context, AdvData adv) {
		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(adv.pkg)) {
				return;
			}
			String selection = "pn =? and tp = 10";

			String[] selectionArgs = new String[] { adv.pkg };

			cursor = context.getContentResolver().query(LogColumns.CONTENT_URI,
					null, selection, selectionArgs, "_ID desc");
			ReportRecord record = ReportRecord.createInstallRecord(adv);
			ContentValues values = record.toContentValues();

			if (cursor != null && cursor.moveToFirst()) {
				context.getContentResolver().update(LogColumns.CONTENT_URI,
						values, selection, selectionArgs);
			} else {
				context.getContentResolver().insert(LogColumns.CONTENT_URI,
						values);
			}
		} catch (Throwable t) {
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Copies the cursor's current row into a new ReportRecord, using the column names
	 * toContentValues writes plus _id. getColumnIndex returns -1 for an absent column, and the
	 * getter failure that follows is left to the caller's catch.
	 */
	private static ReportRecord readRecord(Cursor cursor) {
		ReportRecord record = new ReportRecord();
		record.recordId = cursor.getInt(cursor
				.getColumnIndex("_id"));
		record.type = cursor
				.getInt(cursor.getColumnIndex("tp"));
		record.pkgName = cursor.getString(cursor
				.getColumnIndex("pn"));
		record.period = cursor.getLong(cursor
				.getColumnIndex("ts"));
		record.rowNumber = cursor.getInt(cursor
				.getColumnIndex("rn"));
		
		record.fetchNum = cursor.getInt(cursor
				.getColumnIndex("r0"));
		record.fetchTime = cursor.getInt(cursor
				.getColumnIndex("r1"));
		
		record.mediaId = cursor.getInt(cursor
				.getColumnIndex("mid"));
		record.placeId = cursor.getInt(cursor
				.getColumnIndex("pid"));
		
		record.adId = cursor.getString(cursor.getColumnIndex("adid"));

		record.custom1 = cursor.getString(cursor
				.getColumnIndex("c1"));
		record.custom2 = cursor.getString(cursor
				.getColumnIndex("c2"));
		record.custom3 = cursor.getString(cursor
				.getColumnIndex("c3"));
		
		record.param1 = cursor.getString(cursor
				.getColumnIndex("p1"));
		record.param2 = cursor.getString(cursor
				.getColumnIndex("p2"));
		
		record.cache = cursor.getString(cursor.getColumnIndex("cache"));

		record.extra1 = cursor.getString(cursor.getColumnIndex("e1"));
		record.extra2 = cursor.getString(cursor.getColumnIndex("e2"));
		record.extra3 = cursor.getString(cursor.getColumnIndex("e3"));
		record.extra4 = cursor.getString(cursor.getColumnIndex("e4"));
		record.extra5 = cursor.getString(cursor.getColumnIndex("e5"));
		
		record.adType = cursor.getInt(cursor.getColumnIndex("adtype"));
		record.title = cursor.getString(cursor.getColumnIndex("title"));
		return record;
	}

	/**
	 * Returns rows of the type, newest _id first, and passes limit=20 to the provider as a URI
	 * query parameter. The list is empty on a null or empty cursor, and holds whatever was read
	 * before any failure.
	 */
	public static List<ReportRecord> queryRecordsByType(Context context, ReportType type) {
		Cursor cursor = null;
		List<ReportRecord> items = new ArrayList<ReportRecord>();
		try {
			final Uri uri = LogColumns.CONTENT_URI.buildUpon()
					.appendQueryParameter("limit", "20").build();
			String selection = "";
			// All covers every code from Show's up to LaunchApp's, inclusive; any other type
			// matches only its own code.
			if(ReportType.All == type){
				selection = "tp >= " + ReportType.Show.getCode() + " and tp <= " + ReportType.LaunchApp.getCode();
			}else{
				selection = "tp = " + type.getCode();
			}
			cursor = context.getContentResolver().query(uri, null, selection, null,
					"_ID desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return items;
			}
			do {
				items.add(readRecord(cursor));
			} while (cursor.moveToNext());
		} catch (Throwable t) {
			return items;
		} finally {
			closeCursor(cursor);
		}
		return items;
	}

	/**
	 * Claims an install for a package shown within the last day. The newest tp 10 row's ts is
	 * compared with now; if it is in time, every tp 10 row for the package is rewritten to
	 * Install's code with ts now, and a launch row is seeded. Returns false for an empty name, no
	 * row, an expired row or any failure.
	 */
	public static boolean markInstallClaimed(Context context, String pkgName) {
		Cursor cursor = null;
		boolean isProcessed = true;
		try {
			if (TextUtils.isEmpty(pkgName)) {
				return false;
			}
			String selection = "pn =? and tp = 10";

			String[] selectionArgs = new String[] { pkgName };

			cursor = context.getContentResolver().query(LogColumns.CONTENT_URI,
					null, selection, selectionArgs, "_ID desc");
			if (cursor != null && cursor.moveToFirst()) {
				long previousTime = cursor.getLong(cursor
						.getColumnIndex("ts"));
				// Example: with ts=1,000, a now of 86,400,999 is still in the window, but
				// 86,401,000 is not, since the test is strict.
				long now = System.currentTimeMillis();
				// 已展示，并且当前时间位于有效期内
				if (now < previousTime + 1000 * 60 * 60 * 24) {
					ReportRecord record = readRecord(cursor);
					ContentValues values = record.toContentValues();
					values.put("tp", ReportType.Install.getCode());
					values.put("ts", now);
					context.getContentResolver().update(
							LogColumns.CONTENT_URI, values, selection,
							selectionArgs);
					// The row as read before the update, still of type 10, seeds or refreshes the
					// package's launch row.
					upsertLaunchRecord(context, record);
				} else {
					isProcessed = false;
				}
			} else {
				isProcessed = false;
			}
		} catch (Throwable t) {
			isProcessed = false;
		} finally {
			closeCursor(cursor);
		}
		return isProcessed;
	}

	/**
	 * A launch event is reported only when at least one tp 11 row for the package was rewritten.
	 */
	public static void onAppLaunched(Context context, String pkgName) {
		int count = markLaunchClaimed(context, pkgName);
		if (count > 0) {
			AdvStatReporter.reportAdvType(context, ReportType.LaunchApp);
		}
	}

	/**
	 * Rewrites every tp 11 row of the package to LaunchApp's code with ts set to now. Returns the
	 * number of rows changed, or 0 when the update throws.
	 */
	private static int markLaunchClaimed(Context context, String pkgName) {
		int result = 0;
		try {
			String selection = "pn =? and tp = 11";

			String[] selectionArgs = new String[] { pkgName };

			ContentValues values = new ContentValues();
			values.put("tp", ReportType.LaunchApp.getCode());
			values.put("ts", System.currentTimeMillis());

			result = context.getContentResolver().update(
					LogColumns.CONTENT_URI, values, selection,
					selectionArgs);

		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * An install event is reported only when markInstallClaimed found a row still inside its
	 * one-day window.
	 */
	public static void onPackageInstalled(Context context, String pkgName) {
		boolean isProcessed = markInstallClaimed(context, pkgName);
		if (isProcessed) {
			AdvStatReporter.reportAdvType(context, ReportType.Install);
		}
	}
}
