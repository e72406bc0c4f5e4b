package com.meldabex.adv.stat;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The statistics provider's authority and tables.
 */
public final class AdvStatContract {
    /**
     * Both CONTENT_URIs are built from this value.
     */
    public static final String AUTHORITY = "com.meldabex.adv.stat";

    private AdvStatContract() {
    }

    /**
     * Report records kept for sending: the columns ReportRecord.toContentValues writes.
     */
    public static final class LogColumns implements BaseColumns {
        public static final String TABLE = "log";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /**
     * Daily counts that the capping checks read: the columns ConfigItem.toContentValues writes.
     */
    public static final class ConfigColumns implements BaseColumns {
        public static final String TABLE = "config";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
