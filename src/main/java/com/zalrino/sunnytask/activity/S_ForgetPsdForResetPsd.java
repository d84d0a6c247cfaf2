/*
 * Runs the final step of password recovery, where the user sets a new password and sends it to the
 * server. The account, the phone number and the screen that opened this one all arrive as intent
 * extras. Two text watchers enable the commit button once both fields hold text. On commit the
 * code checks the network and validates the two entries, shows a progress dialog and POSTs UserID
 * and Password. analysisJson turns the reply into a handler message, and the handler shows the
 * result; on success it stores the new password and opens login.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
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

import org.json.JSONException;
import org.json.JSONObject;

// 修改密码界面
public class S_ForgetPsdForResetPsd extends BaseActivity {
    /**
     * Receives RESET_SUCCESS or RESET_FAIL from analysisJson and from the JSON error path, so the
     * toast, dialog dismissal and navigation for both outcomes run in one place.
     */
    private Handler handler;
    private static final int RESET_SUCCESS = 1;
    private static final int RESET_FAIL = 2;
    private String userNameString;
    @ViewInject(R.id.user_name)
    TextView userName;
    @ViewInject(R.id.psd_new)
    EditText psd_new_et;
    @ViewInject(R.id.psd_new_sure)
    EditText psd_new_sure_et;
    @ViewInject(R.id.commit_reset)
    Button commitReset;
    private String userID;
    private String phoneString;
    private String psdNewSuerTx;
    private String psdNewTx;
    private MyProgressDialog dialog;
    private String tag;
    /**
     * Latest text seen by each field's watcher; both stay null until their field is first edited,
     * which keeps the commit button disabled until then.
     */
    private CharSequence newPsdTemString;
    private CharSequence reNewPsdTemString;

    @Override
    protected void initVariables() {
        // The userName extra is only displayed, tag picks the screen back() returns to, userId is
        // posted with the new password, and phone is passed back when returning.
        userNameString = getIntent().getStringExtra("userName");
        tag = getIntent().getStringExtra("tag");
        // The handler is built here with a callback, so it is bound to the looper of the thread
        // that calls initVariables.
        initHandler();
        SharedPreferencesUtil.initPreferences(getApplicationContext());
        userID = getIntent().getStringExtra("userId");
        phoneString = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_forgetpsd_setpsd);
        ViewUtils.inject(this);
        if (userNameString != null) {
            userName.setText("您的用户名是：" + userNameString);
        }
        psd_new_et.addTextChangedListener(newPsdTextWatcher);
        psd_new_sure_et.addTextChangedListener(reNewPsdTextWatcher);
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("重置密码");
        // Starts disabled; only the text watchers turn it on, once both fields hold text.
        commitReset.setEnabled(false);
    }

    @Override
    protected void loadData() {


    }

    @OnClick(R.id.back_tv)
    private void back(View v) {
        // Each known tag reopens the screen it came from, two of them with the phone number; a
        // null or unrecognized tag just finishes this screen.
        if (tag != null && tag.equals("VerifyTelphone")) {
            Intent intent = new Intent(getApplicationContext(), S_PwdForgetVerifyTelActivity.class);
            startActivity(intent);
        } else if (tag != null && tag.equals("S_ForgetPsdByUserActivity")) {
            Intent intent = new Intent(getApplicationContext(), S_ForgetPsdByUserActivity.class);
            intent.putExtra("phone", phoneString);
            startActivity(intent);
        } else if (tag != null && tag.equals("S_FindPsdByTrueNameActivity")) {
            Intent intent = new Intent(getApplicationContext(), S_FindPsdByTrueNameActivity.class);
            intent.putExtra("phone", phoneString);
            startActivity(intent);
        }

        finish();
    }

    @OnClick(R.id.commit_reset)
    private void commit(View v) {
        // Checked before the fields are read, so no dialog or request starts while offline.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
            return;
        }
        // Values are trimmed before validation, so " abc123 " counts as six characters and the
        // trimmed value is what gets posted.
        psdNewTx = psd_new_et.getText().toString().trim();
        psdNewSuerTx = psd_new_sure_et.getText().toString().trim();
        if (validate(psdNewTx, psdNewSuerTx)) {
            SharedPreferencesUtil.getPassWord();
            SharedPreferencesUtil.getToken();
            // The dialog cannot be cancelled by the user and is closed only by the handler's two
            // cases or by onFailure.
            Loading("正在修改密码");
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", userID);
            // The confirmation value is sent; validate has already made sure it equals psdNewTx.
            params.addBodyParameter("Password", psdNewSuerTx);
            httpUtils.send(HttpRequest.HttpMethod.POST, Config.ResetPassword, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("TAG", "onSuccess:获取修改结果： " + responseInfo.result);
                    try {
                        // A body that is not JSON or lacks a boolean Success field throws here and
                        // is reported as RESET_FAIL.
                        analysisJson(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(RESET_FAIL);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("TAG", "onFailure: 修改失败失败");
                    // The callback's message string is compared with the timeout exception's class
                    // name to pick the toast text; the dialog is closed in both branches.
                    if ("java.net.SocketTimeoutException".equals(msg)) {
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接超时");
                    } else {
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
                    }

                }
            });


        }


    }

    /**
     * Accepts only when both values are 6 to 16 characters long and equal. For example, "abc12" (5
     * characters) fails the length test, and "abcdef" against "abcdeg" fails the match. Only the
     * first rule that fails is shown to the user.
     */
    private boolean validate(String password, String psdNewSuerTx) {
        // 密码两次都被正确录入

        boolean check = password.length() >= 6 && password.length() < 17&&psdNewSuerTx.length() >= 6 && psdNewSuerTx.length() < 17;
        if (!check) {
            Toast_Util.ToastTisString(getApplicationContext(), "请输入6~16位新密码！");
        } else {

            if (!password.equals(psdNewSuerTx)) {
                check = false;
                Toast_Util.ToastTisString(getApplicationContext(), "前后输入密码不一致！");
            }
        }
        return check;
    }

    private void analysisJson(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        Boolean isSuccess = jsonObject.getBoolean("Success");
        // Any reply with Success false leads to the same generic failure toast; no text from the
        // server is shown.
        if (isSuccess) {
            handler.sendEmptyMessage(RESET_SUCCESS);
        } else {
            handler.sendEmptyMessage(RESET_FAIL);
        }


    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case RESET_SUCCESS:
                        Toast_Util.ToastTisString(getApplicationContext(), "重置密码成功");
                        // The stored password is updated before the jump to login, and this screen
                        // finishes so Back does not return to it.
                        SharedPreferencesUtil.savaPsd(psdNewTx);
                        disMissDialog();
                        Intent intent = new Intent(S_ForgetPsdForResetPsd.this, S_LoginActivity.class);
                        startActivity(intent);
                        S_ForgetPsdForResetPsd.this.finish();

                        break;
                    case RESET_FAIL:
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "重置密码失败");
                        break;

                }
                // Returning false means the Handler's own handleMessage still runs after this
                // callback.
                return false;
            }
        });
    }

    /**
     * Field initializers run at construction, so both watchers exist before initViews attaches
     * them. Each one records its own field's text and then checks both fields, so the button is
     * enabled only while both are non-empty.
     */
    TextWatcher newPsdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            newPsdTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (newPsdTemString != null && reNewPsdTemString != null && newPsdTemString.length() > 0 && reNewPsdTemString.length() > 0) {
                commitReset.setBackgroundResource(R.drawable.btn_blue);
                commitReset.setEnabled(true);
            } else {
                commitReset.setBackgroundResource(R.drawable.btn_gray);
                commitReset.setEnabled(false);
            }
        }
    };
    /**
     * Mirrors newPsdTextWatcher for the confirmation field; because both watchers run the same
     * check, typing in either field updates the button.
     */
    TextWatcher reNewPsdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            reNewPsdTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (newPsdTemString != null && reNewPsdTemString != null && newPsdTemString.length() > 0 && reNewPsdTemString.length() > 0) {
                commitReset.setBackgroundResource(R.drawable.btn_blue);
                commitReset.setEnabled(true);
            } else {
                commitReset.setBackgroundResource(R.drawable.btn_gray);
                commitReset.setEnabled(false);
            }
        }
    };

    /**
     * Each call creates a new dialog and replaces the reference, so disMissDialog reaches only the
     * latest one.
     */
    private void Loading(String word) { // 这里面是使progressdialog显示的方法。
        dialog = new MyProgressDialog(this, word);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every failure path can
     * call it.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
