/*
 * Screen where a teacher picks one or more classes from a popup list and sends a text message to
 * them. onCreate wires the views and starts a POST that fetches the teacher's classes, and getGson
 * turns the reply into class_list. Selection lives in each ClassInfo's isOclick flag, which rows
 * built by PopMenu and PopAdapter toggle and which is echoed into the class text view. Submit runs
 * three checks: the message has non-whitespace text, at least one class is selected, and the edit
 * box tag lock is open. Only then does setSchoolMessage post the JSON form. Loading and
 * disMissDialog show and hide the progress dialog around both requests.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************************************
 *
 * 【名  称】：SchoolConnectDetailsActivty
 * 【摘  要】：校讯通内容提交
 *
 **************************************************************************************************/
public class SchoolConnectDetailsActivty extends BaseActivity implements OnClickListener {
    private LinearLayout mBack_iv;
    private TextView mTitle;
    private Context mContext;
    private ImageView mClass_iv;// 选择班级
    private TextView mClassEd;// 班级名称
    private EditText mEdit;
    private Button mSubmit;
    private MyProgressDialog dialog;
    private AlertDialog dlg;// 自定义dialog
    private PopupWindow popupWindow;// 班级弹出项
    private ListView listView = null;
    PopAdapter adapter;
    private Button wrapText; // 关闭班级弹窗的按钮
    /**
     * getGson replaces this list with a new Gson-built one, so nothing should keep an old
     * reference; each element's isOclick flag is the selection state.
     */
    private List<ClassInfo> class_list = new ArrayList<ClassInfo>();// 班级弹出List
    /**
     * Recomputed from the isOclick flags on every submit click, so it never carries over between
     * clicks.
     */
    private Boolean isSelectClass = false;// 班级是否选择
    private PopupWindow pop;
    private View view_pop;
    /**
     * Last text seen by each watcher; both stay null until their view's text has changed once, and
     * the submit button stays gray until then.
     */
    private CharSequence classEditTemString, textEditTemString;
    boolean openClassesOnLoad = false;
    private String popMaxString = null;
    /**
     * Names shown by PopAdapter; showClasses builds them in class_list order, so row n and
     * class_list entry n are the same class.
     */
    private ArrayList<String> itemList;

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
        // mContext is used later by the dialogs and the inflaters in this class.
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_school_edit);
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mTitle = (TextView) findViewById(R.id.title_tv);
        mTitle.setText(getString(R.string.school_title_edit));
        mBack_iv = (LinearLayout) findViewById(R.id.back_iv);
        mClass_iv = (ImageView) findViewById(R.id.s_c_no_layout_iv2);
        mClassEd = (TextView) findViewById(R.id.s_c_no_layout_iv1);
        // The class text is set by popup taps, so this watcher recolors the submit button whenever
        // the selection changes.
        mClassEd.addTextChangedListener(classWatcher);
        mClassEd.setOnClickListener(this);

        mSubmit = (Button) findViewById(R.id.s_c_submit);
        mEdit = (EditText) findViewById(R.id.editText1);
        mEdit.addTextChangedListener(textWatcher);

        mClass_iv.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        // Loads classes up front so a later tap can open the popup at once; openClassesOnLoad is
        // still false, so this fetch does not open it.
        getClassDate();
        // onClick casts this tag to Boolean, so it must be set before any submit click.
        mEdit.setTag(true);// 防止多次点击发送按钮
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s_c_submit) {
            // Clicks that the QuestionUtil check rejects are dropped with no toast.
            if (!QuestionUtil.isFastDoubleClick(1000)) {
                // Whitespace is stripped only for this test: "  \n" counts as empty, but the raw
                // text, spaces included, is what gets sent.
                if (!TextUtils.isEmpty(replaceBlank(mEdit.getText().toString()))) {
                    isSelectClass = false;
                    for (int j = 0; j < class_list.size(); j++) {
                        if (class_list.get(j).isOclick) {
                            isSelectClass = true;
                        }
                    }
                    // The edit box tag is a send lock. It starts true, is set false here before
                    // the request, and is set back to true on a failed send, a server refusal or
                    // an unreadable reply. After a successful send it stays false and the activity
                    // finishes.
                    if (isSelectClass && (Boolean) mEdit.getTag()) {
                        mEdit.setTag(false);
                        setSchoolMessage(mEdit.getText().toString());
                    } else {
                        // This toast also shows while a send is still pending (tag false), even
                        // when classes are selected.
                        Toast_Util.ToastTisString(getApplicationContext(), "请先选择班级");
                    }
                } else {
                    Toast_Util.ToastTisString(getApplicationContext(), "请输入你要发送的内容");
                }
            }
        } else if (v.getId() == R.id.s_c_no_layout_iv2) { // 选择班级
            showClasses();
        } else if (v.getId() == R.id.s_c_no_layout_iv1) {
            showClasses();
        } else if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.wrap_text) {
            // wrap_text is the close button inside the popup; PopMenu registers this activity as
            // its listener.
            dismiss();
        }
    }

    /**
     * @Title: replaceBlank
     * @Description: 去掉字符串中的空白字符
     */
    public static String replaceBlank(String str) {
        // A null input returns an empty string.
        String dest = "";
        if (str != null) {
            // The \s* alternative already covers tabs and line breaks, so for example " a\tb\n"
            // becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * [展示班级]
     */
    private void showClasses() {
        // Rebuilds the names from class_list each time, so the popup reflects the latest fetch and
        // selection order.
        ArrayList<String> itemList = new ArrayList<String>();
        for (int i = 0; i < class_list.size(); i++) {
            itemList.add(class_list.get(i).getClassName());
        }
        // Drops the reference to the previous popup; the old window is not dismissed here.
        popupWindow = null;
        if (itemList.size() == 0) {
            // With no classes loaded yet, the flag makes the next successful fetch open the popup
            // itself.
            openClassesOnLoad = true;
            getClassDate();
        } else {
            PopMenu(itemList);
        }
    }

    /**
     * @Title: getClassDate
     * @Description: 班级信息
     */
    private void getClassDate() {
        // The progress dialog started here is hidden by getGson on success or by onFailure.
        Loading("正在很努力的加载班级信息...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());// 用户ID
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        // 请求地址
        httpUtils.send(HttpMethod.POST, Config.GetClassesByTeaID, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Fragment_Assign", " " + responseInfo);
                String result = responseInfo.result;
                Log.i("Fragment_Assign", " " + result);
                try {
                    // getGson handles its own parse errors with a toast; this catch only logs
                    // anything else it throws.
                    getGson(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("Fragment_Assign", " Failure");
                // A failed fetch shows no toast and leaves class_list as it was.
                disMissDialog();
            }
        });
    }

    /**
     * @Title: setSchoolMessage
     * @Description: 发送消息
     */
    private void setSchoolMessage(String msgContent) {
        Loading("正在很努力的发送校讯通...");
        JSONArray jsonArray = new JSONArray();
        StringBuffer title = new StringBuffer();// 班级
        // Only selected classes go into the Classes array and the title.
        for (int j = 0; j < class_list.size(); j++) {
            if (!class_list.get(j).isOclick) {
                continue;
            }
            JSONObject jsonClassObject = new JSONObject();// 发送的班级
            // Builds "A,B," from classes A and B; the trailing comma is cut below.
            title = title.append(class_list.get(j).getClassName() + ",");
            try {
                jsonClassObject.put("ClassID", class_list.get(j).getClassID());
                jsonClassObject.put("ClassName", class_list.get(j).getClassName());
                jsonClassObject.put("GradeID", class_list.get(j).getGradeID());
                jsonArray.put(jsonClassObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", SharedPreferencesUtil.getUserID());// 用户id
            // "A,B," becomes "A,B". onClick only calls this method after finding a selected class,
            // so the buffer is never empty here.
            jsonObject.put("Title", title.toString().substring(0, title.toString().length() - 1));
            jsonObject.put("Classes", jsonArray);
            jsonObject.put("MsgContent", msgContent);// 消息内容
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The whole payload travels as one form field, FormData, holding the JSON text.
        params.addBodyParameter(new BasicNameValuePair("FormData", jsonObject.toString()));
        HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
        // 请求地址
        httpUtils.send(HttpMethod.POST, Config.SendSchoolMessage, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A reply without a boolean Success key throws, which reopens the lock in the
                    // catch below.
                    if (jsonObject.getBoolean("Success")) {
                        MobclickAgent.onEvent(getApplicationContext(), "teacher_use_schoolmessage");
                        // On success the lock stays closed; the non-cancelable dialog's confirm
                        // button is the way out, and it closes the screen.
                        MyDialog("发送成功", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disMissDialog();
                                finish();
                            }
                        });
                    } else {
                        mEdit.setTag(true);
                        Toast_Util.ToastTisString(getApplicationContext(), "发送失败！");
                    }
                    // Hides the progress dialog in both branches; on success the result dialog was
                    // already shown above.
                    disMissDialog();
                } catch (Exception e) {
                    mEdit.setTag(true);
                    Toast_Util.ToastTisString(getApplicationContext(), "发送失败");
                    disMissDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                mEdit.setTag(true);
                // A timeout and an exception code of 0 both get the "network unstable" toast;
                // other failures get the plain failure toast.
                if (msg.equals("java.net.SocketTimeoutException")) {
                    Toast_Util.ToastString(getApplicationContext(), "网络不稳定发送失败，请稍后再试");
                } else {
                    if (error.getExceptionCode() == 0) {
                        Toast_Util.ToastString(getApplicationContext(), "网络不稳定发送失败，请稍后再试");
                    } else {
                        Toast_Util.ToastTisString(getApplicationContext(), "发送失败");
                    }
                }

            }
        });
    }

    public void getGson(String result) {
        disMissDialog();
        Log.i("Fragment_Assign", "=========================== " + result);
        // A null or empty body is reported as a network failure and leaves class_list untouched.
        if (result == null || result.length() == 0) {
            Toast_Util.ToastString(this, "网络连接失败");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("Success")) {
                    // Data is read as a string and parsed again, so it works whether the server
                    // nests an object or sends it as JSON text.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("Data"));
                    Gson gson = new Gson();
                    // Cleared before parsing, so if parsing Classes fails the list stays empty
                    // rather than keeping the old classes.
                    class_list.clear();
                    JSONArray jaArray = jsonObject2.getJSONArray("Classes");
                    // A Classes value that is not an array makes getJSONArray throw, which ends in
                    // the parse-failure toast.
                    if (jsonObject2.getString("Classes") != null && jaArray != null && !jsonObject2.getString("Classes").equals("null")) {
                        // The list is rebuilt from the reply, so selections made before this fetch
                        // are not carried over.
                        class_list = gson.fromJson(jsonObject2.getString("Classes"), new TypeToken<List<ClassInfo>>() {
                        }.getType());
                        if (class_list == null || class_list.size() == 0) {
                            Toast_Util.ToastTisString(getApplicationContext(), "获取班级信息失败！");
                        } else {
                            // openClassesOnLoad is set only by showClasses() when the list was
                            // empty. The popup then opens as soon as the classes arrive. The fetch
                            // from onCreate only fills the list. openClassesOnLoad is never reset,
                            // so any later successful fetch opens the popup too.
                            if (openClassesOnLoad) {
                                showClasses();
                            }
                        }
                    }
                } else {
                    // Success false is treated as the teacher having no classes.
                    Toast_Util.ToastTisString(getApplicationContext(), "您没有班级信息哦，请联系学校管理员创建班级吧！");
                }
            } catch (Exception e) {
                Toast_Util.ToastTisString(getApplicationContext(), "解析失败，请返回重试");
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void MyDialog(String prompt_content, OnClickListener bt1) {
        // show() runs before the window content is set, so the custom layout replaces the default
        // AlertDialog content.
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.s_dialog_removebinding);
        // Hides the title and the cancel button, leaving only the message and one confirm button.
        window.findViewById(R.id.textView_title).setVisibility(View.GONE);
        TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        button_cancel.setVisibility(View.GONE);
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }
        // The caller's listener decides what confirm does; this method does not dismiss dlg
        // itself.
        button_confirm.setOnClickListener(bt1);
    }

    private void Loading(String str) {
        // Each call replaces the dialog field, so disMissDialog can hide only the most recent
        // progress dialog.
        dialog = new MyProgressDialog(this, str);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * @Title: disMissDialog
     * @Description: 隐藏加载框
     */
    private void disMissDialog() {
        // dialog 隐藏
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 监听输入框的改变，设置班级
    TextWatcher classWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the class text so the other watcher can test it too.
            classEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Turns blue only when both texts have changed once, the message has non-whitespace
            // text and the class text is not empty; for example, selected classes with the message
            // "  " stay gray. Only the look changes, and onClick still runs its own checks.
            if (textEditTemString != null && classEditTemString != null && !TextUtils.isEmpty(replaceBlank(mEdit.getText().toString())) && classEditTemString.length() > 0) {
                // 设置发送按钮可变
                mSubmit.setBackgroundResource(R.drawable.btn_blue);
            } else {
                // 设置成不可变
                mSubmit.setBackgroundResource(R.drawable.btn_gray);
            }
        }
    };

    // 声明内容改变监听器
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the message text so classWatcher can test it.
            textEditTemString = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 设置发送按钮可变
            if (classEditTemString != null && textEditTemString != null && !TextUtils.isEmpty(replaceBlank(mEdit.getText().toString())) && classEditTemString.length() > 0) {
                mSubmit.setBackgroundResource(R.drawable.btn_blue);
            } else {
                // 设置成不可变
                mSubmit.setBackgroundResource(R.drawable.btn_gray);
            }
        }
    };

    /**
     * @Title: isEmpty
     * @Description: 字符串空判断
     */
    public static boolean isEmpty(String string) {
        // Returns true only for null or ""; a string of spaces is not empty here because nothing
        // is trimmed.
        if (string == null) {
            return true;
        }
        if ("".equals(string)) {
            return true;
        }
        return false;
    }

    public void PopMenu(ArrayList<String> classNames) {
        if (classNames != null && classNames.size() > 0) {
            // itemList is the list PopAdapter reads, so it must be set before the adapter is
            // created below.
            itemList = classNames;
            int count = classNames.size();
            popMaxString = classNames.get(0);
            // 记录较长的班级名称
            for (int i = 0; i < count - 1; i++) {
                if (classNames.get(i).length() < classNames.get(i + 1).length()) {
                    popMaxString = classNames.get(i + 1);
                }
            }
        } else {
            // Null or empty input gives an empty list; showClasses never passes one, because it
            // fetches instead.
            itemList = new ArrayList<String>(5);
        }
        // 引入窗口配置文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_popmenu, null);

        wrapText = (Button) view.findViewById(R.id.wrap_text);
        // 设置背景色
        wrapText.setBackgroundColor(Color.GRAY);
        wrapText.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.popup_listView);
        adapter = new PopAdapter();
        listView.setAdapter(adapter);

        // The popup is sized to its content, so the widest row sets its width.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置空背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the popup under the arrow image, right-aligned with it.
        showAsDropRight(mClass_iv);
    }

    // 添加数组
    public void addItems(String[] items) {
        // itemList is null until PopMenu has run, so these helpers need PopMenu first.
        for (String s : items)
            itemList.add(s);
    }

    // 依次添加到数组
    public void addItem(String item) {
        itemList.add(item);
    }

    // 在指定的位置展示popupwindow
    public void showAsDropLeft(View parent) {
        // Shows the popup below the anchor at its left edge. update() after the flag changes
        // applies them to the window that is already showing.
        popupWindow.showAsDropDown(parent);
        popupWindow.setFocusable(true);// 使其聚集
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        // 刷新状态
        popupWindow.update();
    }

    public void showAsDropDown(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Gravity.NO_GRAVITY makes x and y absolute screen coordinates, matching
        // getLocationOnScreen. This places the popup directly below the anchor's bottom edge.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());
        popupWindow.setFocusable(true);// 使其聚集
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        // 刷新状态
        popupWindow.update();
    }

    public void showAsDropRight(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The x offset takes the popup's measured width from the anchor's right edge to line up
        // their right sides. y is just below the anchor.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - popupWindow.getContentView().getMeasuredWidth(), location[1] + parent.getHeight());
        popupWindow.setFocusable(true);// 使其聚集
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        // 刷新状态
        popupWindow.update();
    }

    // 隐藏菜单
    public void dismiss() {
        // Safe to call before any popup has been built. showClasses() also nulls popupWindow before
        // rebuilding it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Rows show the itemList names, and each row's color comes from isOclick on the class_list
     * entry at the same position.
     */
    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the adapter does not use stable ids.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The click listener is attached once per new row view; a recycled row shows other
                // positions, hence the position tag read in the listener.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pomenu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
                holder.groupItem.setOnClickListener(new OnClickListener() {

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {
                        // Toggles the selection stored on the class itself. The popup rows only
                        // mirror isOclick. The position is the one this row view was last bound to.
                        int shown = (Integer) v.getTag(R.id.textView);
                        if (class_list.get(shown).isOclick) {
                            class_list.get(shown).isOclick = false;
                            ((TextView) v).setTextColor(Color.BLACK);
                        } else {
                            class_list.get(shown).isOclick = true;
                            ((TextView) v).setTextColor(Color.rgb(75, 210, 243));
                        }
                        // Resets the close button to gray, then turns it blue if any class is
                        // still selected.
                        wrapText.setBackgroundColor(Color.GRAY);
                        StringBuffer str = new StringBuffer();
                        for (int j = 0; j < class_list.size(); j++) {
                            if (class_list.get(j).isOclick) {
                                // With classes A and C selected, the class text becomes "A;C;".
                                str = str.append(class_list.get(j).getClassName() + ";");
                                wrapText.setBackgroundColor(Color.rgb(75, 210, 243));
                            }
                        }
                        // Setting this text fires classWatcher, which recolors the submit button.
                        mClassEd.setText(str);
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (class_list.get(position).isOclick) {
                holder.groupItem.setTextColor(Color.rgb(75, 210, 243));
                // Binding a selected row also marks the close button blue when the list first
                // draws.
                wrapText.setBackgroundColor(Color.rgb(75, 210, 243));
            } else {
                holder.groupItem.setTextColor(Color.BLACK);
            }
            holder.groupItem.setText(itemList.get(position));
            // setTag(int, Object) needs a resource id as its key; R.id.textView is used here, and
            // the click listener reads the same key.
            holder.groupItem.setTag(R.id.textView, position);
            return convertView;
        }

        /**
         * Caches the row's text view so recycled rows skip findViewById.
         */
        private final class ViewHolder {
            TextView groupItem;
        }
    }
}
