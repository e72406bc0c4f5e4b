/*
 * Gives the helpers over the statistics provider one cursor-closing routine that skips null or
 * already closed cursors and swallows any failure from close.
 */
package com.meldabex.adv.stat;

import android.database.Cursor;

/**
 * Base of the helpers over the statistics provider.
 */
public class BaseDbHelper {

    protected static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }
}
