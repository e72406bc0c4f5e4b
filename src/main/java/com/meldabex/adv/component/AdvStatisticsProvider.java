package com.meldabex.adv.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.meldabex.adv.stat.AdvStatContract;
import com.meldabex.adv.stat.AdvStatContract.ConfigColumns;
import com.meldabex.adv.stat.AdvStatContract.LogColumns;

/**
 * The SDK's statistics database: kept report records (log) and daily counts (config).
 */
public class AdvStatisticsProvider extends ContentProvider {
    private static final String DB_NAME = "adv_stat.db";
    private static final int DB_VERSION = 1;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AdvStatContract.AUTHORITY, LogColumns.TABLE, 1);
        MATCHER.addURI(AdvStatContract.AUTHORITY, ConfigColumns.TABLE, 2);
    }

    private DbHelper helper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + LogColumns.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " tp INTEGER, pn TEXT, ts INTEGER, rn INTEGER, mid INTEGER, pid INTEGER,"
                    + " r0 INTEGER, r1 INTEGER, adid TEXT, p1 TEXT, p2 TEXT, c1 TEXT, c2 TEXT, c3 TEXT,"
                    + " cache TEXT, e1 TEXT, e2 TEXT, e3 TEXT, e4 TEXT, e5 TEXT, adtype INTEGER, title TEXT)");
            db.execSQL("CREATE TABLE " + ConfigColumns.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " mid INTEGER, pid INTEGER, sid INTEGER, num INTEGER, type INTEGER, period INTEGER,"
                    + " c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT, c5 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
                return LogColumns.TABLE;
            case 2:
                return ConfigColumns.TABLE;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * The selection goes inside WHERE ( ... ), so a caller may close it early to add a GROUP BY.
     * A "limit" query parameter limits the rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter("limit"));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
