/*
 * Base for the app's screens. onCreate sets a translucent status bar and no title, prepares
 * SharedPreferencesUtil and adds the activity to the application's activities list, then calls
 * initVariables and initViews. loadData runs on every resume, and Back clears the session and
 * finishes.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	@SuppressWarnings("unused")
	private final String TAG = BaseActivity.class.getSimpleName();
	protected abstract void initVariables();
	
	protected abstract void initViews(Bundle savedInstanceState);
	protected abstract void loadData();
	
	private long exitTime = 0;

	@Override
	@TargetApi(19)
	protected void onCreate(Bundle savedInstanceState) {		
		//umeng
		MobclickAgent.setDebugMode(true);
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏 
		// requestWindowFeature must come before any setContentView, so subclasses set their layout
		// only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏

		//初始化SharedPreferencesUtil
		SharedPreferencesUtil.initPreferences(this);
		MyApplication app = (MyApplication) getApplication();
		app.activities.add(this);
		initVariables();
		initViews(savedInstanceState);
	}

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        // This runs on each resume, not only once, so data reloads whenever the screen comes back
        // to the foreground.
        loadData();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// One Back press clears the shared Session and closes this activity; other keys get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {	
				//清除一些数据
			    Session.getSession().cleanUpSession();//clean up
				finish();			
				return true; 		
		}
		return super.onKeyDown(keyCode, event);
	}
}
