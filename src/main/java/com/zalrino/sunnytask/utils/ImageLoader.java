/*
 * Loads bitmaps on a shared two-thread pool and returns them through a callback. Local files are
 * decoded at reduced size and kept in a byte-bounded LRU memory cache keyed by path. URL downloads
 * skip the cache. Results travel through a Handler created on the calling thread, so the load
 * methods need a thread with a Looper.
 */
package com.zalrino.sunnytask.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static ImageLoader mInstance = new ImageLoader();
	private LruCache<String, Bitmap> mMemoryCache = null;
	private int cacheSizeScale = 4;
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);

	private ImageLoader() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// This is computed once, using the initial scale of 4; for example, a 256 MB heap limit
		// gives a 64 MB cache.
		int cacheSize = maxMemory / cacheSizeScale;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are measured in bytes, so the limit is a byte budget; a 400x300
				// ARGB_8888 bitmap has 1600 row bytes and costs 480000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static ImageLoader getInstance() {
		return mInstance;
	}


	public void setCacheSizeScale(int scale) {
		cacheSizeScale = scale;
	}

	public void loadNativeImage(String path, final ImageLoaderCallBack mCallBack) {
		loadNativeImage(path, null, mCallBack);
	}

	public void loadNativeImage(final String path, final Point mPoint, final ImageLoaderCallBack mCallBack) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, path);
			}
		};
		// On a miss, decoding runs on the pool and the message is sent before caching. A null
		// result, such as an undecodable file, still reaches the callback but is not cached, so
		// the next call tries again.
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = decodeThumbBitmapForFile(path, mPoint == null ? 0 : mPoint.x, (mPoint == null ? 0 : mPoint.y));
					Message msg = mHandler.obtainMessage();
					msg.obj = bitmap;
					mHandler.sendMessage(msg);
					addBitmapToMemCache(path, bitmap);
				}
			});
		} else {
			// A cache hit calls back synchronously, on the caller's thread.
			mCallBack.onImageLoader(bitmap, path);
		}
	}

	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		Options opts = new Options();
		// The first pass reads only width and height, so the sample size is chosen before pixels
		// are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = computeScale(opts, viewWidth, viewHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private int computeScale(Options opts, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = 200;
			viewHeight = 100;
		}
		int bitmapWidth = opts.outWidth;
		int bitmapHeight = opts.outHeight;
		// Without a target size, 200x100 is used. For example, a 1000x400 image gives a width
		// scale of 5 and a height scale of 4; the smaller value, 4, is taken, giving 250x100. An
		// image that already fits keeps a scale of 1.
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
			inSampleSize = widthScale > heightScale ? heightScale : widthScale;
		}
		return inSampleSize;
	}

	public Bitmap downloadImage(final String url, final ImageLoaderCallBack callBack) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callBack.onImageLoader((Bitmap) msg.obj, url);
			}
		};

		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromUrl(url);
				Message msg = handler.obtainMessage();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		});
		// The bitmap reaches the caller only through the callback; this method always returns
		// null.
		return null;
	}


	public Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			URL mImageUrl = new URL(url);
			con = (HttpURLConnection) mImageUrl.openConnection();
			// Connect and read each time out after 10 seconds; any exception is caught and
			// printed, and the method returns null.
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			con.setDoOutput(false);
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
			if (bitmap == null) {
				Log.e("PersonCenterFragment", "下载失败");
			} else {
				Log.e("PersonCenterFragment", "下载成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept; later bitmaps for that key and null bitmaps
		// are dropped.
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}


	public interface ImageLoaderCallBack {
		public void onImageLoader(Bitmap bitmap, String url);
	}
}
