/*
 * Stores ad group and config JSON as UTF-8 files in an "adv" disk directory and reads them back
 * into parsed model objects. Ad groups are keyed by their type's mid, and config responses by a
 * name the caller gives. Every path runs through getCacheFile, which encodes the raw key into the
 * file name. The read helpers return null on any failure and writeCache drops failures silently,
 * while isExpired judges freshness from the group's own stored time and lifetime.
 */
package com.meldabex.adv.net;

import android.content.Context;

import com.android.volley.network.RequestManager;
import com.meldabex.adv.core.config.ConfigResult;
import com.meldabex.adv.core.model.AdvGroup;
import com.meldabex.adv.core.model.ConfigParser;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.util.ConfigCodec;
import com.meldabex.adv.util.StringCodec;

import java.io.File;

import org.json.JSONObject;

/**
 * The cache class for AdvGroup.
 */
public class AdvDataCache {
    private static final String TAG = "DataCache";

    /**
     * One day in milliseconds (86,400,000); seven times that is 604,800,000, which still fits in
     * an int.
     */
    private static final int CACHE_TTL_MS = 24 * 60 * 60 * 1000;

    public static final boolean DEBUG = false;

    /**
     * Reads the file named after the type's mid, parses it into an AdvGroup and tags it with
     * advType. Any exception while reading, decoding, parsing or tagging yields null, so callers
     * must treat null as no usable cache.
     */
    static AdvGroup readAdvData(Context context, AdvType advType) {
        AdvGroup advGroup = null;
        try {
            String fileName = String.valueOf(advType.getMid());
            final byte[] buffer = ConfigCodec.readFile(getCacheFile(context, fileName));
            final String content = new String(buffer, "UTF-8");
            JSONObject response = new JSONObject(content);
            advGroup = ConfigParser.parseAdvGroup(response);
            // The type comes from the caller rather than the stored JSON, so the returned group
            // carries the caller's type.
            advGroup.setAdvType(advType);
        } catch (Exception e) {
            advGroup = null;
        }
        return advGroup;
    }

    /**
     * Same read path as readAdvData, but the file is named by an arbitrary caller key and parsed
     * as a ConfigResult; any failure returns null.
     */
    static ConfigResult readCachedResponse(Context context, String fileName) {
        ConfigResult response = null;
        try {
            final byte[] buffer = ConfigCodec.readFile(getCacheFile(context, fileName));
            final String content = new String(buffer, "UTF-8");
            JSONObject json = new JSONObject(content);
            response = ConfigParser.parseConfigResult(json);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    /**
     * String.valueOf turns a null key into the text "null", so a null key still maps to one fixed
     * file name.
     */
    static final String cacheFileName(String url) {
        return StringCodec.encode(String.valueOf(url));
    }

    /**
     * A null json writes nothing, and exceptions while encoding or writing are swallowed without
     * any signal to the caller.
     */
    public static void writeCache(Context context, String fileName, JSONObject json) {
        if (json != null) {
            File cacheFile = getCacheFile(context, fileName);
            try {
                ConfigCodec.writeFile(json.toString().getBytes("UTF-8"), cacheFile);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Age is the absolute distance between now and the stored cache time, so a stored time in the
     * future also counts by its distance. Example: cacheSeconds 3600 gives 3,600,000 ms, so an age
     * of 4,000,000 ms is expired and 3,000,000 ms is not. A null group always counts as expired.
     */
    public static boolean isExpired(AdvGroup adv) {
        if (adv != null) {
            long time = System.currentTimeMillis() - adv.getCacheTime();
            // the cache lifetime is capped at seven days
            long maxTime = Math.min(adv.getCacheSeconds() * 1000L, CACHE_TTL_MS * 7);
            if (maxTime >= Math.abs(time)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Only checks that the mid-keyed file exists, not whether it parses or has expired.
     */
    static boolean hasCache(Context context, AdvType advType) {
        String fileName = String.valueOf(advType.getMid());
        File cacheFile = getCacheFile(context, fileName);
        if(cacheFile != null && cacheFile.exists()){
            return true;
        }
        return false;
    }

    /**
     * Returns false when the file was not deleted, including when it did not exist or an exception
     * was thrown.
     */
    static boolean deleteCache(Context context, String fileName) {
        try {
            File cacheFile = getCacheFile(context, fileName);
            return cacheFile.delete();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Creates the "adv" directory on first use so later writes have a parent; the mkdirs result is
     * not checked. The raw name is encoded here, so callers pass unencoded keys such as a mid or a
     * URL.
     */
    public static File getCacheFile(Context context, String fileName) {
        File cacheDir = RequestManager.getDiskFileDir(context, "adv");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, cacheFileName(fileName));
    }

}
