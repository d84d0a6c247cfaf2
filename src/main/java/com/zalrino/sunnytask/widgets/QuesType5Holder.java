/*
 * Shows one page of a multi-part choice question: a title, a picture, one audio button, and a list
 * in which each row is a small question with a grid of options. The constructor inflates the
 * layout, fills it from the Question, and starts the DateDiff timer. ListAdapter.getView then acts
 * on the type string. "Exercise" and "reDone" grade the whole page once every row is answered,
 * "StuDoWork" saves each answer as soon as it is clicked, and "StuDetails"/"TeaDetail" redisplay
 * stored answers with the correct ones. All answer state lives in the select, done and
 * layoutClickable flags of the shared pages object. Click handlers change these flags and then
 * call notifyDataSetChanged so the rows redraw from them.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.BorderImageView;
import com.zalrino.sunnytask.view.FrameView;
import com.zalrino.sunnytask.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as two listeners. The constructor registers it with S_TaskDetailActivity to receive page
 * changes, and showQuestion registers it with the base holder to receive media and result
 * callbacks.
 */
public class QuesType5Holder extends QuesBaseHolder implements
        OnPublicBackResultListioner, OnViewPagerListioner {
    int OnItemClickPosition;
    int defaultDescripLine = 1;//默认TextView显示的行数
    int maxDescripLine = 12;//TextView最大可显示的行数
    float tiny = (float) 0.245;
    private final String TAG = "QuesType5Holder";
    /**
     * The page's question. Its small-question list is the list adapter's data and also the place
     * where answers are recorded, so it is changed in place rather than copied.
     */
    private Question pages;
    private TextView title;
    private TextView description_content;
    /**
     * Mode string that every branch compares with equals, so a null value would throw in
     * showQuestion.
     */
    private String type;
    int position;//当前题目在第几道
    int maxPagesSize;//一共几道
    private ListView listview;
    /**
     * Reassigned each time a row is bound, so it refers only to the grid adapter of the row bound
     * most recently.
     */
    private QuesType5Adapter selectAdapter;
    private Handler handler;

    private RelativeLayout titleLayout;
    /**
     * Kept as a field so the grid click handlers can call notifyDataSetChanged and redraw every
     * row after changing select flags.
     */
    private ListAdapter listAdapter;
    private BorderImageView picture;
    /**
     * One mp3 URL per small question, in the same order as the list rows. showQuestion fills it
     * and the chained playback handler reads it by playIndex.
     */
    private List<String> playerList;
    int playIndex = 0;//当前播放的句子下标

    @SuppressLint("InflateParams")
    public QuesType5Holder(Context context, Question mPages, int mPosition,
                           int mMaxPagessize, String mType) {
        // Registration goes through a static setter on the activity, so the activity calls back
        // onPageChange without holding a direct reference to this page.
        S_TaskDetailActivity.setmViewPagerListioner(this);
        // The inflater must exist before initialize runs, because initialize inflates the page
        // layout with it and ListAdapter later inflates each row with it.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContext(context);
        pages = mPages;
        type = mType;
        position = mPosition;
        maxPagesSize = mMaxPagessize;
        // Order matters here: initialize creates and stores the views that showQuestion fills, and
        // the timer is started only after the page is populated.
        initialize();
        showQuestion();
        DateDiff.setStartTime();
    }

    /**
     * Shared by initialize and by the inner ListAdapter for row inflation.
     */
    private LayoutInflater inflater;

    private void initialize() {
        // Inflated with no parent and handed to the base class. Every later lookup goes through
        // getContainer, so this call must come first.
        setContainer(inflater.inflate(R.layout.item_homework_type5, null));
        titleLayout = (RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_title);
        title = (TextView) getContainer().findViewById(R.id.description_view);

        description_content = (TextView) getContainer().findViewById(
                R.id.description_content);
        description_content.setVisibility(View.VISIBLE);
        listview = (ListView) getContainer().findViewById(
                R.id.item_homework_type5_listview);
        // 播放按钮
        setPlayVoice((ImageView) getContainer().findViewById(
                R.id.imageButton_voice));
        setBackImg((ImageView) getContainer().findViewById(
                R.id.item_homework_public_backimg));
        // 结果详情布局
        setResult((RelativeLayout) getContainer().findViewById(
                R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(
                R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(
                R.id.item_homework_score_type4_score_text));
        // Hides the result panel at first. Only the hightWrongLook setup, the detail modes or a
        // completed exercise make it visible again.
        ResultGone();
    }

    /**
     * Fills the views from pages and sets the list adapter. Depending on type, it restores saved
     * selections or shows wrong rates. It assumes that initialize has already run.
     */
    public void showQuestion() {
        picture = (BorderImageView) getContainer().findViewById(
                R.id.imageView_pic);
        picture.setVisibility(View.VISIBLE);
        description_content.setText(pages.getQuestionTitle());
        MyApplication.imageLoader.displayImage(pages.getImgUrl(), picture, MyApplication.options);
        // The adapter wraps the same list object that pages holds, so flag changes made through
        // pages show up on the next redraw.
        listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
        listview.setAdapter(listAdapter);
        setmOnPublicBackResultListioner(this);
        // The position is zero-based. For example, position 0 on a 5-question page with title T
        // gives "1、T(1/5)".
        title.setText((position + 1) + "、" + pages.getQuestionTitle()
                + "(" + (position + 1) + "/" + maxPagesSize + ")");

        playerList = new ArrayList<String>(pages.getSmallQuestions().size());
        int i;

        for (i = 0; i < pages.getSmallQuestions().size(); i++) {
            playerList.add(pages.getSmallQuestions().get(i).getMp3Url());
        }
        // Restores a student's earlier choices. The stored answer string is parsed as a 1-based
        // option index: for example, "2" selects option index 1. The select call sits inside the
        // loop over options, so it runs once for each option whose isAnswer is 1. If no option is
        // marked correct, nothing is restored. A non-numeric answer makes parseInt throw
        // NumberFormatException.
        if (type.equals("StuDoWork")) {
            for (i = 0; i < pages.getSmallQuestions().size(); i++) {
                for (int j = 0; j < pages.getSmallQuestions().get(i)
                        .getSelectList().size(); j++) {

                    if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                        if (1 == pages.getSmallQuestions().get(i)
                                .getSelectList().get(j).getIsAnswer()) {
                            pages.getSmallQuestions()
                                    .get(i)
                                    .getSelectList()
                                    .get(Integer.parseInt(pages
                                            .getSmallQuestions().get(i)
                                            .getStuAnswer().getAnswer()) - 1)
                                    .setSelect(true);
                        }
                    }
                }
            }
        }
        // Shows the result panel with each small question's wrong rate in red. For example, rates
        // 30 and 0 give "错误率：1.30% 2.0% ".
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>" + "错误率：" + "</font>");
            for (i = 0; i < pages.getSmallQuestions().size(); i++) {
                sb.append("<font color=red>"
                        + (i + 1)
                        + "."
                        + pages.getSmallQuestions().get(i).getWrongRate()
                        + "% " + "</font>");
            }
            getScore().setText(Html.fromHtml(sb.toString()));
        }

    }


    /**
     * Called by the activity when the pager leaves this page. It stops the frame animation and
     * puts back the idle voice icon.
     */
    @Override
    public void onPageChange() {
        FrameView.stop();
        getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
    }

    @Override
    public void onMediaPlayer() {
        playAudio();
    }

    @Override
    public void onBack() {
    }

    /**
     * Returns true only if every small question has its done flag set, so an empty small-question
     * list also yields true.
     */
    @Override
    public boolean onResult() {
        boolean accomplish = true;
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            if (!pages.getSmallQuestions().get(i).isDone()) {
                accomplish = false;
                break;
            }
        }
        return accomplish;
    }

    /**
     * Plays the page-level clip from pages.getMp3Url. The button animation is attached at once but
     * starts only when the player reports that it is prepared. Each call replaces the singleton
     * player's prepared, error and completion listeners.
     */
    public void playAudio() {

        FrameView.attach(getPlayVoice(), getContext());
        MediaPlayerUtil.playFromIntenet(getContext(), pages.getMp3Url());
        MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                FrameView.start();
                mp.start();
            }
        });
        MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false from onError makes MediaPlayer also call the completion
                // listener, which resets the same icon again. The error listener removes itself,
                // so a later failure shows the toast only if playAudio runs again.
                mp.stop();
                FrameView.stop();
                getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
                Toast_Util.ToastString(getContext(), "播放音频URL出错");
                //播放异常后重置，取消监听器
                MediaPlayerUtil.getInstance().setOnErrorListener(null);

                return false;
            }
        });
        // A normal end of playback stops the animation and restores the idle icon.
        MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                FrameView.stop();
                getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
            }
        });
    }

    /**
     * Caches the two child views of a row in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder_List {
        TextView tv_sort;
        MyGridView selects;
    }

    /**
     * Supplies one row per small question. The rows themselves report as disabled, so every
     * interaction goes through the option grid inside each row.
     */
    class ListAdapter extends BaseAdapter {
        private Context context;
        private List<Question> smallQuestions;

        public ListAdapter(Context context, List<Question> smallQuestions) {
            this.context = context;
            this.smallQuestions = smallQuestions;

        }

        @Override
        public int getCount() {
            return smallQuestions.size();
        }

        @Override
        public Object getItem(int position) {
            return smallQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Together with isEnabled returning false, this keeps ListView from treating rows as
         * clickable or selectable, so the grid's own item clicks are the only input.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Binds one small question. It sets the row label, attaches a fresh grid adapter and,
         * depending on type, installs the answer click logic or fills the page-wide result panel.
         * The detail-mode summary is rebuilt on every bind of any row.
         */
        @Override
        public View getView(final int listPosition, View convertView,
                            ViewGroup parent) {
            ViewHolder_List viewHolder_List;
            // Rows are inflated only when ListView has no view to recycle. Otherwise the cached
            // holder is taken from the tag.
            if (convertView == null) {
                viewHolder_List = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type5_listview, null);

                viewHolder_List.tv_sort = (TextView) convertView
                        .findViewById(R.id.item_homework_type5_listview_sort);
                viewHolder_List.selects = (MyGridView) convertView
                        .findViewById(R.id.item_homework_type5_listview_gridView_selects);
                // A transparent selector removes the grid's default press highlight.
                viewHolder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));
                convertView.setTag(viewHolder_List);

                System.out.println("listview当前是" + listPosition);

            } else {
                viewHolder_List = (ViewHolder_List) convertView.getTag();
            }

            // For example, the first row with content "a/nb" gets the label "{1}  a", a line
            // break, then "b". The literal two-character "/n" in the content is turned into a real
            // newline.
            viewHolder_List.tv_sort.setText("{" + (listPosition + 1) + "}  "
                    + pages.getSmallQuestions().get(listPosition)
                    .getQuestionContent().replaceAll("/n", "\n"));

            // A row whose select list is null gets only its label: no grid adapter, no click
            // handling and no detail summary.
            if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
                // A new grid adapter is built on every bind. It takes the unit ID, this row's
                // options and the mode, so a recycled grid always shows the current row's options.
                selectAdapter = new QuesType5Adapter(getContext(),
                        pages.getUnitID(), pages.getSmallQuestions()
                        .get(listPosition).getSelectList(), type);

                viewHolder_List.selects.setAdapter(selectAdapter);

                if (type.equals("Exercise")
                        || type.equals("StuDoWork")
                        || type.equals("reDone")) {

                    // The listener is attached again on every bind and captures listPosition, so a
                    // recycled grid acts on the row it currently shows.
                    viewHolder_List.selects
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int gridViewPosition, long id) {
                                    System.out
                                            .println("listview当前选中的是"
                                                    + listPosition);
                                    System.out
                                            .println("GridView当前选中的是"
                                                    + gridViewPosition);
                                    if (type.equals("Exercise")
                                            || type.equals("reDone")) {
                                        // A locked row ignores further clicks, which keeps an
                                        // Exercise answer fixed after the first choice.
                                        if (pages.getSmallQuestions()
                                                .get(listPosition)
                                                .isLayoutClickable())
                                            return;
                                        // Clears every option in the row before marking the
                                        // clicked one, so at most one option per row is selected.
                                        for (int i = 0; i < pages.getSmallQuestions()
                                                .get(listPosition).getSelectList().size(); i++) {
                                            pages.getSmallQuestions()
                                                    .get(listPosition).getSelectList().get(i).setSelect(false);

                                        }

                                        // Because of the break, the loop body runs at most once.
                                        // In effect it locks the row whenever it has any options.
                                        // Only Exercise locks rows; reDone lets the student change
                                        // answers.
                                        if (type.equals("Exercise")) {
                                            for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                                pages.getSmallQuestions()
                                                        .get(listPosition)
                                                        .setLayoutClickable(true);
                                                break;
                                            }
                                        }

                                        pages.getSmallQuestions()
                                                .get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);

                                        listAdapter.notifyDataSetChanged();

                                        // Builds one selectAnswer per small question, holding the
                                        // sort of the selected option and the sort of the option
                                        // flagged correct. If several options are flagged, the
                                        // last one wins. A row with nothing selected keeps a
                                        // selectAnswer of 0, which the next loop treats as
                                        // unanswered.
                                        List<selectAnswer> list = new ArrayList<selectAnswer>(
                                                pages.getSmallQuestions().size());

                                        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                            selectAnswer sa = new selectAnswer();
                                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                                if (pages.getSmallQuestions()
                                                        .get(i).getSelectList().get(j).isSelect())
                                                    sa.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());

                                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer())
                                                    sa.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                            }
                                            list.add(sa);
                                        }

                                        // Each row adds the label of its correct option in green
                                        // when the chosen sort equals the correct sort, and in red
                                        // otherwise. For example, if row 1 has correct 2 and
                                        // chosen 2, and row 2 has correct 1 and chosen 3, then
                                        // rightCount is 1 and row 1 is green while row 2 is red.
                                        boolean incomplete = false;
                                        int rightCount = 0;
                                        StringBuffer sb = new StringBuffer();
                                        sb.append("<font color=red>" + "正确答案:"
                                                + "</font>");

                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getSelectAnswer() == 0) {
                                                incomplete = true;
                                                System.out.println("第" + i
                                                        + "道题未完成");
                                            }
                                            if (list.get(i).getIsAnswer() == list
                                                    .get(i).getSelectAnswer()) {
                                                rightCount += 1;
                                                sb.append("<font color=#64A935>"
                                                        + (i + 1)
                                                        + "."
                                                        + QuestionUtil
                                                        .getABCDEFG(list
                                                                .get(i)
                                                                .getIsAnswer()) + " </font>");
                                            } else {
                                                sb.append("<font color=red>"
                                                        + (i + 1)
                                                        + "."
                                                        + QuestionUtil
                                                        .getABCDEFG(list
                                                                .get(i)
                                                                .getIsAnswer())
                                                        + " </font>");
                                            }
                                        }
                                        // The clicked row is marked done before the completeness
                                        // check, so onResult sees partial progress even while the
                                        // page is still incomplete.
                                        pages.getSmallQuestions()
                                                .get(listPosition).setDone(true);

                                        System.out.println(sb.toString());
                                        // While any row is unanswered, grading stops here: the
                                        // result panel stays hidden and the page is not marked as
                                        // worked.
                                        if (incomplete)
                                            return;
                                        pages.setQuestionWorkOK(true);
                                        // In reDone mode the question ID is saved with 1 when
                                        // every row is right and 0 otherwise.
                                        if (type.equals("reDone")) {
                                            if (rightCount == pages
                                                    .getSmallQuestions().size()) {
                                                QuestionUtil.SavaReDoAnswer(
                                                        getContext(),
                                                        pages.getQuestionID(),
                                                        1);
                                            } else {
                                                QuestionUtil.SavaReDoAnswer(
                                                        getContext(),
                                                        pages.getQuestionID(),
                                                        0);
                                            }
                                        }
                                        getResult().setVisibility(
                                                View.VISIBLE);
                                        // Full marks show the congratulation text with the smile
                                        // image. Any wrong row shows the colored correct-answer
                                        // summary with the cry image.
                                        if (rightCount == pages
                                                .getSmallQuestions().size()) {
                                            getScore().setText("恭喜你，答对了");
                                            getEvaluate()
                                                    .setBackgroundResource(
                                                            R.drawable.exercise_result_smile);
                                        } else {
                                            getScore().setText(
                                                    Html.fromHtml(sb.toString()));
                                            getEvaluate()
                                                    .setBackgroundResource(
                                                            R.drawable.exercise_result_cry);
                                        }
                                    } else if (type
                                            .equals("StuDoWork")) {
                                        // StuDoWork saves each row on its own at every click, with
                                        // no locking and no waiting for the rest of the page.
                                        pages.getSmallQuestions()
                                                .get(listPosition).setDone(true);

                                        // The click counts as right if some option flagged correct
                                        // has the same sort as the clicked option. The same loop
                                        // also clears every select flag in the row.
                                        boolean isRight = false;
                                        for (int i = 0; i < pages
                                                .getSmallQuestions().get(listPosition)
                                                .getSelectList().size(); i++) {
                                            pages.getSmallQuestions()
                                                    .get(listPosition)
                                                    .getSelectList().get(i).setSelect(false);
                                            if (1 == pages
                                                    .getSmallQuestions()
                                                    .get(listPosition)
                                                    .getSelectList().get(i)
                                                    .getIsAnswer()) {
                                                if (pages
                                                        .getSmallQuestions()
                                                        .get(listPosition)
                                                        .getSelectList()
                                                        .get(i)
                                                        .getSort() == pages
                                                        .getSmallQuestions()
                                                        .get(listPosition)
                                                        .getSelectList()
                                                        .get(gridViewPosition)
                                                        .getSort()) {

                                                    isRight = true;
                                                }
                                            }
                                        }

                                        pages.getSmallQuestions()
                                                .get(listPosition).getSelectList()
                                                .get(gridViewPosition).setSelect(true);

                                        listAdapter.notifyDataSetChanged();
                                        // Saves the clicked option's sort with 1 for right or 0
                                        // for wrong, against this small question.
                                        QuestionUtil
                                                .SaveStuAnswer(
                                                        getContext(),
                                                        pages.getSmallQuestions()
                                                                .get(listPosition),
                                                        pages.getSmallQuestions()
                                                                .get(listPosition)
                                                                .getSelectList()
                                                                .get(gridViewPosition)
                                                                .getSort(),
                                                        (isRight) ? 1 : 0);
                                        // Restarts the timer so that the next answer is timed from
                                        // this click.
                                        DateDiff.setStartTime();
                                    }
                                }
                            });
                }

                // Detail modes only display. They restore stored selections the same way
                // showQuestion does for StuDoWork, then build the correct-answer summary for the
                // whole page.
                if (type
                        .equals("StuDetails")
                        || type.equals("TeaDetail")) {
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        for (int j = 0; j < pages.getSmallQuestions().get(i)
                                .getSelectList().size(); j++) {
                            if (1 == pages.getSmallQuestions().get(i)
                                    .getSelectList().get(j).getIsAnswer()) {
                                if (pages.getSmallQuestions().get(i)
                                        .getStuAnswer() != null) {
                                    pages.getSmallQuestions()
                                            .get(i)
                                            .getSelectList()
                                            .get(Integer.parseInt(pages
                                                    .getSmallQuestions().get(i)
                                                    .getStuAnswer().getAnswer()) - 1)
                                            .setSelect(true);
                                }

                            }
                        }
                    }
                    boolean hasWrong = false;
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=red>" + "正确答案:" + "</font>");
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                            for (int j = 0; j < pages.getSmallQuestions()
                                    .get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i)
                                        .getSelectList().get(j).getIsAnswer()) {
                                    // The stored isRight value is compared with the option's
                                    // isAnswer, which is 1 here. So a stored isRight of 1 gives a
                                    // green label, and any other value gives a red label and
                                    // counts as wrong.
                                    if (pages.getSmallQuestions().get(i)
                                            .getStuAnswer().getIsRight() == pages
                                            .getSmallQuestions().get(i)
                                            .getSelectList().get(j)
                                            .getIsAnswer()) {
                                        sb.append("<font color=#64A935>"
                                                + (i + 1)
                                                + "."
                                                + QuestionUtil
                                                .getABCDEFG(pages
                                                        .getSmallQuestions()
                                                        .get(i)
                                                        .getSelectList()
                                                        .get(j).getSort())
                                                + " </font>");
                                    } else {
                                        hasWrong = true;
                                        sb.append("<font color=red>"
                                                + (i + 1)
                                                + "."
                                                + QuestionUtil
                                                .getABCDEFG(pages
                                                        .getSmallQuestions()
                                                        .get(i)
                                                        .getSelectList()
                                                        .get(j).getSort())
                                                + " </font>");
                                    }
                                }
                            }
                        } else {
                            // A small question with no stored answer counts as wrong, and its
                            // correct option is listed in red.
                            hasWrong = true;
                            for (int j = 0; j < pages.getSmallQuestions()
                                    .get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i)
                                        .getSelectList().get(j).getIsAnswer()) {
                                    sb.append("<font color=red>"
                                            + (i + 1)
                                            + "."
                                            + QuestionUtil
                                            .getABCDEFG(pages
                                                    .getSmallQuestions()
                                                    .get(i).getSelectList()
                                                    .get(j).getSort())
                                            + " </font>");
                                }
                            }
                        }

                    }

                    // With any wrong or missing answer the panel shows the summary. Otherwise it
                    // shows a check mark to teachers and congratulations to students.
                    if (hasWrong) {
                        getScore().setText(Html.fromHtml(sb.toString()));
                        getEvaluate().setBackgroundResource(
                                R.drawable.exercise_result_cry);
                    } else {
                        if (type.equals("TeaDetail"))
                            getScore().setText("√");
                        else
                            getScore().setText("恭喜你答对了");
                        getEvaluate().setBackgroundResource(
                                R.drawable.exercise_result_smile);
                    }
                    getResult().setVisibility(View.VISIBLE);
                    // The row view is made non-clickable in the detail modes.
                    convertView.setClickable(false);
                }
            }

            return convertView;
        }

    }

    @Override
    public void onResult(View view) {

    }

    /**
     * Resets the holder through the base class's reduction and then records whether the page
     * should stay.
     */
    @Override
    public void onState(boolean isStay) {
        reduction();
        setStay(isStay);
    }

    /**
     * Creates a handler that plays every small question's clip in turn. The no-argument Handler
     * constructor binds it to the Looper of the calling thread, so this method must run on a
     * thread that has one.
     */
    private void MediaPlayerHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 17895748:

                        // The clips play in a chain. Each completion advances playIndex and posts
                        // the same message again, and once playIndex reaches the number of small
                        // questions it resets to 0 and the chain stops.
                        if (pages.getSmallQuestions().size() > playIndex) {
                            // Starts the clip at playIndex and installs a completion listener on
                            // the shared player, replacing whatever listener was set before.
                            MediaPlayerUtil.playFromIntenet(getContext(),
                                    playerList.get(playIndex));
                            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // playIndex is advanced before the next message is posted, so
                                    // the next handleMessage picks up the following clip.
                                    playIndex++;
                                    Log.e(TAG, "开始播放第    " + (playIndex + 1) + "  条音频");
                                    handler.sendEmptyMessage(17895748);
                                    //结束后  取消该监听
                                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                                }
                            });

                        } else {
                            // The index is reset after the last clip, so the next message to
                            // arrive starts again from the first clip.
                            playIndex = 0;
                        }

                        break;
                }
            }
        };
    }

}
