/*
 * Teacher screen for choosing questions and sending them as homework to one or more classes. The
 * classes, deadline, book reel and server time come from the launching Intent. A POST fetches the
 * grade's units, Gson parses them into allUnitInfo, and a main-thread Handler then fills the
 * pop-up menus and builds a flat unit/part/question list for AssignWorkAdapter. The adapter posts
 * add and remove messages back through the same Handler, which keeps questionInfos and tasks in
 * step and refreshes the totals and the send button. Changing the edition or the grade fetches
 * units again, and sending posts one FormData JSON string.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.AssignWorkAdapter;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.AllUnitInfo.QuestionInfo;
import com.zalrino.sunnytask.info.AllUnitInfo.UnitInfo;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.SysTimeBean;
import com.zalrino.sunnytask.info.Task;
import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.info.UnitInfoBean;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.zalrino.sunnytask.view.PopMenu;
import com.zalrino.sunnytask.view.PopMenu.PopMenuEditionClickListener;
import com.zalrino.sunnytask.view.PopMenu.PopMenuBookClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布置作业页面
 */
@SuppressLint("ResourceAsColor")
public class AssignWorkActivity extends BaseActivity {

    /**
     * Injected by ViewUtils.inject in initViews. It is orange and enabled only while tasks holds
     * at least one entry, and grey and disabled otherwise; every handler case that changes tasks
     * repeats this check.
     */
    @ViewInject(R.id.assign_work)
    Button assign;// 发送作业
    @ViewInject(R.id.grade_and_book)
    TextView gradeBook;// 选择年级册次
    /**
     * Injected from the same view id as editionName below; the 4099 handler writes the top edition
     * name into it.
     */
    @ViewInject(R.id.edition_name)
    TextView edition;
    @ViewInject(R.id.edition_name)
    TextView editionName;

    /**
     * Main content panel: hidden while loadData runs and shown once units arrive in message 4099.
     */
    @ViewInject(R.id.rl_assign)
    PercentRelativeLayout rl_assign;
    /**
     * Reload panel, shown on network or parse failures; clicking it calls relaod(), which runs
     * loadData again.
     */
    @ViewInject(R.id.reload)
    PercentRelativeLayout relaod;
    /**
     * Message inside the reload panel; the send and condition-fetch failure paths set it to a
     * timeout or failure text.
     */
    @ViewInject(R.id.tis_load_text)
    TextView tis_load_text;
    /**
     * Loading overlay, shown by LoadingForTea and hidden by disMissLoading.
     */
    @ViewInject(R.id.loading)
    RelativeLayout loading;
    @ViewInject(R.id.img_load)
    ImageView mImageView;
    /**
     * Created once, lazily, in LoadingForTea from R.anim.refresh, then restarted on each later
     * call.
     */
    private RotateAnimation mRotateAnimation;

    /**
     * Filled in message 4099 with every grade name joined to every book reel name; for example, 2
     * grades and 2 reels give 4 entries.
     */
    ArrayList<String> gradeBooks = new ArrayList<String>();// 年级册次
    /**
     * Edition names, collected in message 4099 and passed to the constructor of WorkTypepopMenu.
     */
    ArrayList<String> workTypeStrings = new ArrayList<String>();// 作业版本

    /**
     * Created in initHandler. Network callbacks, the parsers and the adapter all report through
     * it, so the view updates for those events happen in its callback.
     */
    private Handler handler;
    /**
     * Stays null until a successful parse. loadData only sends a request while it is null, and the
     * failure paths set it back to null so that a reload fetches again.
     */
    private AllUnitInfo allUnitInfo;
    /**
     * Used when the Intent carries no class list. Otherwise it is replaced by the grade of the
     * last class in that list, and later by the confirmed choice in MyDialog.
     */
    private String gradeId = "3";
    @ViewInject(R.id.select)
    RelativeLayout selectRelativeLayout;

    private final String TAG = "AssignWorkActivity";
    /**
     * Kept parallel with tasks by the add and remove messages. questionInfos feeds the time total
     * and the task title, while tasks is what gets sent.
     */
    private ArrayList<QuestionInfo> questionInfos = new ArrayList<QuestionInfo>();// 选中的题集合
    private ArrayList<String> selectUnitStrings = new ArrayList<String>();// 选中的单元集合
    private int sumNumForAllwork;
    /**
     * Sum from QuestionUtil.SUMTime over questionInfos; assign_work multiplies it by 60 to form
     * RequireTime.
     */
    private int timeForAllWork;
    @ViewInject(R.id.sum_ques)
    TextView sumQues;
    @ViewInject(R.id.time_sum)
    TextView sumTime;
    QuestionUtil questionUtil = new QuestionUtil();
    /**
     * One Task per selected question, built from its question id, its QuesTimes value and 0.
     * listToJson replaces this list with a sorted copy.
     */
    ArrayList<Task> tasks = new ArrayList<Task>();
    /**
     * Rebuilt from scratch by listToJson just before each send.
     */
    JSONArray jsonArray = new JSONArray();// 作业题目
    /**
     * Created by the first 4099 or 17895729 message. It is given the handler so that question taps
     * come back as add and remove messages.
     */
    private AssignWorkAdapter<TreeBean> mAdapter;
    @ViewInject(R.id.lv_unit_info)
    ListView mTree;
    /**
     * Shared key/value store. It holds adapter node lists cached per edition, and it is cleared on
     * a grade switch and when the on-screen back button is pressed.
     */
    private Session session;
    private String TaskDate;
    /**
     * Comma-joined ids of all target classes, sent as ClassID.
     */
    private String classID;
    private String taskTitle;
    private String bookReelID;
    private String currentTerm;

    /**
     * Runs before any request, because loadData needs classID, gradeId and handler to be set.
     */
    @Override
    protected void initVariables() {
        // Joins the class ids with commas and drops the trailing one; for example, classes "11"
        // and "12" give "11,12," and then "11,12".
        StringBuilder classIDs = new StringBuilder();
        if (getIntent().getSerializableExtra("list") != null) {// 获取布置作业班级
            List<ClassInfo> classInfos = (List<ClassInfo>) getIntent()
                    .getSerializableExtra("list");
            for (int i = 0; i < classInfos.size(); i++) {
                Log.e("test",
                        "_____班级id__" + classInfos.get(i).getClassID() + "___年级id___" + classInfos.get(i).getGradeID() + "___学校id____" + classInfos.get(i).getSchoolID());
                classID = classInfos.get(i).getClassID();
                gradeId = classInfos.get(i).getGradeID();// 获取选择班级传过来的年级
                classIDs.append(classID).append(",");
            }
            classIDs.delete(classIDs.length() - 1, classIDs.length());
            classID = classIDs.toString();

        }
        // The deadline goes out as Deadline. The "mCurrentTerm" extra becomes bookReelID, and
        // mSysTime seeds the task title until GetSysTime overwrites it.
        TaskDate = getIntent().getStringExtra("mDate");// 获取截止时间
        bookReelID = getIntent().getStringExtra("mCurrentTerm");
        Log.e(TAG, "bookReelID=================" + bookReelID);
        mSysTime = getIntent().getStringExtra("mSysTime");
        Log.e(TAG, "系统时间======" + mSysTime);
        Log.e(TAG, "任务截止时间======" + TaskDate);

        // The handler must exist before loadData can post its results to it.
        initHandler();
        session = Session.getSession();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_assign_work);
        ViewUtils.inject(this);
        // The selection bar stays invisible until units load in message 4099.
        selectRelativeLayout.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_tv)).setText("布置作业");
    }

    /**
     * Builds the single Handler through which every result, whether from the network or from the
     * adapter, updates this screen.
     */
    @SuppressLint("ResourceAsColor")
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted by analysisJson after a successful parse. It shows the panels, takes
                    // the default edition, sets the labels, creates both menus (only on the first
                    // load), and builds the question tree.
                    case 4099:// 单元数据加载成功
                        disMissLoading();
                        if (allUnitInfo != null) {
                            rl_assign.setVisibility(View.VISIBLE);
                            selectRelativeLayout.setVisibility(View.VISIBLE);
                            // editionID is first set here. Later it is sent as EditionID and used
                            // as the prefix of the Session keys.
                            editionID = allUnitInfo.getDefaultEditionID();
                            edition.setText(allUnitInfo.getTopEditionName());// 设置作业版本的显示名称
                            QuestionUtil mQuestionUtil = new QuestionUtil();
                            String currentBook = mQuestionUtil
                                    .appendBookNameByGradeIdAndbookReelID(
                                            gradeId, bookReelID, allUnitInfo);
                            gradeBook.setText(currentBook);
                            String editionName = mQuestionUtil.findEditionName(
                                    editionID, allUnitInfo);
                            workType.setText(editionName);
                            for (int i = 0; i < allUnitInfo
                                    .getGradeList().size(); i++) {
                                for (int j = 0; j < allUnitInfo
                                        .getBookReelList().size(); j++) {
                                    gradeBooks.add(allUnitInfo.getGradeList()
                                            .get(i).getGradeName()
                                            + allUnitInfo.getBookReelList().get(j)
                                            .getBookReelName());
                                }
                            }
                            // The null checks mean a later 4099 keeps the existing menus and
                            // listeners instead of building new ones.
                            if (BookpopMenu == null) {
                                BookpopMenu = new PopMenu(
                                        getApplicationContext(), allUnitInfo);
                                BookpopMenu.setCurrentGrade(currentBook);
                                BookpopMenu
                                        .setPopMenuBookClickListener(BookpopMenuClickListener);
                            }
                        }
                        for (int i = 0; i < allUnitInfo
                                .getEditionList().size(); i++) {
                            workTypeStrings.add(allUnitInfo.getEditionList().get(i)
                                    .getEditionName());
                        }
                        if (WorkTypepopMenu == null) {
                            WorkTypepopMenu = new PopMenu(
                                    getApplicationContext(), workTypeStrings);
                            WorkTypepopMenu.setData(allUnitInfo.getEditionList());
                            WorkTypepopMenu.setCurrentBookEdition(allUnitInfo
                                    .getDefaultEditionID());
                            WorkTypepopMenu
                                    .setPopMenuEditionClickListener(WorkTypepopMenuClickListener);
                        }
                        // initDatas flattens the units into an ordered list in which each parent
                        // comes before its children. The adapter is then created with depth 0 and
                        // the current editionID.
                        try {
                            mAdapter = new AssignWorkAdapter<TreeBean>(
                                    mTree,
                                    AssignWorkActivity.this,
                                    initDatas(allUnitInfo.getUnitList()),
                                    0,
                                    handler,
                                    editionID);
                            mTree.setAdapter(mAdapter);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // On a first load tasks is usually empty, so the button starts out grey
                        // and disabled.
                        if (tasks.size() > 0) {
                            assign.setBackgroundColor(Color.rgb(225, 110, 0));
                            assign.setEnabled(true);
                        } else {
                            assign.setBackgroundColor(Color.rgb(138, 138, 138));
                            assign.setEnabled(false);
                        }
                        break;
                    // Posted by loadData on a failed request and by the parsers on Success false
                    // or bad JSON. Clearing allUnitInfo lets the reload button fetch again.
                    case 4100:// 单元数据加载失败
                        disMissLoading();
                        relaod.setVisibility(View.VISIBLE);
                        allUnitInfo = null;
                        break;
                    // The adapter sends the tapped QuestionInfo in msg.obj. A question not yet
                    // listed is appended to both lists. A listed one is replaced in place at the
                    // index found by indexOf, which depends on the equality of Task and
                    // QuestionInfo matching the same question.
                    case 17895718:// 添加选中的题
                        QuestionInfo item = (QuestionInfo) msg.obj;
                        Task task = new Task(item.getQuestionID(), item.getQuesTimes(), 0);
                        if (!questionInfos.contains(item)) {
                            questionInfos.add(item);
                            tasks.add(task);
                        } else {
                            tasks.set(tasks.indexOf(task), task);
                            questionInfos.set(questionInfos.indexOf(item), item);
                        }
                        // Totals are recomputed from the whole list rather than adjusted step by
                        // step, so they can't drift from the selection.
                        timeForAllWork = questionUtil.SUMTime(questionInfos);
                        sumQues.setText(tasks.size() + "");
                        sumTime.setText(timeForAllWork + "");
                        if (tasks.size() > 0) {
                            assign.setBackgroundColor(Color.rgb(225, 110, 0));
                            assign.setEnabled(true);
                        } else {
                            assign.setBackgroundColor(Color.rgb(138, 138, 138));
                            assign.setEnabled(false);
                        }
                        break;
                    // Removes the Task built from the same question id, so Task equality has to
                    // match the one added earlier. A question that isn't selected leaves both
                    // lists unchanged.
                    case 17895720:// 删除选中的题
                        QuestionInfo Delitem = (QuestionInfo) msg.obj;
                        Task Deltask = new Task(Delitem.getQuestionID(), Delitem.getQuesTimes(), 0);
                        if (questionInfos.contains(Delitem)) {
                            tasks.remove(Deltask);
                            questionInfos.remove(Delitem);
                        }
                        sumNumForAllwork = questionInfos.size();
                        sumQues.setText(tasks.size() + "");
                        timeForAllWork = questionUtil.SUMTime(questionInfos);
                        sumTime.setText(timeForAllWork + "");
                        if (tasks.size() > 0) {
                            assign.setBackgroundColor(Color.rgb(225, 110, 0));
                            assign.setEnabled(true);
                        } else {
                            assign.setBackgroundColor(Color.rgb(138, 138, 138));
                            assign.setEnabled(false);
                        }
                        break;
                    // Posted by analysisJson2. arg1 is 1 only for the grade switch confirmed in
                    // MyDialog, which also clears the Session cache so that node lists from the
                    // old grade can't be restored. An edition switch sends 0, so the current
                    // selection stays.
                    case 17895729:// 重新加载单元数据，arg1==1 表示切换了年级册次
                        if (msg.arg1 == 1) {// 清除所有选择的题
                            questionInfos.clear();// 清除所有的题
                            tasks.clear();// 清除所有的题
                            session.cleanUpSession();// 清除所有session
                        }
                        sumTime.setText(questionUtil.SUMTime(questionInfos) + "");
                        sumQues.setText(tasks.size() + "");
                        try {
                            if (mAdapter != null) {
                                // An existing adapter is reset in place with the new tree and
                                // editionID; otherwise one is created, as in message 4099.
                                mAdapter.setInitData(initDatas(allUnitInfo.getUnitList()), 0, editionID);
                            } else {
                                mAdapter = new AssignWorkAdapter<TreeBean>(
                                        mTree,
                                        AssignWorkActivity.this,
                                        initDatas(allUnitInfo.getUnitList()),
                                        0,
                                        handler,
                                        editionID);
                                mTree.setAdapter(mAdapter);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (tasks.size() > 0) {
                            assign.setBackgroundColor(Color.rgb(225, 110, 0));
                            assign.setEnabled(true);
                        } else {
                            assign.setBackgroundColor(Color.rgb(138, 138, 138));
                            assign.setEnabled(false);
                        }
                        disMissLoading();
                        break;
                    // Only hides the loading overlay.
                    case 17895730:
                        disMissLoading();
                        break;
                    // Posted when AddTask replies with Success false.
                    case 17895721:// 发布作业失败
                        disMissDialog();
                        relaod.setVisibility(View.VISIBLE);
                        tis_load_text.setText("网络连接失败");
                        break;
                    // Posted when AddTask replies with Success true. It shows a toast, returns to
                    // MainActivity, finishes this screen and records an analytics event.
                    case 17895728:// 发布作业成功
                        disMissDialog();
                        Toast_Util.ToastString(getApplicationContext(), "发布作业成功");
                        Intent intent = new Intent(AssignWorkActivity.this,
                                MainActivity.class);
                        AssignWorkActivity.this.startActivity(intent);
                        AssignWorkActivity.this.finish();
                        MobclickAgent.onEvent(getApplicationContext(),
                                "teacher_assign_homework");
                        break;
                    default:
                        break;
                }
                return false;
            }

            // Flattens the units into tree rows. Each unit becomes a root row, and each part type
            // becomes a row with the id unitId plus the type name under that unit, except "Part
            // *", whose questions attach straight to the unit. For example, unit 12 with types
            // "Part A" and "Part *" gives rows 12, "12Part A" under 12, the Part A questions under
            // "12Part A", and the Part * questions under 12.
            private List<TreeBean> initDatas(ArrayList<UnitInfo> UnitInfos) {
                List<TreeBean> unitListInfoTree = new ArrayList<TreeBean>();
                QuestionUtil questionUtils = new QuestionUtil();
                // 总共的条目个数
                for (int i = 0; i < UnitInfos.size(); i++) {
                    // 单元集合
                    UnitInfoBean unitInfoBean = new UnitInfoBean(UnitInfos.get(i).getKeyWord()
                            + " "
                            + UnitInfos.get(i).getUnitName(), String.valueOf(UnitInfos.get(i).getUnitID()), 0);
                    TreeBean unitBean = new TreeBean(
                            unitInfoBean.getUnitId(),
                            null,
                            null,
                            unitInfoBean,
                            null);
                    unitListInfoTree.add(unitBean);
                    //遍历单元的类型BookDisplayName
                    ArrayList<String> unitAllType = questionUtils.filterTypeBySelectionAndSort(UnitInfos.get(i).getQuestionList());
                    for (int j = 0; j < unitAllType.size(); j++) {
                        if (!unitAllType.get(j).equals("Part *")) {
                            //遍历单元的类型BookDisplayName
                            TreeBean unitTypeBean = new TreeBean(
                                    String.valueOf(unitInfoBean.getUnitId()) + unitAllType.get(j),
                                    unitInfoBean.getUnitId(),
                                    unitAllType.get(j),
                                    null,
                                    null);
                            unitListInfoTree.add(unitTypeBean);
                        }
                        ArrayList<QuestionInfo> SortQuestionInPart = questionUtils.filterQueByUnitAndSelectionAndSort(
                                UnitInfos.get(i).getUnitID(),
                                UnitInfos.get(i).getQuestionList(),
                                unitAllType.get(j));
                        for (int k = 0; k < SortQuestionInPart.size(); k++) {
                            TreeBean QuetionBean;
                            if (!unitAllType.get(j).equals("Part *")) {
                                QuetionBean = new TreeBean(
                                        SortQuestionInPart.get(k).getQuestionID(),
                                        String.valueOf(unitInfoBean.getUnitId()) + unitAllType.get(j),
                                        null,
                                        null,
                                        SortQuestionInPart.get(k));
                            } else {
                                QuetionBean = new TreeBean(
                                        SortQuestionInPart.get(k).getQuestionID(),
                                        unitInfoBean.getUnitId(),
                                        null,
                                        null,
                                        SortQuestionInPart.get(k));
                            }
                            unitListInfoTree.add(QuetionBean);
                        }
                    }
                }
                return unitListInfoTree;
            }

        });
    }

    /**
     * Does nothing when units are already loaded, and sends nothing when gradeId is null.
     * Otherwise it shows the loading overlay and posts UserID, the stored MOD_ED edition and
     * GradeID to GetUnitsByMOD.
     */
    @Override
    protected void loadData() {
        // Without a network connection only the toast and the reload panel appear, so the user can
        // retry.
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
            relaod.setVisibility(View.VISIBLE);
        } else if (allUnitInfo == null) {
            relaod.setVisibility(View.INVISIBLE);
            rl_assign.setVisibility(View.INVISIBLE);
            if (gradeId != null) {
                LoadingForTea();
                HttpUtils utils = MyHttpUtils
                        .getInstence(getApplicationContext());
                RequestParams params = new RequestParams();
                params.addBodyParameter("UserID",
                        SharedPreferencesUtil.getUserID());
                params.addBodyParameter("MOD_ED",
                        SharedPreferencesUtil.getEditionID());
                Log.e(TAG, "版本号===========" + SharedPreferencesUtil.getEditionID());
                params.addBodyParameter("GradeID", gradeId);
                utils.send(HttpMethod.POST, Config.GetUnitsByMOD, params,
                        new RequestCallBack<String>() {

                            // Each failure path ends in message 4100: a request error, Success
                            // false, or JSON that can't be parsed.
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                Log.e(TAG, "===========请求失败");
                                handler.sendEmptyMessage(4100);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                Log.e(TAG, "===========请求成功:" + arg0.result);
                                try {
                                    analysisJson(arg0.result);
                                } catch (JSONException e) {
                                    handler.sendEmptyMessage(4100);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Expects an object with a boolean "Success" and a "Data" field. Data is turned back into a
     * string and parsed by Gson into AllUnitInfo. A missing Success key throws JSONException,
     * which the caller turns into 4100.
     */
    private void analysisJson(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        boolean Success = json.getBoolean("Success");

        if (Success) {
            Object data = json.get("Data");
            Gson gson = new Gson();
            allUnitInfo = gson.fromJson(data.toString(), AllUnitInfo.class);
            Log.e(TAG, allUnitInfo.getUnitList().toString());
            handler.sendEmptyMessage(4099);
        } else {
            handler.sendEmptyMessage(4100);
        }
    }

    /**
     * Same parse as analysisJson, but it posts 17895729. arg1 is set only when reLoading is 1 and
     * otherwise stays 0, which tells the handler whether to clear the selection.
     */
    private void analysisJson2(String result, int reLoading) throws JSONException {
        JSONObject json = new JSONObject(result);
        boolean Success = json.getBoolean("Success");
        if (Success) {
            Gson gson = new Gson();
            allUnitInfo = gson.fromJson(json.get("Data").toString(), AllUnitInfo.class);
            Log.e(TAG, allUnitInfo.getUnitList().toString());
            Message msg = new Message();
            msg.what = 17895729;// 表示点击切换年级册次。清除所有数据
            if (reLoading == 1) {
                msg.arg1 = reLoading;
            }
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(4100);
        }
    }

    /**
     * BookpopMenu exists only after the first 4099 message.
     */
    @OnClick(R.id.grade_and_book)
    private void selectGradeBook(View v) {
        BookpopMenu.showAsDropDown(gradeBook);
    }

    @ViewInject(R.id.work_type)
    TextView workType;

    /**
     * WorkTypepopMenu is likewise created in the first 4099 message.
     */
    @OnClick(R.id.work_type)
    private void selectWorkType(View v) {
        WorkTypepopMenu.showAsDropDown(workType);
    }

    /**
     * Sends only when there is a network connection and at least one task. Otherwise it shows a
     * toast and stays on the screen.
     */
    @OnClick(R.id.assign_work)
    private void assign_work(View v) {
        if (!NetWorkHelper.IsHaveInternet(getApplicationContext())) {
            Toast_Util.ToastTisString(getApplicationContext(), "请连接网络");
        } else if (tasks.size() == 0) {
            Toast_Util.ToastTisString(getApplicationContext(), "您还没有布置作业哦~");
        } else {
            Loading("作业发布中");
            // This dedicated client uses a 60000 ms timeout instead of the shared MyHttpUtils
            // instance.
            HttpUtils gHttpUtils = new HttpUtils(60000);
            // Only starts an asynchronous request. The title below uses whatever mSysTime holds at
            // this moment, which at first is the value from the Intent.
            GetSysTime();

            RequestParams params = new RequestParams();
            String TaskTitle = questionUtil.appTaskTitle(mSysTime, allUnitInfo.getUnitList(), questionInfos);
            Log.e(TAG, "选中的单元===============:" + TaskTitle);
            JSONObject FormData = new JSONObject();
            try {
                FormData.put("UserID", SharedPreferencesUtil.getUserID());
                FormData.put("TaskTitle", TaskTitle);
                FormData.put("Deadline", TaskDate);
                FormData.put("ClassID", classID);
                FormData.put("TaskCount", String.valueOf(tasks.size()));
                // The total is multiplied by 60 and sent as a string; for example, a total of 15
                // becomes "900".
                FormData.put("RequireTime", String.valueOf(timeForAllWork * 60));
                // Must run before TaskQuestions is put, because it rebuilds jsonArray and replaces
                // tasks with the sorted list.
                listToJson(tasks);
                FormData.put("TaskQuestions", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole form travels as one "FormData" body field that holds the JSON text.
            params.addBodyParameter(new BasicNameValuePair("FormData",
                    FormData.toString()));
            gHttpUtils.send(HttpMethod.POST, Config.AddTask, params,
                    new RequestCallBack<String>() {

                        // Picks the timeout toast by comparing the error message with the timeout
                        // exception class name; any other message shows the general failure toast.
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.e(TAG, arg1);
                            disMissDialog();
                            if (arg1.equals("java.net.SocketTimeoutException")) {
                                Toast_Util.ToastString(getApplicationContext(), "网络连接超时");
                            } else {
                                Toast_Util.ToastString(getApplicationContext(), "网络连接失败");
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.e(TAG, arg0.result);
                            // The reply's Success flag selects message 17895728 or 17895721. A
                            // reply that can't be parsed closes the dialog and shows the reload
                            // panel directly.
                            try {
                                JSONObject json = new JSONObject(arg0.result);
                                boolean Status = json.getBoolean("Success");
                                if (Status) {
                                    handler.sendEmptyMessage(17895728);
                                } else {
                                    handler.sendEmptyMessage(17895721);
                                }
                            } catch (JSONException e) {
                                disMissDialog();
                                relaod.setVisibility(View.VISIBLE);
                                tis_load_text.setText("网络连接失败");
                            }
                        }
                    });
        }
    }

    /**
     * Sorts the tasks with QuestionUtil.SortTasks and stores the result back in the tasks field,
     * so later add and remove messages work on the sorted list. Each task then becomes an object
     * with QuestionID, Round and Sort. If an exception occurs, jsonArray keeps only the entries
     * added before it.
     */
    private void listToJson(List<Task> taskList) {
        try {
            QuestionUtil q = new QuestionUtil();
            tasks = q.SortTasks(taskList);
            jsonArray = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject task = new JSONObject();
                task.put("QuestionID", tasks.get(i).getQuestionID());
                task.put("Round", tasks.get(i).getRound());
                task.put("Sort", tasks.get(i).getSort());
                jsonArray.put(task);
            }
            Log.e(TAG, "=======jsonArray==" + jsonArray);
        } catch (Exception e) {

        }
    }

    // 作业版本选择的监听
    private PopMenuEditionClickListener WorkTypepopMenuClickListener = new PopMenuEditionClickListener() {

        // Caches the adapter's full and visible node lists under keys built from the old editionID
        // (for example "5mAllnodes" and "5Viewnodes") before switching. If keys for the new id
        // ("7mAllnodes") exist, it restores them; otherwise it fetches units with reLoading 0. The
        // save has to come before editionID is reassigned.
        @Override
        public void onPopMenuClick(int EditionID, String EditionName) {
            MobclickAgent.onEvent(getApplicationContext(),
                    "teacher_switch_workbook");
            List<Node> mAllnodes = mAdapter.getAllNodess();
            List<Node> Viewnodes = mAdapter.getVisibleNodes();
            session.put(String.valueOf(editionID) + "mAllnodes", mAllnodes);
            session.put(String.valueOf(editionID) + "Viewnodes", Viewnodes);
            workType.setText(EditionName);
            editionID = String.valueOf(EditionID);
            List<Node> allNodes = (List<Node>) session.get(String.valueOf(editionID) + "mAllnodes");
            List<Node> viewNodes = (List<Node>) session.get(String.valueOf(editionID) + "Viewnodes");
            if (allNodes != null && viewNodes != null) {
                mAdapter.setData(viewNodes, allNodes, editionID);
            } else {
                WorkTypepopMenu.setCurrentType(EditionName);
                getUnitsByCondition(0);
                // 切换版本重新查询了接口
            }
        }
    };

    /**
     * Server time used to build the task title. It starts from the Intent and is overwritten by
     * each successful GetSysTime response.
     */
    private String mSysTime;

    /**
     * A failure is only logged, and mSysTime keeps its previous value.
     */
    private void GetSysTime() {
        HttpUtils gHttpUtils = MyHttpUtils
                .getInstence(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("AppID", "YOUR_APP_ID");
        gHttpUtils.send(HttpMethod.POST, Config.GetSysTime, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(TAG, arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            boolean Status = json.getBoolean("Success");
                            if (Status) {
                                Object data = json.get("Data");
                                Gson gson = new Gson();
                                SysTimeBean.DataEntity SysTime = gson.fromJson(data.toString(), SysTimeBean.DataEntity.class);
                                mSysTime = SysTime.getSysTime();
                                Log.e(TAG, "请求获取的系统时间" + mSysTime);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Back goes to MainActivity with the "selectClass" extra and finishes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("selectClass", "selectClass");
            startActivity(intent);
            AssignWorkActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same navigation as the back key, and it also empties the Session cache.
     */
    @OnClick(R.id.back)
    private void back(View v) {
        Intent intent = new Intent(AssignWorkActivity.this, MainActivity.class);
        intent.putExtra("selectClass", "selectClass");
        startActivity(intent);
        AssignWorkActivity.this.finish();
        session.cleanUpSession();
    }

    /**
     * Fetches again only while allUnitInfo is null, which every failure path ensures.
     */
    @OnClick(R.id.reload)
    private void relaod(View v) {
        loadData();
    }

    /**
     * Builds a custom two-button confirmation. Nothing changes until confirm is pressed.
     */
    public void MyDialog(final BookInfo bookInfo, String prompt_content, int postion) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.s_dialog_removebinding);
        TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
        Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
        Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
        if (prompt_content != null) {
            textView_tips.setText(prompt_content);
        }
        //确定按钮的点击事件
        button_confirm.setOnClickListener(new View.OnClickListener() {
            // Applies the grade and book reel from bookInfo and updates the label and the menu. It
            // then fetches with reLoading 1, so the 17895729 handler clears the selected questions
            // and the Session cache once the new units arrive.
            @Override
            public void onClick(View v) {
                gradeId = bookInfo.getGradeID();
                bookReelID=String.valueOf(bookInfo.getBookReelID());
                String book=bookInfo.getGradeName() + bookInfo.getBookReelName();
                gradeBook.setText(book);
                BookpopMenu.setCurrentGrade(book);
                dlg.dismiss();
                timeForAllWork = questionUtil.SUMTime(questionInfos);
                sumNumForAllwork = questionInfos.size();
                sumQues.setText("" + tasks.size());
                sumTime.setText(timeForAllWork + "");
                MobclickAgent.onEvent(getApplicationContext(),
                        "teacher_switch_grade");
                getUnitsByCondition(1);
            }
        });
        //取消按钮的点击事件
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
    }

    /**
     * Posts EditionID, GradeID and BookReel to GetUnitsByCondition. On failure it shows the reload
     * panel with timeout or failure text and sets allUnitInfo to null, so a reload goes through
     * loadData again.
     */
    private void getUnitsByCondition(final int reLoading) {// reLoading==1 表示点击切换年级，清除已选的题
        LoadingForTea();
        HttpUtils utils = MyHttpUtils.getInstence(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addBodyParameter("EditionID", String.valueOf(editionID));
        params.addBodyParameter("GradeID", gradeId);
        params.addBodyParameter("BookReel", String.valueOf(bookReelID));
        utils.send(HttpMethod.POST, Config.GetUnitsByCondition, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(TAG, "请求失败" + arg1);
                        disMissLoading();
                        if (arg1.equals("java.net.SocketTimeoutException")) {
                            relaod.setVisibility(View.VISIBLE);
                            tis_load_text.setText("网络连接超时");
                        } else {
                            relaod.setVisibility(View.VISIBLE);
                            tis_load_text.setText("网络连接失败");
                        }
                        allUnitInfo = null;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e(TAG, "请求成功" + arg0.result);
                        try {
                            analysisJson2(arg0.result, reLoading);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            handler.sendEmptyMessage(4100);
                        }
                    }
                });
    }

    private List<TreeBean> unitListInfoTree;
    /**
     * Current edition as a string. It is set from the default in message 4099 and by the edition
     * menu, and it is also the prefix of the Session keys.
     */
    private String editionID;

    private String defaultEditionID;
    /**
     * Non-cancelable progress dialog shown while homework is being sent.
     */
    private MyProgressDialog dialog;

    /**
     * Creates a new dialog on each call and replaces the reference held in dialog.
     */
    private void Loading(String str) {
        Log.e(TAG, "======发送中。。。。============" + str);
        dialog = new MyProgressDialog(this, str);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Does nothing when no dialog has been shown or the dialog is already closed.
     */
    private void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private PopMenu WorkTypepopMenu;
    private PopMenu BookpopMenu;

    //册次换年级gradeID
    private PopMenuBookClickListener BookpopMenuClickListener = new PopMenuBookClickListener() {

        @Override
        public void onPopMenuClick(BookInfo bookInfo, int postion) {
            MyDialog(bookInfo, "您确定要更换学期吗？当前选择的题目将会被清空！", postion);
        }
    };

    /**
     * Loads the rotation once and attaches it to the image, then restarts it on every call.
     */
    private void LoadingForTea() {
        loading.setVisibility(View.VISIBLE);
        if (mRotateAnimation == null) {

            mImageView = (ImageView) findViewById(R.id.img_load);
            mRotateAnimation = (RotateAnimation) AnimationUtils
                    .loadAnimation(getApplicationContext(), R.anim.refresh);
            mImageView.setAnimation(mRotateAnimation);
        }
        if (mRotateAnimation != null) {
            mRotateAnimation.start();
        }

    }

    /**
     * Hides the overlay and stops the rotation if it was ever created.
     */
    private void disMissLoading() {
        loading.setVisibility(View.INVISIBLE);
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }

    }
}
