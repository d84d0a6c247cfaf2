/*
 * Loads the questions of one task from the server, sorts them with QuestionUtil and shows one
 * question per page in a JazzyViewPager, with a back button and a submit button. The launching
 * intent supplies the task id and a type string. The type picks the request field and the URL, and
 * it decides whether submit can appear. The network callback parses the reply and posts a message,
 * and the Handler then builds the pager and hides the spinner. Listeners kept in a static list are
 * matched to pages by index: a page change makes the matching one current, and submit asks each
 * one whether its question is answered.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.jazzyviewpager.JazzyViewPager;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.QuestionPageAdapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.zalrino.sunnytask.widgets.OnViewPagerListioner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S_TaskDetailActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.reload)
    PercentRelativeLayout relaod;

    private Button submitBtn;// 提交
    private RelativeLayout backImageView;// 返回键
    private String type;// 作业类型，如StuDoWork、reDone、hightWrongLook
    private String url;
    private MyProgressDialog dialog;
    private Handler handler;
    private RotateAnimation mRotateAnimation;
    @ViewInject(R.id.loading)
    RelativeLayout loading;
    @ViewInject(R.id.img_load)
    ImageView mImageView;
    /**
     * Listener of the page now on screen; it is static like the list below, so it outlives one
     * instance until onDestroy clears both.
     */
    private static OnViewPagerListioner mViewPagerListioner;
    /**
     * Holds one listener per registration, in call order; index i is taken to be page i, both when
     * pages change and when answers are checked.
     */
    public static ArrayList<OnViewPagerListioner> viewPagerListionerList = new ArrayList<OnViewPagerListioner>();
    private TextView tv_wait;
    private String id;
    private String StuTaskID;//作业的id
    private ArrayList<Question> questionList;
    private JazzyViewPager viewPager;
    ArrayList<View> views = new ArrayList<View>();
    private final String TAG = "ErrorDetailActivity";
    ArrayList<Question> SortquestionList;//重新排序了的ArrayList
    private Session session;
    /**
     * Page where the current drag began, set on the first onPageScrolled after a reset and set
     * back to -1 once a page is selected; here it is only logged.
     */
    int scrollStartPosition = -1;//表示原先的位置，相当于缓存变量
    @Override
    protected void initVariables() {
        // The task id and type are read only when the extras carry id; the task id is also saved
        // to preferences, and the type is later read by loadData and the Handler.
        Bundle b = this.getIntent().getExtras();
        if (b != null && b.containsKey("id")) {
            StuTaskID = b.getString("id");
            type = b.getString("type");
            Log.e(TAG, "StuTaskID===============" + StuTaskID);
            SharedPreferencesUtil.initPreferences(getApplicationContext());
            SharedPreferencesUtil.saveStuTaskID(StuTaskID);
            if(type.equals("hightWrongLook")){
                MobclickAgent.onEvent(getApplicationContext(),"teacher_check_wrong");//易错题是老师检查
            }
        }
        session = Session.getSession();
        // Registers this activity in the shared Session under its class name; the back and submit
        // paths call cleanUpSession before finishing.
        session.put("S_TaskDetailActivity", this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 学生点击作业显示的页面
        setContentView(R.layout.s_activity_work_detail);
        // Binds the @ViewInject fields and the @OnClick reload method, so it has to run after
        // setContentView.
        ViewUtils.inject(this);
        backImageView = (RelativeLayout) this
                .findViewById(R.id.item_homework_public_layout_backimg);
        submitBtn = (Button) findViewById(R.id.item_homework_public_resultbtn);
        // Submit starts hidden; only the Handler's show message makes it visible, and nothing in
        // this class hides it again.
        submitBtn.setVisibility(View.INVISIBLE);
        backImageView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // loadData's callback posts to this Handler, so it must exist before a reply arrives.
        createHandler();
    }

    private void createHandler() {
        // The callback returns false for every message, so the Handler's own handleMessage also
        // runs; all of this work runs on the thread that created the Handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1118484:// 显示提交按钮
                        submitBtn.setVisibility(View.VISIBLE);
                        break;
                    case 1118485:
                        finish();
                        MediaPlayerUtil.stop();
                        break;
                    case 17895697: //提交作业成功
                        Toast_Util.ToastString(getApplicationContext(), "提交作业成功");
                        // Submit success and already-submitted both finish, clear the Session and
                        // stop audio; only the toast differs.
                        finish();
                        session.cleanUpSession();
                        MediaPlayerUtil.stop();
                        break;
                    case 17895698:// 作业已提交过
                        finish();
                        session.cleanUpSession();
                        MediaPlayerUtil.stop();
                        Toast_Util.ToastTisString(getApplicationContext(),
                                "作业已经提交过了，请查看");
                        break;
                    case 17895732:// 数据加载完成，设置ViewPager
                        // With one question, e.g. size 1 so 1 - 1 == 0, the user never swipes and
                        // onPageSelected never fires, so the button is shown here instead.
                        if (SortquestionList.size() - 1 == 0 && type.equals("StuDoWork")) {
                            //如果只有一个题目，并且是作业模式，那么就显示提交按钮
                            handler.sendEmptyMessage(1118484);
                        }
                        initJazzyPager(JazzyViewPager.TransitionEffect.Standard);//普通翻页
                        disMissLoading();
                        break;

                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        MediaPlayerUtil.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        /*
        移除问题的所有缓存
         */
        try {
            // Emptying the static list lets the next instance's first registration reach size 1
            // again and become the current page listener.
            viewPagerListionerList.clear();
            mViewPagerListioner = null;
            if (SortquestionList != null) {
                SortquestionList.clear();
                SortquestionList = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public OnViewPagerListioner getmViewPagerListioner() {
        return mViewPagerListioner;
    }

    /**
     * 登记问题fragment的监听，并通知第一个监听
     *
     * @param viewPagerListioner 问题页的监听
     */
    public static void setmViewPagerListioner(
            OnViewPagerListioner viewPagerListioner) {
        // Only the first registration, page 0's, stops audio, becomes mViewPagerListioner and is
        // notified; pages built later, off screen, leave the page shown alone.
        viewPagerListionerList.add(viewPagerListioner);
        try {
            if (viewPagerListionerList.size() == 1) {
                // 停止播放声音
                MediaPlayerUtil.stop();
                mViewPagerListioner = viewPagerListionerList.get(0);//初始化第一个listener通道
                mViewPagerListioner.onPageChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 实现 JazzyViewPager ViewPager
     *
     * @param transitionEffect 翻页效果
     */
    private void initJazzyPager(JazzyViewPager.TransitionEffect transitionEffect) {
        viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        try {
            // 通过反射替换滚动器以设置翻页时长
            Field mScroller = null;
            // getDeclaredField looks only at fields declared on JazzyViewPager itself; if none is
            // named mScroller, the exception is swallowed.
            mScroller = JazzyViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            JazzyViewPager.FixedSpeedScroller scroller = viewPager.new FixedSpeedScroller(
                    viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);

            // The scroller is swapped in first and then given a duration of 200, so later page
            // flips use that duration with an accelerating curve.
            scroller.setmDuration(200);

        } catch (Exception e) {
            // 失败时沿用默认滚动器
        }
        viewPager.setTransitionEffect(transitionEffect);
        viewPager.setFadeEnabled(true);
        // The adapter gets the same Handler, the sorted list, start index 0 and the type;
        // setCurrentItem(0) runs before the page listener is attached, so it does not trigger
        // onPageSelected.
        viewPager.setAdapter(new QuestionPageAdapter(this, handler, SortquestionList, 0, type));
        viewPager.setCurrentItem(0);
        viewPager.setSlideCallback(new JazzyViewPager.SlideCallback() {
            @Override
            public void callback(int position, float offset) {
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "viewPager现在滑向--->" + position);
                // Reaching the last page in StuDoWork mode shows submit; with 5 questions that is
                // position 4. Other types do not get it from here.
                if (position == SortquestionList.size() - 1 && type.equals("StuDoWork")) {
                    handler.sendEmptyMessage(1118484);
                }
                // 停止播放声音
                MediaPlayerUtil.stop();
                try {
                    // If no listener has registered for this position yet, get throws, the error
                    // is logged, and the old listener stays current with scrollStartPosition
                    // unchanged.
                    mViewPagerListioner = viewPagerListionerList.get(position);
                    mViewPagerListioner.onPageChange();
                    scrollStartPosition = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (scrollStartPosition == -1) {
                    Log.e(TAG, "viewPager当前页--->" + position);
                    scrollStartPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.reload)
    private void relaod(View view) {
        loadData();
    }

    @Override
    protected void loadData() {
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            relaod.setVisibility(View.VISIBLE);
            return;
        }
        // A non-null list means the questions are already loaded, so the call does nothing; after
        // a failed load it stays null, so the reload button fetches again.
        if (SortquestionList == null) {
            // 得到数据
            relaod.setVisibility(View.INVISIBLE);
            LoadingForTea();
            HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
            RequestParams params = new RequestParams();
            // Wrong-question viewing sends the id as TaskID; every other type sends it as
            // StuTaskID.
            if (type.equals("hightWrongLook"))
                params.addBodyParameter("TaskID", StuTaskID);
            else
                params.addBodyParameter("StuTaskID", StuTaskID);
            String url = null;
            // Three detail types share one URL; a type outside these five leaves url null when it
            // is passed to send.
            if (type.equals("StuDoWork") || type.equals("StuDetails") || type.equals("TeaDetail"))
                url = Config.GetStuTaskDetails;
            else if (type.equals("hightWrongLook"))
                url = Config.GetWrongQuestions;
            else if (type.equals("reDone"))
                url = Config.GetStuWrongQuestions;
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
        }
    }

    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            // On a timeout or any other failure, the spinner is hidden and reload is offered.
            if ("java.net.SocketTimeoutException".equals(msg)) {
                disMissLoading();
                relaod.setVisibility(View.VISIBLE);
            } else {
                disMissLoading();
                relaod.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                Log.e(TAG, responseInfo.result);
                anasiyJson(responseInfo.result);
            } catch (JSONException e) {
                disMissLoading();
                relaod.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 解析Json数据
         */
        private void anasiyJson(String result) throws JSONException {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("Success")) {//必须是有成功标志位
                Gson gson = new Gson();
                questionList = gson.fromJson(jsonObject.getString("Data")
                        .toString(), new TypeToken<List<Question>>() {
                }.getType());
                QuestionUtil questionUtil = new QuestionUtil();
                // Sorting runs for every type, and the pager is built from the sorted list, not
                // from questionList.
                SortquestionList = questionUtil.SortQuestion(questionList);//无论怎样，都要进行题目归类
                // The pager is built through the Handler message rather than directly in this
                // callback.
                handler.sendEmptyMessage(17895732);
            } else {
                disMissLoading();
                relaod.setVisibility(View.VISIBLE);
                // When the Success flag is false, the server's Message text is shown as a toast.
                Toast_Util.ToastTisString(getApplicationContext(),
                        jsonObject.get("Message").toString());
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_homework_public_layout_backimg://返回监听事件
                MediaPlayerUtil.stop();
                session.cleanUpSession();
                finish();
                break;
            case R.id.item_homework_public_resultbtn:
                MediaPlayerUtil.stop();
                // Both branches open the same confirm dialog; only the prompt depends on
                // isComlpleed.
                if (isComlpleed()) {
                    MyDialog("你的作业已经全部做完，你确定要提交吗？");
                } else {
                    MyDialog("你的作业还未完成,你确定要提交作业吗？");
                }

                break;
        }
    }

    /**
     * 是否全部完成
     */
    public boolean isComlpleed() {
        try {
            // Returns false at the first listener whose onResult is false; an empty list, or an
            // exception partway through the loop, yields true.
            for (int i = 0; i < viewPagerListionerList.size(); i++) {
                if (viewPagerListionerList.get(i).onResult() == false)
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void MyDialog(String prompt_content) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, and the tips text is set only
        // for a non-null prompt.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.s_dialog_removebinding);
        TextView textView_tips = (TextView) window
                .findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is handed to QuestionUtil with the Handler, and the activity finishes
                // at once without waiting; the success and already-submitted messages also finish.
                QuestionUtil.SubmitStuAnswer(getApplicationContext(), handler);// 提交作业
                dlg.dismiss();
                session.cleanUpSession();
                finish();
            }
        });
        // 关闭alert对话框架
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();

            }
        });
    }

    private void LoadingForTea() {
        loading.setVisibility(View.VISIBLE);
        // The rotation is loaded and attached once, then restarted on every load.
        if (mRotateAnimation == null) {
            mImageView = (ImageView) this.findViewById(R.id.img_load);
            mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.refresh);
            mImageView.setAnimation(mRotateAnimation);
        }
        if (mRotateAnimation != null)
            mRotateAnimation.start();
    }

    private void disMissLoading() {
        // Hides the loading layer and stops the rotation; it runs after a successful build and on
        // every failure path.
        loading.setVisibility(View.INVISIBLE);
        if (mRotateAnimation != null)
            mRotateAnimation.cancel();
    }
}
