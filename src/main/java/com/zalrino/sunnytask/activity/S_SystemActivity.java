/*
 * A settings screen with two confirmed actions: clearing the app's cached files and logging out.
 * Both go through MyDialog, whose confirm button picks the action from a tag. Cache clearing runs
 * on a worker thread and reports back through the shared Handler, which dismisses the progress
 * dialog and shows a toast. The Handler's EXTI_SUCCESS branch wipes the stored user data and opens
 * the login screen with an "outlog" extra; analysisJson sends that message after a successful
 * logout reply.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class S_SystemActivity extends BaseActivity{
	@ViewInject(R.id.clear_session)
	LinearLayout clearLL;
	@ViewInject(R.id.exti)
	LinearLayout extiLL;

	private static final int EXTI_SUCCESS = 1;

	private Handler handler;
	private MyProgressDialog dialog;
	private final String TAG="SystemActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		initHandler();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_system);
		ViewUtils.inject(this);
		SharedPreferencesUtil.initPreferences(getApplicationContext());

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("系统设置");
	}

	@Override
	protected void loadData() {

	}

	@OnClick(R.id.clear_session)
	private void clear(View view){
		MyDialog("center", "您确定要清除缓存吗?");
	}

	@OnClick(R.id.exti)
	private void exti(View view){
		// The connection is checked before the confirmation dialog opens, so logout is never
		// offered offline.
		if(!NetWorkHelper.IsHaveInternet(getApplicationContext())){
			Toast_Util.ToastString(getApplicationContext(), "请连接网络");
			return;
		}
		// The "loginout" tag makes the confirm button log out; any other tag clears the cache
		// instead.
		MyDialog("loginout", "你确定退出当前账号登录？");

	}

	private void analysisJson(String stringData) throws JSONException {
		JSONObject json = new JSONObject(stringData);
		Boolean isSuccess = json.getBoolean("Success");
		if(isSuccess) {
			handler.sendEmptyMessage(EXTI_SUCCESS);
		}else{
			Toast_Util.ToastString(getApplicationContext(),json.getString("Message"));
		}
	}

	@OnClick(R.id.btnBack)
	private void back(View view){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called and the event is still passed to super, so the default back handling
		// runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initHandler(){
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
					case EXTI_SUCCESS:
						disMissDialog();
						// Blank strings and zeros overwrite the stored account fields, so later
						// reads of the user ID or token find no session.
						SharedPreferencesUtil.saveUserDataToPreferences("", "", "", "", 0, 0, "");
						Toast_Util.ToastString(getApplicationContext(), "注销成功");
						Intent intent = new Intent();
						intent.setClass(S_SystemActivity.this, S_LoginActivity.class);
						// Passes an "outlog" extra to the login screen.
						intent.putExtra("outlog", "outlog");
						startActivity(intent);
						finish();
						break;
					case 17895703:
						// cache cleared
						disMissDialog();
						Toast_Util.ToastString(getApplicationContext(),"清除缓存成功");
						break;
					case 17895704:
						// nothing to clear
						disMissDialog();
						Toast_Util.ToastString(getApplicationContext(),"已经没有缓存了");
						break;
					// Unlike the other branches, this one shows a toast without dismissing the
					// progress dialog.
					case 17895731:
						Toast_Util.ToastTisString(getApplicationContext(), "网络状态不好，请重试");
						break;
				}
				return false;
			}
		});
	}

	public void MyDialog(final String tag, String prompt_content) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,s_dialog_removebinding.xml文件中定义view内容
		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
		Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
		// When the prompt is null, the layout's own text in the tips view is kept.
		if (prompt_content != null){
			textView_tips.setText(prompt_content);
		}

		// 为确认按钮添加事件,退出登录或清除缓存
		button_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tag.equals("loginout")){
					S_StringUtils.loginout(TAG, true, S_SystemActivity.this, "正在退出登录");
				}else{
					clearCache();
				}
				// The dialog closes right after the chosen action starts; clearCache shows its own
				// progress dialog.
				dlg.dismiss();
			}

			// Posts only the stored user ID to the exit URL; the reply goes to analysisJson, and
			// only on failure does this callback dismiss the progress dialog itself.
			private void sendExtiLogin() {
				Loading("");
				String userID = SharedPreferencesUtil.getUserID();
				HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
				RequestParams params = new RequestParams();
				params.addBodyParameter("UserID", userID);
				http.send(HttpRequest.HttpMethod.POST, Config.ExtiUrl, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "onSuccess: "+responseInfo.result.toString());
						try {
							analysisJson(responseInfo.result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissDialog();
						if(s.equals("java.net.SocketTimeoutException")){
							Toast_Util.ToastString(getApplicationContext(), "网络连接超时，请重试");
						}else{
							Toast_Util.ToastString(getApplicationContext(), "连接网络失败");
						}
					}
				});

			}
		});

		// 为取消按钮添加事件
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
	}

	private void clearCache(){
		Loading("");
		// File deletion runs off the calling thread; results reach the UI only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//停止播放，并清空静态对象，后续重新new
				MediaPlayerUtil.getInstance().release();//配合设置为null使用
				// Clearing the static instance lets the next getInstance call build a fresh player
				// after the released one.
				MediaPlayerUtil.INSTANCE =null;
				// deleteDir's boolean picks which of the two codes is posted, and each handler
				// branch dismisses the dialog and shows its own toast.
				boolean result = FileUtils.deleteDir(new File(FileUtils.getSunnyTaskRootFile()));
				if (result){
					handler.sendEmptyMessage(17895703);
				}else{
					handler.sendEmptyMessage(17895704);
				}
			}
		}).start();

	}

	/**
	 * Logs the caller's text, then shows a new non-cancelable dialog that replaces any earlier one
	 * held in the field.
	 */
	private void Loading(String s){
		Log.e("SystemActivity", "======发送中。。。。============"+s);
		dialog =new MyProgressDialog(this,s);
		dialog.show();
		dialog.setCancelable(false);
	}
	private void disMissDialog(){
		if(dialog!=null &&dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
