/*
 * Binds a phone number to the logged-in user: the user enters a number, requests an SMS code,
 * types the code and submits, and the server either binds at once or returns a prompt that needs a
 * second confirm request. Network callbacks and the resend countdown thread report back by posting
 * what codes to one main-thread Handler, which makes the button and navigation changes. The tag
 * extra selects a mode that sets the title, commit label, back action and the step after a
 * confirmed bind. The handler is built in initVariables and must exist before anything posts to
 * it.
 */
package com.zalrino.sunnytask.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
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

import org.json.JSONException;
import org.json.JSONObject;

public class S_CompleteUserInfoActivity extends BaseActivity {

	/**
	 * Latest text of the phone field, captured in onTextChanged so either watcher can check both
	 * fields; null until the user first types.
	 */
	private CharSequence telTemString;
	/**
	 * Latest text of the code field, kept for the same two-field check; null until the user first
	 * types in it.
	 */
	private CharSequence validateTemString;
	@ViewInject(R.id.edt_tel)
	EditText userTel;
	@ViewInject(R.id.validate_get)
	Button sendVerfi;
	@ViewInject(R.id.edt_validate)
	EditText validateNum;
	@ViewInject(R.id.btn_set_tel)
	Button commit;
	@ViewInject(R.id.title_tv)
	TextView tvtitle;
	private MyProgressDialog dialog;
	private Handler handler;
	/**
	 * Set true when the SMS request succeeds, false on its failure and when the countdown ends.
	 */
	private boolean isSend;
	private String tag;
	private String relPhone;
	/**
	 * Replaced by handler case 3 after each successful SMS send; it drives the resend countdown.
	 */
	private CountDownThread countDownThread;
	private final String TAG = "ResetTelActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		// Mode selector read once; "CompleteUserInfo" and "reSetTel" are the values handled, and
		// any other value or null keeps the layout's default title and button text and the
		// plain-finish back path.
		tag = getIntent().getStringExtra("tag");
		initHandler();
		SharedPreferencesUtil.initPreferences(getApplicationContext());

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_resettel);
		// Injection must follow setContentView so the annotated views resolve against this layout;
		// the text and listener calls below need them non-null.
		ViewUtils.inject(this);
		if (tag != null && tag.equals("CompleteUserInfo")) {
			tvtitle.setText("完善信息");
			commit.setText("下一步");
		} else if (tag != null && tag.equals("reSetTel")) {
			tvtitle.setText("修改手机");
			commit.setText("确定");
		}
		userTel.addTextChangedListener(telTextWatcher);
		validateNum.addTextChangedListener(validateTextWatcher);
		// Commit starts disabled; afterwards only the two watchers and handler cases 3 and -1
		// change it.
		commit.setEnabled(false);
	}

	@Override
	protected void loadData() {

	}

	@OnClick(R.id.relogin_b)
	private void back(View v) {
		// In complete-info mode back logs the user out through S_StringUtils instead of returning
		// to the previous screen.
		if (tag != null && tag.equals("CompleteUserInfo")) {
			S_StringUtils.loginout(TAG, true, S_CompleteUserInfoActivity.this,"");
		}else {
			finish();
		}
	}

	@OnClick(R.id.btn_set_tel)
	private void commit(View v) {
		// Only checks that the code has at least 4 characters; the phone is sent as typed, without
		// running validate() again.
		if (validateNum.getText().toString().length() < 4) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入4位验证码");
		} else {
				// This progress dialog is closed on each result path: handler cases 5 and 6, the
				// JSON error branch, onFailure, or just before the confirm dialog opens.
				Loading("");
				String verifyCode = validateNum.getText().toString();
				HttpUtils httpUtils = MyHttpUtils
						.getInstence(getApplicationContext());
				RequestParams params = new RequestParams();
				params.addBodyParameter("AppID", "YOUR_APP_ID");
				params.addBodyParameter("UserID",
						SharedPreferencesUtil.getUserID());
				params.addBodyParameter("VerifyCode", verifyCode);
				params.addBodyParameter("Phone", userTel.getText().toString().trim());
				params.addBodyParameter("Token", SharedPreferencesUtil.getToken());
				httpUtils.send(HttpRequest.HttpMethod.POST, Config.VerifyAndBindUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e(TAG, "请求修改手机数据返回:"+ responseInfo.result);
								try {
									JSONObject json = new JSONObject(
											responseInfo.result);
									// Three outcomes: success with empty or null Data means bound
									// directly (case 5); success with Data carries a prompt shown
									// in a confirm dialog; failure sends the server Message to
									// case 6 as a toast.
									if (json.getBoolean("Success")) {
										if (json.get("Data").equals("") || json.isNull("Data")) {
											Message msg = Message.obtain();
											msg.what = 5;
											msg.obj = userTel.getText().toString().trim();
											handler.sendMessage(msg);
										}else {
											disMissDialog();
											MyDialog(json.get("Data").toString());
										}

										 
									} else {
										Message msg = Message.obtain();
										msg.what = 6;
										msg.obj = json.getString("Message");
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									disMissDialog();
									Toast_Util.ToastTisString(getApplicationContext(), "请求数据失败");
								}
							}

							// Builds a two-button dialog from s_dialog_removebinding;
							// setContentView runs after show() so the layout AlertDialog installs
							// when shown does not replace it.
							private void MyDialog(String data) {
								final AlertDialog dlg = new AlertDialog.Builder(S_CompleteUserInfoActivity.this)
										.create();
								dlg.show();
								Window window = dlg.getWindow();
								window.setContentView(R.layout.s_dialog_removebinding);
								TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
								Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
								Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
								if (data != null) {
									textView_tips.setText(data);
								}
								
								button_confirm.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Starts the bind request, then closes this dialog; the
										// request's own progress dialog stays up until its
										// callback.
										confirmBind();
										dlg.dismiss();
									}

									// Sends the same user, phone and token as the verify call but
									// no code, to Config.ConfirmBind.
									private void confirmBind() {
										Loading("");
										String userID = SharedPreferencesUtil.getUserID();
										HttpUtils httpUtils = MyHttpUtils
												.getInstence(getApplicationContext());
										RequestParams params = new RequestParams();
										params.addBodyParameter("AppID", "YOUR_APP_ID");
										params.addBodyParameter("UserID", userID);
										params.addBodyParameter("Phone",userTel.getText().toString().trim());
										params.addBodyParameter("Token", SharedPreferencesUtil.getToken());
										httpUtils.send(HttpRequest.HttpMethod.POST, Config.ConfirmBind, params,
										new RequestCallBack<String>() {

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											Log.i("TAG", "onSuccess: " +responseInfo.result);
											try {
												analysisJson(responseInfo.result);
											} catch (JSONException e) {
												e.printStackTrace();
												disMissDialog();
												Toast_Util.ToastTisString(getApplicationContext(), "请求数据失败");
											}
										}

										private void analysisJson(String result) throws JSONException {
										JSONObject jsonObject = new JSONObject(result);
										// On success Data goes to handler case 7, whose follow-up
										// depends on tag; on failure Message goes to case 6, which
										// closes the progress dialog.
										if (jsonObject.getBoolean("Success")) {
											disMissDialog();
											Message msg = Message.obtain();
											msg.what = 7;
											msg.obj = jsonObject.get("Data");
											handler.sendMessage(msg);
										}else {
											Message msg = Message.obtain();
											msg.what = 6;
											msg.obj = jsonObject.get("Message");
											handler.sendMessage(msg);
										}
										}

										@Override
										public void onFailure(HttpException error,
										String msg) {
												disMissDialog();
												 // The failure message is matched exactly against the
												 // timeout exception name to choose the toast text.
												 if (msg.equals("java.net.SocketTimeoutException")) {
													Toast_Util.ToastString(
															getApplicationContext(),
															"网络连接超时，请重试");
												} else {
													Toast_Util.ToastString(
															getApplicationContext(),
															"连接网络失败");
												}	
										}
									});
									}
								});
								button_cancel.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(dlg != null){
											dlg.dismiss();
										}
									}
								});
							}
							
							@Override
							public void onFailure(HttpException error,
									String msg) {
								disMissDialog();
								if (msg.equals("java.net.SocketTimeoutException")) {
									Toast_Util.ToastTisString(
											getApplicationContext(),
											"网络连接超时");
								} else {
									Toast_Util.ToastTisString(
											getApplicationContext(),
											"网络连接失败");
								}
							}
						});
		}
	}

	@OnClick(R.id.validate_get)
	private void getValidateNum(View v) {
		String telNum = userTel.getText().toString().trim();
		// Connectivity is checked before the number format, so an offline user sees only the
		// network toast.
		if (!NetWorkHelper.IsHaveInternet( S_CompleteUserInfoActivity.this)) {
			Toast_Util.ToastTisString(
					S_CompleteUserInfoActivity.this, "网络连接失败，请检查网络设置");
		} else {
				if (validate()) {
					sendMessege(telNum);
				}
			}
	}
	
	//发送手机信息
	private void sendMessege(String telNum) {
		// Every failure path below closes this dialog; on success handler case 3 closes it.
		Loading("发送短信中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("AppID", "YOUR_APP_ID");
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		params.addBodyParameter("Phone", telNum);
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());
		http.send(HttpRequest.HttpMethod.POST, Config.SendVerifyCodeUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "aaaaaaaaaaaaaaaa=="+responseInfo.result);
						String result = responseInfo.result;
						Log.e(TAG, "result=="+result);
						try {
							analysisJson(result);
						} catch (JSONException e) {
							e.printStackTrace();
							disMissDialog();
							Toast_Util.ToastTisString(getApplicationContext(), "请求数据失败");
						}
					}
					
					private void analysisJson(String result)
							throws JSONException {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getBoolean("Success")) {
							// Success hands off to case 3, which starts the countdown and locks
							// the send button.
							isSend = true;
							handler.sendEmptyMessage(3);
						} else {
							disMissDialog();
							isSend = false;
							Toast_Util.ToastTisString(
									getApplicationContext(), jsonObject.get(
											"Message").toString());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "error=="+msg);
						disMissDialog();
						if (msg.equals("java.net.SocketTimeoutException")) {
							Toast_Util.ToastString(getApplicationContext(), "网络连接超时，请重试");
						} else {
							Toast_Util.ToastString(getApplicationContext(), "连接网络失败");
						}
						isSend = false;
					}
				});
	}

	private boolean validate() {
		boolean result = false;
		String telNum = userTel.getText().toString().trim();
		// Checks run in order empty, format, length not 11, unknown prefix; the empty, length and
		// prefix failures also move focus to the phone field.
		if (telNum.equals("") || telNum.length() == 0) {
			focusTel();
			Toast_Util.ToastTisString(getApplicationContext(), "请输入手机号码");
		} else if (!Verificat.phoneFormat(telNum)) {
			// A failed format check only differs in its toast: numbers over 30 characters get the
			// too-long message.
			if (telNum.length() > 30) {
				Toast_Util.ToastTisString(getApplicationContext(), "输入手机号过长");
			} else {
				Toast_Util.ToastTisString(getApplicationContext(),
						"请输入正确的手机号码");
			}

		} else {
			if (telNum.length() != 11) {
				focusTel();
				Toast_Util.ToastTisString(getApplicationContext(), "非法手机号码");
			} else {
				// count tracks how many prefixes have failed to match the first three digits, and
				// failure is returned only on a mismatch when count equals the array length. With
				// three prefixes and no match count goes 1, 2, 3 and the third mismatch returns
				// false; a match anywhere keeps count below that at each later mismatch, so the
				// loop ends and result is true. An empty prefix array accepts any 11-digit number
				// that passed the format check.
				int count = 1;
				for (int i = 0; i < Config.phone_prefixes.length; i++) {
					if (!Config.phone_prefixes[i].equals(telNum.substring(0, 3))) {
						if (count == Config.phone_prefixes.length) {
							focusTel();
							Toast_Util.ToastTisString(getApplicationContext(),
									"非法手机号码");
							return false;
						}
						count++;
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Volatile because CountDownThread reads it while the main thread writes it in onDestroy and
	 * handler cases 3 and -1.
	 */
	private volatile boolean counting = true;
	/**
	 * Seconds before resend is allowed; decremented by CountDownThread and reset to 60 by handler
	 * case -1.
	 */
	private int secondsLeft = 60;

	private void focusTel() {
		// The field is made focusable first so requestFocus can take effect.
		userTel.setFocusable(true);
		userTel.requestFocus();
	}

	TextWatcher telTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			telTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Commit is enabled only while both fields are non-empty; each watcher repeats this
			// check because either field may be the one edited last.
			if (telTemString != null && validateTemString != null
					&& telTemString.length() > 0
					&& validateTemString.length() > 0) {
				commit.setBackgroundResource(R.drawable.btn_blue);
				commit.setEnabled(true);
			} else {
				commit.setBackgroundResource(R.drawable.btn_gray);
				commit.setEnabled(false);
			}
		}
	};
	TextWatcher validateTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			validateTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (telTemString != null && validateTemString != null
					&& telTemString.length() > 0
					&& validateTemString.length() > 0) {
				commit.setBackgroundResource(R.drawable.btn_blue);
				commit.setEnabled(true);
			} else {
				commit.setBackgroundResource(R.drawable.btn_gray);
				commit.setEnabled(false);
			}
		}
	};

	/**
	 * Ticks once per second: posts case 0 to redraw the label, sleeps, then decrements. Starting
	 * at 60 it posts 60 ticks, and after the 60th sleep secondsLeft reaches 0, so it posts -1 and
	 * breaks, about 60 seconds after start.
	 */
	class CountDownThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (counting) {
				if (secondsLeft == 0) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					break;
				} else {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						// An interrupted sleep is ignored and the count still drops by one.
						sleep(1000);
					} catch (Exception e) {
					}
					secondsLeft--;
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Ends the countdown loop at its next check, which comes after the current sleep and
		// decrement.
		counting = false;
		super.onDestroy();
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so disMissDialog closes the latest
	 * one; dismissal by the back key is turned off below.
	 */
	private void Loading(String des) {
		Log.e(TAG, "======发送中。。。。============" + des);
		dialog = new MyProgressDialog(this, des);
		dialog.show();
		// 不可点击消失
		dialog.setCancelable(false);
	}

	private void disMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// what codes: 0 countdown tick, -1 countdown end, 3 code sent, 4 wrong code, 5
				// bound without confirmation, 6 server error text in obj, 7 bound after
				// confirmation with server text in obj.
				switch (msg.what) {
				case 0:
					sendVerfi.setText("重新发送" + secondsLeft + "s");
					break;
				case -1:
					isSend = false;
					sendVerfi.setEnabled(true);
					sendVerfi.setBackgroundResource(R.drawable.validate);
					sendVerfi.setText("获取验证码");
					commit.setBackgroundResource(R.drawable.btn_gray);
					commit.setEnabled(false);
					// Clearing counting and restoring 60 lets the next case 3 start a fresh thread
					// from a full count.
					counting = false;
					secondsLeft = 60;
					break;
				case 3:
					disMissDialog();
					sendVerfi.setEnabled(false);
					sendVerfi.setBackgroundResource(R.drawable.unvalidate);
					counting = true;
					countDownThread = new CountDownThread();
					countDownThread.start();
					Toast_Util.ToastTisString(getApplicationContext(), "已发送验证码到手机，请查看");
					// Enables commit even if the fields are empty; the watchers take over again at
					// the next edit.
					commit.setBackgroundResource(R.drawable.btn_blue);
					commit.setEnabled(true);
					break;
				case 4:
					disMissDialog();
					Toast_Util.ToastTisString(getApplicationContext(), "验证码错误");
					break;
				case 5:
					disMissDialog();
					Toast_Util.ToastTisString(getApplicationContext(), "绑定手机成功");
					// Saves the phone and opens MainActivity but leaves this activity on the back
					// stack, unlike case 7.
					SharedPreferencesUtil.saveTelPhone(userTel.getText()
							.toString().trim());
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
					break;
				case 6:
					disMissDialog();
					Toast_Util.ToastTisString(getApplicationContext(),
							msg.obj.toString());
					break;
				case 7:
					disMissDialog();
					// Complete-info mode shows the server text, saves the phone, opens
					// MainActivity and finishes; reset mode saves the phone and finishes; any
					// other tag only closes the dialog.
					if (tag != null && tag.equals("CompleteUserInfo")) {
						Toast_Util.ToastTisString(getApplicationContext(),
								msg.obj.toString());
						SharedPreferencesUtil.saveTelPhone(userTel.getText()
								.toString().trim());
						Intent intent1 = new Intent(S_CompleteUserInfoActivity.this,
								MainActivity.class);
						startActivity(intent1);
						finish();
					} else if (tag != null && tag.equals("reSetTel")) {
						Toast_Util.ToastTisString(getApplicationContext(),
								"手机修改成功");
						SharedPreferencesUtil.saveTelPhone(userTel.getText()
								.toString().trim());
						finish();
					}

					break;
				}
				// Returning false lets the Handler's own handleMessage run too, which for a plain
				// Handler does nothing.
				return false;
			}
		});
	}
	
	
	
}
