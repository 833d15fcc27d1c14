/*
 * Loads images from URLs on background threads and caches them by URL, using soft references the
 * garbage collector may clear. loadDrawable returns a cached image at once. Otherwise it returns
 * null and later hands the image to the callback on the main thread.
 */
package com.calrivel.hourroom.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片；已加载过的直接从缓存返回
 */
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		// A cleared soft reference counts as a cache miss and triggers a fresh download.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// When download or decoding fails nothing is posted, so the callback is not called
				// for that URL.
				if (drawable != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The cache write happens inside the main-thread runnable, next to the
							// callback.
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
							imageCallback.imageLoaded(drawable, imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
