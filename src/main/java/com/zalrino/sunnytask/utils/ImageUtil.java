/*
 * Shows images for a unit in views, preferring a copy already on disk and otherwise downloading to
 * that location first. Download callbacks post a message carrying the view, the file path and an
 * optional adapter to a Handler. The Handler decodes the saved file into the view or shows the
 * fallback drawable, and refreshes the adapter when one was given. The Handler is bound to the
 * thread that builds the instance, so construct it where views may be touched. The grid variant
 * leaves both cases to BitmapUtils.display.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrino.sunnytask.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Each display call overwrites imageView, path and adapter. A download hands its own view, path and
 * adapter back with its message, and the handler puts them in these fields before reading them.
 */
public class ImageUtil  {
	private final String TAG = "ImageUtil";
	private BitmapUtils utils;
	private ImageView imageView;
	Bitmap mBitmap;
	private String path;
	private BaseAdapter adapter;
	public ImageUtil(Context context) {
		// Only the grid variant uses BitmapUtils; the Handler exists before any download can post
		// to it.
		utils = new BitmapUtils(context);
				createHandler();
				displayConfig = new BitmapDisplayConfig();
				displayConfig.setLoadFailedDrawable(context
						.getResources().getDrawable(R.drawable.defauft));
				displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);



	}

	private Handler handler;

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				try {
					// The senders fix the array layout as view, path, then adapter or null. A
					// wrong type or length throws and is caught below, leaving the view unchanged.
					Object[] target = (Object[]) msg.obj;
					imageView = (ImageView) target[0];
					path = (String) target[1];
					adapter = (BaseAdapter) target[2];
					// Download success sends 4097 or 1118486, and failure sends 4098 or 1118487;
					// only the second code of each pair touches the adapter.
					switch (msg.what) {
					case 4097:
						if(null != mBitmap){
							mBitmap = null;
						}
						mBitmap = BitmapFactory.decodeFile(path);
						imageView.setImageBitmap(mBitmap);
						break;
					case 4098:
						// The fallback is set as the view background; the image drawable is not
						// changed here.
						imageView.setBackgroundResource(R.drawable.defauft);
						break;
					case 1118486:
						if(null != mBitmap){
							mBitmap = null;
						}
						mBitmap = BitmapFactory.decodeFile(path);
						imageView.setImageBitmap(mBitmap);
						adapter.notifyDataSetChanged();
						break;
						case 1118487:
							imageView.setBackgroundResource(R.drawable.defauft);
							adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;

			}
		});

	}
BitmapDisplayConfig displayConfig;

    public void selectImageSourceDisplay(GridView view,
			  String unitId, String url) {
		
		// The local copy is used when the path QuestionUtil derives for this unit and URL exists;
		// otherwise the encoded remote URL is passed, and BitmapUtils loads either one.
		String path = QuestionUtil.cutUrlString(unitId, url);
		
		File file = new File(path);
		if (file.exists()) {
			utils.display(view, path);
		} else {
			utils.display(view, QuestionUtil.encodeUrl(url));
		}

	}


	public void selectImageSourceDisplay2(ImageView view, String unitId,
										  String url) {
		imageView = view;
		try {
			String encodedUrl = QuestionUtil.encodeUrl(url);
			// The file name is everything after the last slash of the encoded URL, so
			// .../unit/a.png gives a.png; with no slash, lastIndexOf returns -1 and the whole
			// string is used.
			String Filename = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1,
					encodedUrl.length());
			Log.e(TAG, Filename);
			if (FileUtils.isExsitUnitImage(unitId, Filename)) {
				path = FileUtils.getUnitImageDir(unitId) + Filename;
				if (mBitmap != null) {
					mBitmap = null;
				}
				mBitmap = BitmapFactory.decodeFile(path);
				imageView.setImageBitmap(mBitmap);
			} else {
				// The download target is the path the existence check looked at, so a later call
				// for this URL finds the file and skips the network.
				path = FileUtils.getUnitImageDir(unitId) + Filename;
				HttpUtils httpUtils = new HttpUtils();
				try {
					encodedUrl = new String(encodedUrl.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Built per call so the reply reaches this call's view and path; slot 2 is null
				// because the codes sent below never read the adapter.
				final Object[] target = {view, path, null};
				httpUtils.download(encodedUrl, path, new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						handler.obtainMessage(4097, target).sendToTarget();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.obtainMessage(4098, target).sendToTarget();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void selectImageSourceDisplay3(BaseAdapter adapter,ImageView view, String unitId,
										  String url) {
		imageView = view;
		this.adapter=adapter;
		try {
			String encodedUrl = QuestionUtil.encodeUrl(url);
			String Filename = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1,
					encodedUrl.length());
			Log.e(TAG, Filename);
			// Same flow as selectImageSourceDisplay2, except that the local decode is not kept in
			// mBitmap and the download messages also refresh the adapter.
			if (FileUtils.isExsitUnitImage(unitId, Filename)) {
				path = FileUtils.getUnitImageDir(unitId) + Filename;
				imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			} else {
				path = FileUtils.getUnitImageDir(unitId) + Filename;
				HttpUtils httpUtils = new HttpUtils();
				try {
					encodedUrl = new String(encodedUrl.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				final Object[] target = {view, path, adapter};
				httpUtils.download(encodedUrl, path, new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						handler.obtainMessage(1118486, target).sendToTarget();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.obtainMessage(1118487, target).sendToTarget();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CustomBitmapLoadCallBack  extends BitmapLoadCallBack<ImageView> {

		public CustomBitmapLoadCallBack(View imageView) {
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

			// Replaces the default display with a fade-in from transparent.
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}

	}

	private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	/**
	 * Cross-fades from the shared transparent drawable to the bitmap over 1500 ms; wrapping the
	 * bitmap with the view's resources sets its density.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(1500);
	}
}
