package com.android.volley.network;

import android.content.Context;
import android.os.Environment;

import com.android.volley.Cache;
import com.android.volley.EnhancedNetwork;
import com.android.volley.EnhancedRequestQueue;
import com.android.volley.Request;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.meldabex.adv.help.init.MagicSdk;

import java.io.File;

/**
 * giving a single access point to the volley queue
 */
public class RequestManager {

	/**
	 * Static initializers run in textual order: the queue and its disk cache are built here,
	 * before the static block starts the queue and keeps the cache reference. Opening the cache
	 * needs MagicSdk's context to be available already.
	 */
	private static EnhancedRequestQueue mRequestQueue = new EnhancedRequestQueue(openCache(),
            new EnhancedNetwork(new HurlStack()));
	private static DiskBasedCache mDiskCache ;
	protected static final boolean DEBUG = false;
	protected static final String TAG = RequestManager.class.getSimpleName();
	/**
	 * 10 MB, or 10,485,760 bytes.
	 */
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024*1024*10; //10M
	
	private RequestManager() {
		// no instances
	}

	static{
		mRequestQueue.start();
		// Expects the queue's cache to be the DiskBasedCache passed in from openCache.
		mDiskCache = (DiskBasedCache) mRequestQueue.getCache();
	}

	public static void addRequest(Request<?> request, Object tag) {
		// A null tag keeps whatever tag the request already has, so cancelAll(tag) only reaches
		// requests tagged before or here.
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
	
	public static EnhancedRequestQueue obtainRequestQueue() {
		return mRequestQueue;
	}

	private static Cache openCache() {
		File cacheDir = getDiskCacheDir(MagicSdk.getInstance().getContext(), "volley");
		return new DiskBasedCache(cacheDir, DEFAULT_DISK_CACHE_SIZE);
	}
	/**
	 * Returns a subdirectory of the app cache directory. Uses external storage
	 * unless it is removable and not mounted, then falls back on internal storage.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath = "magic/"+uniqueName;
		// The resulting path ends in "magic/volley" under whichever base directory is chosen.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						|| !Environment.isExternalStorageRemovable() ?
						new File(context.getExternalCacheDir(), cachePath) :
						new File(context.getCacheDir(), cachePath);
	}

	/**
	 * Same storage choice as getDiskCacheDir, but under the files directory rather than the cache
	 * directory.
	 */
	public static File getDiskFileDir(Context context, String uniqueName) {  
	    String cachePath = "magic/"+uniqueName;  
	    return Environment.MEDIA_MOUNTED.equals(Environment  
	            .getExternalStorageState())  
	            || !Environment.isExternalStorageRemovable() ?  
	            new File(context.getExternalFilesDir(null), cachePath) :  
	            new File(context.getFilesDir(), cachePath);  
	}
	
	public static File getCachedImageFile(String requestUrl) {
		return mDiskCache.getFileForKey(requestUrl);
	}
	public static boolean isFileExists(String requestUrl) {
		File file = getCachedImageFile(requestUrl);
		// Looks up the disk entry keyed by the raw URL; true only if that file exists now.
		return file != null && file.exists();
	}
}
