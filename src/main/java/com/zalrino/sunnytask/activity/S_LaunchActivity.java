/*
 * Splash screen that first checks the app version and then, after a delay, opens the login screen.
 * The version check reports back through mhandler: NO_UPDATE schedules a 2-second Timer that posts
 * the launch message, and HAS_UPDATE shows the upgrade prompt. The launch case opens login and
 * increments a stored launch counter, but only while the screen is running. onPause cancels the
 * timer, and onResume resends the launch message when a scheduled jump has not yet happened.
 */
package com.zalrino.sunnytask.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.Timer;
import java.util.TimerTask;

public class S_LaunchActivity extends BaseActivity {
    /**
     * Message code used both by the timer and by onResume to trigger the jump to login.
     */
    private static final int launch = 4099;
    private String TAG = "LaunchActivity";
    /**
     * Set when the launch message is sent, and cleared on pause or when the message arrives while
     * paused; isGetTimer records that the timer was ever scheduled.
     */
    private boolean mIsStart;
    private boolean isPause;
    private boolean isGetTimer;
    private Timer mTimer;
    public BitmapUtils bitmapUtils;
    private ImageView loading_iv;
    private UpdataVersionDialog updataVersionDialog;


    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_launch);
        SharedPreferencesUtil.initPreferences(this);
        // Passes mhandler so the version check can report its result back here as a message.
        updataVersionDialog = new UpdataVersionDialog("LaunchActivity", this, mhandler);
        updataVersionDialog.Check_APPVersion(false);
    }

    public Handler mhandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdataVersionDialog.NO_UPDATE:
                    Log.e("update", "更新版本返回信息了");
                    timer();
                    break;
                case UpdataVersionDialog.HAS_UPDATE:
                    //有新版本弹升级框
                    updataVersionDialog.MyDialog("updateVersion", "目前不是最新版本，是否更新", S_LaunchActivity.this);
                    break;
                case launch:
                    //记录打开应用的次数
                    Log.e("update", "跑启动了了===启动布尔值" + mIsStart);
                    // Jumps only if the message arrives while the screen is not paused; otherwise
                    // clearing mIsStart lets onResume resend it.
                    if (mIsStart && !isPause) {
                        // Both branches open login; the count is stored after the jump, so 0
                        // becomes 1 and 3 becomes 4.
                        if (SharedPreferencesUtil.getLaunchTimes() == 0) {
                            //第一次打开保存到本地
                            Intent intent = new Intent();
                            intent.setClass(S_LaunchActivity.this, S_LoginActivity.class);
                            startActivity(intent);
                            S_LaunchActivity.this.finish();
                            SharedPreferencesUtil.saveLaunchTimes(1);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(S_LaunchActivity.this, S_LoginActivity.class);
                            startActivity(intent);
                            S_LaunchActivity.this.finish();
                            SharedPreferencesUtil.saveLaunchTimes(SharedPreferencesUtil.getLaunchTimes() + 1);
                        }
                    } else {
                        //暂停时不跳转，onResume再发一次
                        mIsStart = false;
                    }
                    break;
            }
        }
    };

    private void timer() {
        mTimer = new Timer();
        isGetTimer = true;
        // Runs on the Timer's own thread after 2000 ms, so the jump is passed to mhandler as a
        // message instead of starting the activity from that thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mIsStart = true;
                Message msg = new Message();
                msg.what = launch;
                mhandler.sendMessage(msg);
                Log.e("update", "跑Timer了");
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        isPause = false;
        super.onResume();
        //如果发送了但是没有跳出去的话。
        if (isGetTimer) {
            if (!mIsStart) {
                Message msg = Message.obtain();
                msg.what = launch;
                mhandler.sendMessage(msg);
                mIsStart = true;
            }
        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
        isPause = true;
        // Cancels a pending jump; clearing mIsStart makes onResume send the launch message again.
        if (mTimer != null) {
            mTimer.cancel();
            mIsStart = false;
        }
    }

}
