/*
 * Renders one spelling-style question as a page: a numbered title, HTML content in a WebView, a
 * row of numbered blanks and an on-screen capital-letter keyboard, with each blank tied to one
 * sub-question in myList. The type string picks the mode. StuDoWork, reDone and Exercise show the
 * keyboard and accept taps, while hightWrongLook, StuDetails and TeaDetail hide it and show the
 * result panel. Key taps go through KeyBoardAdapter to add or delete, which edit inputList, the
 * per-blank state that InputAdapter draws, with one blank at a time marked selected by isSelector
 * "1". In StuDoWork each typed letter is posted at once through submit; in reDone and Exercise the
 * whole question is posted through submitReDone once every blank is filled, and the reply fills
 * the result panel.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.bean.S_KeyBoardBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.S_MyHttpUtils;
import com.zalrino.sunnytask.utils.S_MyLog;
import com.zalrino.sunnytask.utils.S_NetworkCallBack;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.S_XUtilsNetwork;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * s_holder17
 */
public class QuesType17Holder extends QuesBaseHolder implements View.OnClickListener,
        OnViewPagerListioner {
    /**
     * Used to inflate item layouts and to look up colors and drawables, including inside the
     * asynchronous network callbacks.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * One-based question number, made from the zero-based constructor argument and shown twice in
     * the title.
     */
    private int position;
    private Question question;
    private int questionCount;
    /**
     * Mode string compared against fixed literals in initView, add and both click listeners; it
     * decides which views are visible and whether taps do anything.
     */
    private String type;
    private WebView m11_tv_content;
    private TextView title;
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;
    private GridView gv_keyboard;
    private GridView gv_input;
    // 存放上方单词排列的集合
    private List<S_KeyBoardBean> inputList = null;
    // 存放下方键盘布局的集合
    private List<S_KeyBoardBean> keyBoardList = null;
    /**
     * Scratch reference reused while building the blank and key lists; it only holds whichever
     * bean was created last.
     */
    private S_KeyBoardBean bean;
    private InputAdapter inputAdapter;
    private KeyBoardAdapter keyBoardAdapter;
    //子题集合
    private List<Question> myList;
    /**
     * Index of the blank most recently written by add, used to pick the sub-question whose answers
     * are checked and submitted; if add finds no selected blank, the previous index stays.
     */
    private int myPosition = 0;

    /**
     * Expects myList to hold one sub-question per blank, since its size fixes the number of input
     * slots. Fields are assigned before initView because initView reads all of them, and the
     * answer timer starts only after the view is built.
     */
    public QuesType17Holder(Context context, Question question, int position, int questionCount,
                            String type, List<Question> myList) {
        // Registers this holder with S_TaskDetailActivity through a static setter, so the activity
        // can reach onPageChange, onResult and onState.
        S_TaskDetailActivity.setmViewPagerListioner(this);
        setType(QuestionTypes.M17.toString());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        this.context = context;
        this.question = question;
        this.position = position + 1;
        this.questionCount = questionCount;
        this.type = type;
        this.myList = myList;
        initView();
        DateDiff.setStartTime();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflated without a parent; the base holder keeps the root view as its container, and
        // every findViewById below searches it.
        setContainer(inflater.inflate(R.layout.s_holder17, null));
        //题干
        title = (TextView) getContainer().findViewById(R.id.description_view);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);

        //键盘
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        //上方输入区域
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        //题目内容
        m11_tv_content = (WebView) getContainer().findViewById(R.id.m11_tv_content);
        // Both adapters must exist before initCapitalData and initInput run, because those methods
        // hand their lists straight to the adapters.
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        keyBoardAdapter = new KeyBoardAdapter(context);
        gv_keyboard.setAdapter(keyBoardAdapter);

        // With a zero-based position of 2 and 10 questions, the title reads "3、<title>(3/10)".
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCount + ")");
        m11_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");

        // Builds the keyboard once for every mode; the answering branches below rebuild the same
        // 30 keys again.
        initCapitalData();
        // inputList has to be filled here, before the StuDetails and TeaDetail branch below, which
        // compares each blank's entry with its accepted answers.
        initInput(myList.size());

        if ("StuDoWork".equals(type)) {
            //正常答题
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
            initCapitalData();
        }

        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
            initCapitalData();
        }
        // Read-only view of a frequently missed question: the keyboard is hidden and the panel
        // lists one wrong rate per small question.
        if ("hightWrongLook".equals(type)) {
            gv_keyboard.setVisibility(View.GONE);
            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));
            relativeLayout_result.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率:</font>");
            // For two small questions with rates 25 and 40 the text becomes "错误率:1.25% 2.40% ",
            // all in red.
            for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                sb.append("<font color=red>" + (i + 1) + "." + question.getSmallQuestions().get(i).getWrongRate() + "% </font>");
            }
            item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
        }

        // Report views: the keyboard is hidden and the panel shows either a tick or the list of
        // correct answers.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            if (question.getStuAnswer() != null) {
                // An IsRight of 0 is the only value treated as wrong; any other value falls into
                // default and shows the green tick.
                switch (question.getStuAnswer().getIsRight()) {
                    default:
                        //答对
                        item_homework_score_type4_score_text.setText("√");
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                        break;
                    case 0:
                        StringBuffer sb = new StringBuffer();
                        sb.append("<font color=#DD6147>正确答案: </font>");
                        // Walks each blank and each of its accepted answers. If blank 1 holds "B"
                        // and accepts "B", "B" is shown green; if blank 2 is empty and accepts
                        // "C", "C" is shown red. This relies on inputList and myList having the
                        // same size, which initInput guarantees.
                        for (int i = 0; i < inputList.size(); i++) {
                            for (int z = 0; z < myList.get(i).getBlankAnswer().size(); z++) {
                                if (!inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(z).getAnswer() + "")) {
                                    sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(z).getAnswer() + " </font>");
                                } else {
                                    sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(z).getAnswer() + " </font>");
                                }
                            }
                        }
                        item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                        item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                        break;
                }
            } else {
                // With no stored student answer at all, the same listing of correct answers is
                // built and the sad icon is shown.
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int z = 0; z < myList.get(i).getBlankAnswer().size(); z++) {
                        if (!inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(z).getAnswer() + "")) {
                            sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(z).getAnswer() + " </font>");
                        } else {
                            sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(z).getAnswer() + " </font>");
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }

            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates size empty slots with only the first one selected, then copies each sub-question's
     * stored answer into its slot. A size of zero leaves an empty list and nothing selected.
     */
    private void initInput(int size) {
        inputList = new ArrayList<S_KeyBoardBean>();
        for (int i = 0; i < size; i++) {
            bean = new S_KeyBoardBean();
            bean.setName("");
            if (i == 0) {
                bean.setIsSelector("1");
            } else {
                bean.setIsSelector("0");
            }
            inputList.add(bean);
        }
        //学生之前的答案
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).getStuAnswer() != null) {
                // In reDone the student starts again, so earlier answers are not loaded into the
                // blanks.
                if (!"reDone".equals(type)) {
                    inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());

                }
            }
        }
        // Pushes the rebuilt list to the grid so the blanks redraw.
        inputAdapter.setList(inputList);
    }

    /**
     * 切换题目结束后回调
     */
    @Override
    public void onPageChange() {
        // Called when the pager moves away, so any playing audio is stopped.
        setRecordButtonState();
    }

    @Override
    public boolean onResult() {
        // Tells the caller whether this question counts as done, as reported by the Question bean.
        return question.isDone();
    }

    /**
     * audio button 按钮状态复位
     */
    public void setRecordButtonState() {
        MediaPlayerUtil.stop();
    }

    /**
     * function:更新ListView的widget
     */
    private void updateAdapter(int pos) {

        // Marks only blank pos as selected and clears all others. It loops over myList but indexes
        // inputList, which works because both have the same length.
        for (int i = 0; i < myList.size(); i++) {
            if (i == pos) {
                inputList.get(i).setIsSelector("1");
            } else {
                inputList.get(i).setIsSelector("0");
            }
        }

        inputAdapter.setList(inputList);
    }

    /**
     * Writes letter into the selected blank, moves the selection on, checks the entry against that
     * blank's accepted answers and then, by mode, saves that one blank or the whole question. If
     * no blank is selected, typed stays empty and myPosition keeps its earlier value.
     */
    private void add(String letter) {
        String typed = "";
        String rightAnswer = "";
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector())) {
                myPosition = i;
                // Replaces the blank's content rather than appending, so a blank written by the
                // keyboard holds one character.
                inputList.get(i).setName(letter);
                typed = inputList.get(i).getName();
                inputList.get(i).setIsSelector("0");

                // The selection wraps: with 3 blanks, typing into blank index 2 moves the
                // selection back to index 0.
                if (i + 1 == inputList.size()) {
                    inputList.get(0).setIsSelector("1");
                } else {
                    inputList.get(i + 1).setIsSelector("1");
                }
                break;
            }
        }
        //正确答案
        for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
            rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
            if (rightAnswer.equals(typed)) {
                break;
            }
        }

        //正常答题
        if ("StuDoWork".equals(type)) {
            // Every keystroke is saved at once for its own sub-question, with IsRight "1" or "0"
            // depending on the match found above.
            if (typed.equals(rightAnswer)) {
                submit(inputList.get(myPosition).getName(), "1", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            } else {
                submit(inputList.get(myPosition).getName(), "0", myList.get(myPosition).getQuestionID(), myList.get(myPosition).getParentID());
            }

        }
        // In redo and practice modes nothing is sent until all blanks are filled; then the whole
        // question is graded in one result.
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            String answers = "";
            for (int i = 0; i < inputList.size(); i++) {
                answers = answers + inputList.get(i).getName();
            }
            // Treats a total length equal to the blank count as all filled: 4 blanks with one
            // letter each give length 4, while one empty blank gives 3 and nothing is sent.
            if (answers.length() == inputList.size()) {
                boolean right = true;
                // A blank counts as right if its entry equals any of its accepted answers, and one
                // wrong blank makes the whole question wrong; for example "B" is right for a blank
                // that accepts "A" or "B".
                for (int i = 0; i < inputList.size(); i++) {
                    boolean blankRight = false;
                    for (int z = 0; z < myList.get(i).getBlankAnswer().size(); z++) {
                        if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(z).getAnswer())) {
                            blankRight = true;
                        }
                    }
                    if (!blankRight) {
                        right = false;
                    }
                }
                if (right) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }

        }
        if ("StuDetails".equals(type)) {
            //答题报告
        }
        if ("TeaDetail".equals(type)) {
            //教师查看
        }
        // Redraws the blanks with the new letter and the moved selection, whatever the mode.
        inputAdapter.setList(inputList);
    }

    /**
     * Removes the last character of the selected blank. The selection does not move, so the next
     * letter goes into the same blank; an empty blank is left as it is.
     */
    private void delete() {
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getIsSelector()) && inputList.get(i).getName().length() > 0) {
                inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
                inputAdapter.setList(inputList);
            }
        }
    }

    /**
     * 保存学生答案到服务器
     */
    private void submit(final String answer, final String IsRight, String QuestionID, String parentID) {
        // Parameters go into a TreeMap, so they are kept sorted by key before being passed to the
        // POST helper.
        Map<String, Object> paramMap = new TreeMap<String, Object>();
        paramMap.put("StudentID", SharedPreferencesUtil.getUserID());
        paramMap.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
        paramMap.put("ParentID", parentID);
        paramMap.put("QuestionID", QuestionID);//childQues.QuestionID
        // Answer time in minutes from DateDiff, measured since the holder was built or since the
        // last successful save.
        paramMap.put("SpendTime", String.valueOf(DateDiff.getMinutes()));//答题时间
        paramMap.put("IsRight", IsRight);//是否正确
        paramMap.put("StuAnswer", answer);
        paramMap.put("Award", "0");//奖励
        paramMap.put("AnswerSystem", "android");
        // Saves a single blank's answer; the reply is only logged, and the UI does not change in
        // either callback.
        S_XUtilsNetwork.doPostRequest(Config.SaveStuAnswer, paramMap, new S_NetworkCallBack<String>() {

            @Override
            public void onSuccess(String obj) {
                S_MyLog.i("保存非跟读题答案success=========" + obj);
                // Restarts the timer only after a successful save, so a failed request leaves the
                // next SpendTime counted from the earlier start.
                DateDiff.setStartTime();
            }

            @Override
            public void onFailure(String error) {
                S_MyLog.i("保存非跟读题答案fail=========" + error);
            }
        });
    }

    /**
     * Sends the redo or practice result for the whole question, keyed by the parent question's ID
     * rather than a sub-question's, and shows the outcome only after the server confirms.
     */
    private void submitReDone(final String isRight) {
        JSONObject json = new JSONObject();
        try {
            json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
            json.put("StudentID", SharedPreferencesUtil.getUserID());
            json.put("QuestionID", question.getQuestionID());
            json.put("IsRight", isRight);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The JSON object is sent as a string inside a single form field named FormData.
        params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
        S_MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.SaveStuWrongQue, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                S_MyLog.i("保存答案success=========" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String success = json.optString("Success");
                    // The panel is updated only when the reply's Success field is the string
                    // "true"; any other reply leaves the keyboard visible.
                    if ("true".equals(success)) {
                        if (!"1".equals(isRight)) {
                            String rightAnswers = "";
                            // Lists every accepted answer with its blank number: blank 1 accepting
                            // "B" and blank 2 accepting "C" or "D" give "1.B 2.C 2.D ".
                            for (int i = 0; i < myList.size(); i++) {
                                for (int z = 0; z < myList.get(i).getBlankAnswer().size(); z++) {
                                    rightAnswers = rightAnswers + (i + 1) + "." + myList.get(i).getBlankAnswer().get(z).getAnswer() + " ";
                                }
                            }
                            item_homework_score_type4_score_text.setText("正确答案  : " + rightAnswers);
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                        } else {
                            item_homework_score_type4_score_text.setText("恭喜你,答对了~~");
                            item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                        }
                        // Once graded, the keyboard is hidden so no further letters can be typed
                        // on this page.
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every successful HTTP reply, even when Success is not "true" or the
                // body fails to parse as JSON.
                DateDiff.setStartTime();//重置做题开始时间
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S_MyLog.i("保存答案fail=========" + s);

            }
        });
    }

    /**
     * 初始化大写键盘
     */
    private void initCapitalData() {
        // Builds 30 keys in grid order: QWERTYUIOP, ASDFGHJKL, delete, ↑, ZXCVBNM and two
        // punctuation keys. Type "0" marks ordinary keys and "1" marks only ↑; how the keys wrap
        // into rows depends on the grid's column count.
        keyBoardList = new ArrayList<S_KeyBoardBean>();
        bean = new S_KeyBoardBean();
        bean.setName("Q");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("W");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("E");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("R");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("T");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("Y");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("U");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("I");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("O");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("P");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("A");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("S");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("D");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("F");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("G");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("H");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("J");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("K");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("L");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("delete");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("↑");
        bean.setType("1");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("Z");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("X");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("C");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("V");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("B");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("N");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("M");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("’");
        bean.setType("0");
        keyBoardList.add(bean);
        bean = new S_KeyBoardBean();
        bean.setName("一");
        bean.setType("0");
        keyBoardList.add(bean);
        // Replaces the adapter's list, so calling this method again rebuilds the same keyboard
        // rather than adding keys.
        keyBoardAdapter.setList(keyBoardList);
    }

    @Override
    public void onState(boolean isStay) {
        // Delegates to the base holder's reduction before recording the stay flag.
        reduction();
        setStay(isStay);
    }

    /**
     * 上方输入区域的适配器
     */
    class InputAdapter extends S_ListItemAdapter<S_KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        /**
         * Draws one blank using the usual view-holder reuse, then sets its number, text and
         * selected styling from the bean for this row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m17_input_item, null);
                holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            S_KeyBoardBean bean = myList.get(position);
            // Blank numbers are one-based, so the row at position 0 shows "( 1 )".
            holder.m11_input_position.setText("( " + (position + 1) + " )");
            if (!S_StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText(bean.getName());
            }
            // An empty name is written explicitly so a recycled row does not keep an earlier
            // blank's text.
            if (S_StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText("");
            }

            // The selected blank is drawn orange and all other blanks gray; because both branches
            // set every style, recycled rows are fully restyled.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            }
            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }

            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a blank moves the selection only in answering modes; in report and
                    // wrong-rate views the tap does nothing.
                    if (!"StuDetails".equals(QuesType17Holder.this.type)
                            && !"TeaDetail".equals(QuesType17Holder.this.type)
                            && !"hightWrongLook".equals(QuesType17Holder.this.type)) {
                        updateAdapter(position);
                    }
                }
            });
            return convertView;
        }


        class Holder {
            private TextView m11_input_position;
            private LinearLayout m11_input_ll;
            private TextView m11_input_name;
        }
    }

    /**
     * 键盘
     */
    class KeyBoardAdapter extends S_ListItemAdapter<S_KeyBoardBean> {

        public KeyBoardAdapter(Context context) {
            super(context);

        }

        /**
         * Draws one key; delete and ↑ swap their text for an icon, and delete and the two
         * punctuation keys get the orange background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m11_keyboard_item, null);
                holder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
                holder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
                holder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
                holder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final S_KeyBoardBean bean = myList.get(position);
            holder.keyboard_tv.setText(bean.getName());
            if (bean.getName().equals("delete") || bean.getName().equals("’") || bean.getName().equals("一")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_orange);
            }
            if (bean.getName().equals("delete")) {
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
            }

            if (bean.getName().equals("↑")) {
                holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_press_orange);
                holder.keyboard_tv.setVisibility(View.GONE);
                holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
                holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_arrow);
            }

            holder.keyboard_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Keys are ignored in the three read-only modes, matching the hidden keyboard
                    // there.
                    if (!"StuDetails".equals(QuesType17Holder.this.type)
                            && !"TeaDetail".equals(QuesType17Holder.this.type)
                            && !"hightWrongLook".equals(QuesType17Holder.this.type)) {
                        if (bean.getName().equals("delete")) {/**删除*/
                            delete();
                        } else if (!bean.getName().equals("↑")) {/**大小写转换键不输入*/
                            add(bean.getName());
                        }
                    }
                }
            });
            // Returning true consumes the long press, so the click listener does not fire after
            // it; the delete branch inside does nothing.
            holder.keyboard_ll.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (bean.getName().equals("delete")) {
                    }
                    return true;
                }
            });
            return convertView;
        }

        class Holder {
            private TextView keyboard_tv;
            private LinearLayout keyboard_ll;
            private LinearLayout keyboard_ll_iv;
            private ImageView keyboard_iv;
        }
    }

    /**
     * Treats the image source string as an integer resource ID and sizes the drawable to its
     * intrinsic bounds; a non-numeric source makes parseInt throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String arg0) {
            int id = Integer.parseInt(arg0);
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };
}
