package com.android.volley.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.cache.BitmapLruCache;
import com.android.volley.network.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.meldabex.adv.R;
import com.meldabex.adv.help.GetTopPackageUtil;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager to handle ImageLoader instance, LruBitmapCache instance.
 */
public class ImageCacheManager {
	static String TAG = ImageCacheManager.class.getSimpleName();
	protected static final boolean DEBUG = false;
	/**
	 * Instance field initializers run before the constructor body, so mContext is already set when
	 * the constructor asks it for the activity service.
	 */
	final Context mContext = MagicSdk.getInstance().getContext();
	private static class InstanceHolder {
		/**
		 * Built on the first getInstance call; class initialization makes this single creation
		 * thread-safe without locking.
		 */
		public static final ImageCacheManager INSTANCE = new ImageCacheManager();
	}

	private static AtomicInteger taskId = new AtomicInteger();
	private  Handler mHandler;
	private CleanCacheTask mCleanCacheTask;
	private GetTopPackageUtil mGetTopPackageUtil;
	public static final int DEFAULT_MEM_CACHE_SIZE =1024 * 1024 * 5; //5MB
	public static final int AUTO_CLEAN_CACHE_TIME = 300000; //5min

	public static ImageCacheManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private final ImageLoader mImageLoader;
	private final BitmapLruCache mBitmapLruCache;

	public ImageCacheManager() {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A quarter of the per-app memory class, in bytes: a 64 MB class gives 1024*1024*64/4 =
		// 16,777,216 bytes. Multiplying before dividing keeps the quarter exact.
		int cacheSize = 1024 * 1024 * activityManager.getMemoryClass() / 4;
		mBitmapLruCache = new BitmapLruCache(cacheSize);
		mImageLoader = new ImageLoader(RequestManager.obtainRequestQueue(),mBitmapLruCache);
		// Cleanup checks run on this background thread, off the main thread.
		HandlerThread thread = new HandlerThread("adv-image",Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mHandler = new Handler(thread.getLooper());
		mCleanCacheTask = new CleanCacheTask();
		mGetTopPackageUtil = new GetTopPackageUtil(mContext);
	}

	/**
	 * Evicts the memory cache when the top package is empty or is not this SDK's package.
	 * Otherwise it re-arms itself for another AUTO_CLEAN_CACHE_TIME.
	 */
	class CleanCacheTask implements Runnable{
		@Override
		public void run() {
			String packageName = mGetTopPackageUtil.getTopPackageName();
			if (TextUtils.isEmpty(packageName)
					|| !packageName.equals(MagicSdk.getInstance().getPackageName())) {
				cleanLruCache();
			} else {
				setAutoCleanCache();
			}
		}

	}
	private void setAutoCleanCache() {
		// Removing first keeps at most one pending check, so every load pushes eviction back a
		// full five minutes.
		mHandler.removeCallbacks(mCleanCacheTask);
		mHandler.postDelayed(mCleanCacheTask, AUTO_CLEAN_CACHE_TIME);
	}
	/**
	 * clean lruCache
	 */
	public void  cleanLruCache(){
		if(mBitmapLruCache != null)mBitmapLruCache.evictAll();
	}

	/**
	 * check the image has been cached in memory or not
	 * @param url check url
	 * @return true mean  in memory; false mean not in memory
	 */
	public boolean hasCache(String url) {
		// Uses the 0x0 key, so only bitmaps loaded without a size limit are found.
		String key = getCacheKey(url, 0, 0);
		Bitmap bitmap = mBitmapLruCache.get(key);
		return bitmap != null;
	}

	static class ImageRequest implements IImageRequest{

		private final ImageContainer imageContainer;

		public ImageRequest(ImageContainer imageContainer) {
			this.imageContainer = imageContainer;
		}

		@Override
		public void cancel() {
			imageContainer.cancelRequest();
		}
	}
	public static interface IImageRequest {
		void cancel();
	}
	public IImageRequest loadImage(
			final String requestUrl, final ImageView imageView, final int defaultId) {
		return loadImage(requestUrl, imageView, defaultId,null);
	}
	/**
	 * Init ImageListener and execute the ImageRequest
	 */
	public IImageRequest loadImage(final String requestUrl, final ImageView imageView,
			final int defaultImageResId, int mMaxWidth,int mMaxHeight,final ResultImageLoadListener listener) {
		Drawable defaultImageDrawable = null;
		if (defaultImageResId > 0) {
			// Ids of 0 or below mean no placeholder. The same drawable also serves as the error
			// image, so nothing is shown on failure either.
			defaultImageDrawable = imageView.getResources().getDrawable(defaultImageResId);
		}
		
		// Must run before mImageLoader.get, which may call back at once; the view's task tag has
		// to be in place for that call.
		ImageListener imageListener = createImageListener(imageView,
				defaultImageDrawable,
				defaultImageDrawable,listener);
		ImageContainer imageContainer = mImageLoader.get(requestUrl, imageListener, mMaxWidth, mMaxHeight);
		ImageRequest imageRequest = new ImageRequest(imageContainer);
		setAutoCleanCache();
		return imageRequest;
	}
	public IImageRequest loadImage(final String requestUrl, final ImageView imageView,
			final int defaultImageResId,final ResultImageLoadListener listener) {
		return loadImage(requestUrl, imageView, defaultImageResId, 0,0,listener);
	}
	
	/**
	 * 预加载图片到内存
	 */
	public void preLoadImage(final String requestUrl) {
		if(TextUtils.isEmpty(requestUrl)) return;
		// Skipped when the response is already on disk or the unsized bitmap is already in memory.
		if(RequestManager.isFileExists(requestUrl) || mImageLoader.isCached(requestUrl,0,0))
			return;
		mImageLoader.get(requestUrl, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageContainer imageContainer,boolean isImmediate) {
				if(imageContainer == null)
					Log.e(TAG,"imagecontainer = null "+isImmediate);
			}
			
		});
		setAutoCleanCache();
	}

	/**
	 * Create the image URL specific cache key
	 * 
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 * @return cache key
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		// For url "x.png" with 100 and 200 this yields "#W100#H200x.png"; the capacity is only a
		// starting size.
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
			.append("#H").append(maxHeight).append(url).toString();
	}

	private ImageListener createImageListener(final ImageView imageView,
			final Drawable defaultImageDrawable,
			final Drawable errorImageDrawable,final ResultImageLoadListener listener) {
		// Each request gets a new id stored on the view. A later request on the same view replaces
		// it, which makes earlier listeners stale.
		final Integer forThisTask = taskId.incrementAndGet();
		imageView.setTag(R.id.task_id_for_image_loading, forThisTask);
		 
		return new ImageListener() {
			
			private boolean isTaskAvailable() {
				Integer taskIdOfImageView = (Integer) imageView.getTag(R.id.task_id_for_image_loading);
				return taskIdOfImageView != null && taskIdOfImageView == forThisTask;
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Without a placeholder, an error leaves the view unchanged.
				if (errorImageDrawable != null && isTaskAvailable()) {
					if (listener != null) {
						listener.loadDefeault(imageView, errorImageDrawable);
					} else {
						imageView.setImageDrawable(errorImageDrawable);
					}
				}
			}

			@Override
			public void onResponse(ImageContainer imageContainer,
					boolean isImmediate) {
				// A reused view keeps only the result of its latest request; stale results are
				// dropped.
				if (!isTaskAvailable()) {
					return;
				}
				// A null bitmap arrives on the immediate call while the image is still loading, so
				// the placeholder is shown meanwhile.
				if (imageContainer.getBitmap() != null) {
				    if (listener != null) {
                        listener.loadFinish(imageView, imageContainer.getBitmap());
                    } else {
                        // Immediate results are set directly. Later results cross-fade from the
                        // placeholder over 100 ms.
                        if (isImmediate||defaultImageDrawable == null){
                            imageView.setImageBitmap(imageContainer.getBitmap());
                        } else {
                            Drawable[] layers = new Drawable[2];
                            layers[0] = defaultImageDrawable;
                             layers[1] = new BitmapDrawable(mContext.getResources(), imageContainer.getBitmap());
                            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                            transitionDrawable.setCrossFadeEnabled(true);
                            imageView.setImageDrawable(transitionDrawable);
                            transitionDrawable.startTransition(100);
                        }
                    }
				} else if (defaultImageDrawable != null) {
                    if (listener != null) {
                        listener.loadDefeault(imageView, defaultImageDrawable);
                    } else {
                        imageView.setImageDrawable(defaultImageDrawable);
                    }
				} 
			}
		};
	}
}
