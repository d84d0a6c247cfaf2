/*
 * Fetches the signed-in user's school messages each time the fragment resumes and shows them as a
 * list, an empty-state panel or a reload panel. onCreateView binds every view that the later steps
 * use, so onResume can only start post() after that binding has run. post() first shows the
 * spinner, then sends UserID as a POST body field. Its callback either shows the reload panel on
 * failure or passes the body to getGson. getGson parses the Success flag and Data array, then
 * chooses which panel is visible. mHandler goes to the list adapter so that list items can trigger
 * toasts here.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.SchoolConnectDetailsActivty;
import com.zalrino.sunnytask.adapter.SchoolConnectFragmentAdapter;
import com.zalrino.sunnytask.info.SchoolMessagesInfo;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.CollapsibleTextView;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @注释 学校通知
 */
@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public class SchoolConnectFragment
    extends BaseFragment implements View.OnClickListener {

  private TextView mTitle;
  /**
   * Set in onCreateView and used for toasts and for loading the spinner animation, so it is null
   * until the view exists.
   */
  private Context mContext;
  private LinearLayout mBack, right_ll;
  private ListView listview;
  private SchoolConnectFragmentAdapter schoolConnectFragmentAdapter;

  /**
   * Replaced by a new list on each successful parse. It starts as an empty list so it is never
   * null before the first reply.
   */
  private List<SchoolMessagesInfo> SchoolMessagesInfo_list =
      new ArrayList<SchoolMessagesInfo>();
  /**
   * Three mutually exclusive state panels: loading is shown while a request runs, no_list_R_layout
   * when the reply has no messages, and reload when the request or parsing fails.
   */
  private RelativeLayout no_list_R_layout, loading, reload;
  private ImageView mImageView, right_iv;
  private Button btn_reload;
  /**
   * Loaded once by LoadingForTea and reused on every reload, so repeated requests do not load the
   * animation again.
   */
  private RotateAnimation mRotateAnimation;
  private TextView tis_load_text;
  private MyProgressDialog dialog;

  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    View view = inflater.inflate(R.layout.fragment_school_connect, container, false);
    mTitle = (TextView) view.findViewById(R.id.title_tv);
    mTitle.setText(getString(R.string.school_title));
    mBack = (LinearLayout) view.findViewById(R.id.back_iv);
    // The back button is hidden because this fragment is a top-level screen; the right-hand button
    // opens the details activity in onClick.
    mBack.setVisibility(View.INVISIBLE);
    right_ll = (LinearLayout) view.findViewById(R.id.right_ll);
    right_ll.setVisibility(View.VISIBLE);
    no_list_R_layout = (RelativeLayout) view.findViewById(R.id.s_c_no_layout); //暂无消息
    reload = (RelativeLayout) view.findViewById(R.id.reload); //重新加载
    tis_load_text = (TextView) view.findViewById(R.id.tis_load_text);
    btn_reload = (Button) view.findViewById(R.id.btn_reload);
    btn_reload.setOnClickListener(this);
    mImageView = (ImageView) view.findViewById(R.id.img_load);
    loading = (RelativeLayout) view.findViewById(R.id.loading); //正在加载动画的控件
    right_ll.setOnClickListener(this);

    listview = (ListView) view.findViewById(R.id.s_c_list);

    new CollapsibleTextView(mContext, null);

    return view;
  }

  /**
   * Requests again on every resume, so the list is refreshed after the user returns from the
   * details activity or another screen.
   */
  @Override public void onResume() {
    super.onResume();
    post();
  }

  /**
   * 在线获取学校通知
   */
  @SuppressLint("NewApi") private void post() {
    // Shows the spinner and hides the list before the request goes out, so stale content is not
    // visible while waiting.
    LoadingForTea();

    String userID = SharedPreferencesUtil.getUserID();

    RequestParams params = new RequestParams();

    // The server identifies whose messages to return only by this form field, taken from stored
    // preferences.
    params.addBodyParameter("UserID", userID);

    HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
    httpUtils.send(HttpRequest.HttpMethod.POST,
        Config.GetSchoolMessages, params,
        new RequestCallBack<Object>() {

          // The body arrives as an Object and is cast to String. Any exception thrown while
          // handling it is only printed, so the screen keeps whatever state getGson reached.
          @Override public void onSuccess(ResponseInfo<Object> responseInfo) {
            String result = (String) responseInfo.result;
            try {
              getGson(result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // On network or HTTP failure the spinner is stopped and only the reload panel stays
          // visible, which lets btn_reload start post() again.
          @Override public void onFailure(HttpException e, String s) {
            disMissLoading();
            no_list_R_layout.setVisibility(View.GONE);
            reload.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
          }
        });
  }

  /**
   * 解析学校通知
   *
   * @param result 返回的result值
   */
  public void getGson(String result) {
    // Stops the spinner first and makes the list visible. The branches below then override
    // visibility for the empty and error cases.
    disMissLoading();
    Log.i("Fragment_Assign",
        "=========================== " + result);
    // An empty or null body shows a toast and returns, leaving the list visible exactly as
    // disMissLoading set it.
    if (result == null || result.length() == 0) {
      Toast_Util.ToastString(mContext, "网络连接失败");
      return;
    }

    try {

      JSONObject jsonObject = new JSONObject(result);

      // getBoolean throws if Success is missing or not a boolean, which lands in the catch and
      // shows reload. When Success is false, no branch runs and the views stay as disMissLoading
      // left them.
      if (jsonObject.getBoolean("Success")) {
        Gson gson = new Gson();

        // getString turns the Data array back into JSON text, which Gson maps to
        // SchoolMessagesInfo objects by field name. A JSON null in Data comes back as a null list,
        // which the next check treats the same as an empty one.
        SchoolMessagesInfo_list = gson.fromJson(jsonObject.getString("Data"),
            new TypeToken<List<SchoolMessagesInfo>>() {
            }.getType());

        if (SchoolMessagesInfo_list == null
            || SchoolMessagesInfo_list.size() == 0) {
          no_list_R_layout.setVisibility(View.VISIBLE);
          reload.setVisibility(View.GONE);
        } else {

          // A new adapter is built for each successful load rather than updating the old one. It
          // receives mHandler so list items can send what == 1 back to this fragment.
          schoolConnectFragmentAdapter =
              new SchoolConnectFragmentAdapter(getActivity(), SchoolMessagesInfo_list, mHandler);

          listview.setAdapter(schoolConnectFragmentAdapter);

          no_list_R_layout.setVisibility(View.GONE);
          reload.setVisibility(View.GONE);
          listview.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      // Any parse or access error, including a missing Data key, swaps the list for the reload
      // panel.
      reload.setVisibility(View.VISIBLE);
      listview.setVisibility(View.GONE);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_reload:
        // post() shows the spinner and hides the list and the empty panel, but it does not touch
        // reload. Hiding reload here is what removes the error panel after a retry is clicked.
        post();
        no_list_R_layout.setVisibility(View.GONE);
        reload.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        break;
      case R.id.s_c_no_layout:
        no_list_R_layout.setVisibility(View.GONE);
        break;
      case R.id.right_ll:
        // Opens the details screen; because onResume calls post(), returning from it refreshes
        // this list.
        Intent intent =
            new Intent(getActivity(), SchoolConnectDetailsActivty.class);
        getActivity().startActivity(intent);
        break;

      default:
        break;
    }
  }

  /**
   * Shows the spinner and hides the list and the empty panel, but leaves the reload panel's
   * visibility to the caller. The animation is loaded and attached only on the first call and is
   * restarted on each later call.
   */
  private void LoadingForTea() {
    loading.setVisibility(View.VISIBLE);
    no_list_R_layout.setVisibility(View.GONE);
    listview.setVisibility(View.GONE);
    if (mRotateAnimation == null) {
      mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
          mContext, R.anim.refresh);
      mImageView.setAnimation(mRotateAnimation);
    }
    if (mRotateAnimation != null) {
      mRotateAnimation.start();
    }
  }

  /**
   * Hides the spinner and cancels the animation, and always makes the list visible. Callers that
   * need the empty or reload panel must set it afterwards, as getGson and onFailure do.
   */
  private void disMissLoading() {
    loading.setVisibility(View.GONE);
    no_list_R_layout.setVisibility(View.GONE);
    listview.setVisibility(View.VISIBLE);
    if (mRotateAnimation != null) {
      mRotateAnimation.cancel();
    }
  }

  /**
   * Created with the no-argument constructor, so it is bound to the looper of the thread that
   * constructs the fragment. A message with what == 1 shows a long "no messages yet" toast, and
   * any other value is ignored.
   */
  protected Handler mHandler = new Handler() {

    @SuppressLint("NewApi") @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:

          Toast_Util.ToastStringLong(getActivity().getApplicationContext(),
              "暂时没有任何消息！");
          break;

        default:
          break;
      }
    }

  };
}
