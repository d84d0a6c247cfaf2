/*
 * Lets the signed-in user change their password by typing the old one and the new one twice. Three
 * text watchers keep the submit button disabled until all three fields have text. On submit, the
 * inputs are checked on this device against the stored password and then posted to the server. A
 * successful reply is saved back to preferences with the new password, and the screen then closes.
 * Results are turned into toasts and dialog dismissal through a Handler that is shared by the
 * network callback and the JSON parser.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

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

import com.google.gson.Gson;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.UserBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class S_ResetPsdActivity extends BaseActivity {
    @ViewInject(R.id.psd_old)
    EditText psd_old_et;
    @ViewInject(R.id.psd_new)
    EditText psd_new_et;
    @ViewInject(R.id.psd_new_sure)
    EditText psd_new_sure_et;
    @ViewInject(R.id.commit_reset)
    Button commitReset;

    /**
     * Latest text of each field, written by its watcher's onTextChanged; each stays null until
     * that field is first edited, so the button stays disabled until all three have been typed in.
     */
    private CharSequence oldPsdTemString, newPsdTemString, reNewPsdTemString;
    /**
     * Trimmed field values captured on submit; psdNewTx is kept so analysisJson can store it as
     * the new password after the server accepts.
     */
    private String psdOldTx, psdNewTx, psdNewSuerTx;

    private Handler handler;
    private static final int RESET_SUCCESS=1;
    private static final int RESET_FAIL=2;
    private MyProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Preferences must be initialised before commit and validate read the user ID, password
        // and token from them.
        SharedPreferencesUtil.initPreferences(getApplicationContext());
        initHandler();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_repsd);
        ViewUtils.inject(this);

        psd_old_et.addTextChangedListener(oldPsdTextWatcher);
        psd_new_et.addTextChangedListener(newPsdTextWatcher);
        psd_new_sure_et.addTextChangedListener(reNewPsdTextWatcher);

        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("修改密码");

        // Starts disabled; only the watchers enable it, once every field is non-empty.
        commitReset.setEnabled(false);
    }

    @Override
    protected void loadData() {

    }

    /**
     * All three watchers share one rule: each records its own field, then re-checks all three. For
     * example, old "abc", new "abcdef" and confirm empty gives a gray, disabled button; typing one
     * character into confirm turns it blue and enables it.
     */
    TextWatcher oldPsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            oldPsdTemString = charSequence;

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both the null check and the length check are needed, because a field that was typed
            // into and then cleared leaves an empty, non-null sequence.
            if (oldPsdTemString!=null && newPsdTemString!=null && reNewPsdTemString!=null &&
                    oldPsdTemString.length()>0 && newPsdTemString.length()>0 && reNewPsdTemString.length()>0){
                commitReset.setBackgroundResource(R.drawable.btn_blue);
                commitReset.setEnabled(true);
            }else{
                commitReset.setBackgroundResource(R.drawable.btn_gray);
                commitReset.setEnabled(false);
            }
        }
    };
    TextWatcher newPsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            newPsdTemString = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (oldPsdTemString!=null && newPsdTemString!=null && reNewPsdTemString!=null &&
                    oldPsdTemString.length()>0 && newPsdTemString.length()>0 && reNewPsdTemString.length()>0){
                commitReset.setBackgroundResource(R.drawable.btn_blue);
                commitReset.setEnabled(true);
            }else{
                commitReset.setBackgroundResource(R.drawable.btn_gray);
                commitReset.setEnabled(false);
            }
        }
    };
    TextWatcher reNewPsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            reNewPsdTemString = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (oldPsdTemString!=null && newPsdTemString!=null && reNewPsdTemString!=null &&
                    oldPsdTemString.length()>0 && newPsdTemString.length()>0 && reNewPsdTemString.length()>0){
                commitReset.setBackgroundResource(R.drawable.btn_blue);
                commitReset.setEnabled(true);
            }else{
                commitReset.setBackgroundResource(R.drawable.btn_gray);
                commitReset.setEnabled(false);
            }
        }
    };

    @com.lidroid.xutils.view.annotation.event.OnClick(R.id.btnBack)
    private void back(View view){
        finish();
    }

    @com.lidroid.xutils.view.annotation.event.OnClick(R.id.commit_reset)
    private void commit(View view){
        // The network is checked before validation, so with no connection the user sees only the
        // connection toast, even when the input is invalid.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
            return;
        }
        psdOldTx = psd_old_et.getText().toString().trim();
        psdNewTx = psd_new_et.getText().toString().trim();
        psdNewSuerTx = psd_new_sure_et.getText().toString().trim();
        // The request is sent only when validate returns true; validate shows its own toast on
        // each failure.
        if (validate(psdOldTx, psdNewTx, psdNewSuerTx)){
            String userID = SharedPreferencesUtil.getUserID();
            String password = SharedPreferencesUtil.getPassWord();
            String token = SharedPreferencesUtil.getToken();
            Loading("正在修改密码");
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("UserID", userID);
            // validate has already confirmed that the typed old password equals this stored value,
            // so both carry the same text.
            requestParams.addBodyParameter("OldPassword", password);
            // The confirmation value is sent; validate guarantees that it equals the new password.
            requestParams.addBodyParameter("Password", psdNewSuerTx);
            requestParams.addBodyParameter("Token", token);
            httpUtils.send(HttpRequest.HttpMethod.POST, Config.ResetPsdUrl, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // the response carries the user's token, so it is not logged
                    Log.e("TAG", "onSuccess:获取修改结果");
                    try {
                        // The dialog is dismissed before parsing, so a reply with Success false
                        // leaves only the server's message toast.
                        disMissDialog();
                        analysisJson(responseInfo.result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply is routed through the handler's fail branch; its
                        // second dismiss is harmless because disMissDialog checks isShowing.
                        handler.sendEmptyMessage(RESET_FAIL);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("TAG", "onFailure: 修改失败失败");
                    // The failure text is matched exactly against the timeout exception's class
                    // name; any other text gets the generic failure toast.
                    if (s.equals("java.net.SocketTimeoutException")) {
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
     * Checks run in a fixed order and stop at the first failure, with one toast each. Lengths are
     * of the trimmed text and must be 6 to 16 inclusive. For example, old "12345" (5) gives the
     * old-password length toast, and new "abcdef" with confirm "abcdeg" gives the mismatch toast
     * before the stored password is ever compared.
     */
    private boolean validate(String psdOldTx, String psdNewTx, String psdNewSuerTx) {
        boolean result=false;
        if (psdOldTx.length()>=6 && psdOldTx.length()<=16){
            if (psdNewTx.length()>=6 && psdNewTx.length()<=16 && psdNewSuerTx.length()>=6 && psdNewSuerTx.length()<=16){
                if (!psdNewTx.equals(psdNewSuerTx)){
                    Toast_Util.ToastTisString(getApplicationContext(),"前后输入密码不一致！");
                }else if(!psdOldTx.equals(SharedPreferencesUtil.getPassWord())){
                    Toast_Util.ToastTisString(getApplicationContext(),"密码输入错误！");
                }else{
                    result=true;
                }
            }else{
                Toast_Util.ToastTisString(getApplicationContext(),"请输入6~16位新密码！");
            }
        }else{
            Toast_Util.ToastTisString(getApplicationContext(),"请输入6~16位密码！");
        }
        return result;
    }

    private void analysisJson(String stringData) throws JSONException {
        JSONObject json = new JSONObject(stringData);
        // getBoolean throws JSONException when "Success" is missing, and commit's catch turns that
        // into the fail message.
        Boolean isSuccess = json.getBoolean("Success");
        if (isSuccess) {
            Gson gson = new Gson();
            String data = json.getString("Data");
            // "Data" is read as a string and decoded by Gson into the full user record returned by
            // the server.
            UserBean userBean = gson.fromJson(data, UserBean.class);
            //保存用户信息
            SharedPreferencesUtil.saveUserDataToPreferences(userBean.getTelPhone(), userBean.getUserID(), userBean.getUserName(), psdNewTx, userBean.getUserRoles(),
                    userBean.getTrueName(), userBean.getAvatarUrl(), userBean.getSchoolID(), userBean.getStage(), userBean.getEditionID(), userBean.getAward(),
                    userBean.getSecurityPhone(), userBean.getSource(), userBean.getLastLoginDate(), userBean.getToken());
            // Only this path closes the screen; the handler runs finish after the success toast.
            handler.sendEmptyMessage(RESET_SUCCESS);
        } else {
            // On a refusal the activity stays open with the server's message, so the user can
            // retry.
            Toast_Util.ToastTisString(getApplicationContext(), json.get("Message").toString());
        }

    }

    private void initHandler(){
        // The Handler is built without a Looper argument, so it binds to the thread that calls
        // initVariables and runs its callbacks there.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case RESET_SUCCESS:
                        Toast_Util.ToastTisString(getApplicationContext(), "修改密码成功");
                        disMissDialog();
                        finish();
                        break;
                    case RESET_FAIL:
                        disMissDialog();
                        Toast_Util.ToastTisString(getApplicationContext(), "修改密码失败");
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Each call replaces the dialog field, so disMissDialog only reaches the most recently shown
     * dialog; it cannot be cancelled by the user.
     */
    private void Loading(String s) {
        dialog = new MyProgressDialog(this, s);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * The guard makes repeated calls safe, which matters because success and failure paths may
     * each dismiss.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
