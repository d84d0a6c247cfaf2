/*
 * Drives the teacher's management screens under Robolectric against the stub server that each test
 * starts, and checks what MainActivity, ManageDetailsActivity and the per-student report show.
 * Test data is seeded over HTTP with the same calls the apps make: add a task, save an answer,
 * submit. A task must be added before answer or submit can run, because both look up the student's
 * own task id through stuTask. post turns alternating name/value pairs into a form body. row
 * forces a layout pass so list rows exist before it searches them, and swipe feeds a hand-made
 * touch sequence to slide a row.
 */
package com.zalrino.sunnytask.manage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.ManageDetailsActivity;
import com.zalrino.sunnytask.activity.ManageDetailsClassDetailsActivity;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.view.DelSlideListView;
import com.zalrino.sunnytask.view.HistogramView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import stubserver.ReplacementServer;

/** The teacher's task list, undo, class results, a student's report and the error analysis. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {
    /** The seed's teacher 张老师 and her classes: 三年级1班 (students 2 小明, 3 小红) and 三年级2班 (student 4). */
    private static final String TEACHER = "1", CLASS1 = "1", CLASS2 = "2";
    /**
     * The running stub server; its state is read directly to check which tasks the server still
     * holds after an undo.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        // Setting the static preferences field to null before initPreferences keeps one test from
        // starting with the preferences object an earlier test left behind.
        server = TestServer.start();
        SharedPreferencesUtil.preferences = null;
        SharedPreferencesUtil.initPreferences(RuntimeEnvironment.getApplication());
        // Saving teacher 1 straight into preferences lets MainActivity open as that teacher
        // without going through the login screen.
        SharedPreferencesUtil.saveUserDataToPreferences(TEACHER, "zhanglaoshi", "123456", "张老师", 12, 1, "阳光小学");
    }

    @Test
    public void taskListShowsTheLatestClassAndSwitchesClass() throws Exception {
        // The nanoTime suffix makes each title unique, so row() matches only the tasks this test
        // created.
        String title1 = "Unit 1 " + System.nanoTime(), title2 = "Unit 2 " + System.nanoTime();
        // Task 1 stays open for three days in class 1. Task 2 goes to class 2 with yesterday's
        // deadline (-1 days), so its row should read 已截止.
        String task1 = addTask(CLASS1, title1, 3, "103");
        addTask(CLASS2, title2, -1, "111");
        // Of class 1's two students, only student 2 answers and submits, which gives the row's
        // sink the label 1/2 and a water level of 0.5.
        answer(task1, "2", "10301", "103", true);
        submit(task1, "2");
        addTask(CLASS1, "Unit 3 " + System.nanoTime(), 3, "103"); // the last task makes 三年级1班 the class shown

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DelSlideListView list = main.findViewById(R.id.m_list);
        // The task list loads asynchronously, so the test polls until task 1's row has been laid
        // out.
        TestServer.await(() -> row(list, title1) != null);
        assertEquals("三年级1班", text(main, R.id.manage_list_title_tv));
        View row = row(list, title1);
        assertEquals("进行中", text(row, R.id.manage_f_list_type));
        // mLabel and mWaterLevel are private fields of the sink view, read by reflection. Their
        // values are 1 submitted out of 2 students.
        assertEquals("1/2", ReflectionHelpers.getField(row.findViewById(R.id.sink), "mLabel"));
        assertEquals(0.5f, (float) ReflectionHelpers.getField(row.findViewById(R.id.sink), "mWaterLevel"), 0.001f);

        // Tapping the title opens a popup of the teacher's classes. Item 1 is the second class,
        // 三年级2班.
        main.findViewById(R.id.manage_list_title_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView classes = menu.getContentView().findViewById(R.id.popup_listView);
        shadowOf(classes).performItemClick(1);
        TestServer.await(() -> row(list, title2) != null);
        assertEquals("三年级2班", text(main, R.id.manage_list_title_tv));
        assertEquals("已截止", text(row(list, title2), R.id.manage_f_list_type));
        // After the switch only class 2's tasks are listed, so task 1's row is gone.
        assertNull(row(list, title1));
    }

    @Test
    public void undoRemovesAnOpenTaskAndIsRefusedOnceAStudentSubmitted() throws Exception {
        // Three class-1 tasks: one already past its deadline, one submitted by student 3, and one
        // with no submissions that can still be undone.
        String open = "Open " + System.nanoTime(), done = "Submitted " + System.nanoTime(), ended = "Ended " + System.nanoTime();
        addTask(CLASS1, ended, -1, "103");
        String submitted = addTask(CLASS1, done, 3, "103");
        submit(submitted, "3");
        String openId = addTask(CLASS1, open, 3, "103");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DelSlideListView list = main.findViewById(R.id.m_list);
        TestServer.await(() -> row(list, open) != null && row(list, ended) != null);

        assertEquals(0, swipe(list, ended).getScrollX()); // past its deadline: the row does not slide
        // Sliding the submitted task and tapping its delete action makes the app ask the server.
        // The server refuses because one student has submitted.
        ViewGroup doneRow = swipe(list, done);
        doneRow.findViewById(R.id.delete_action).performClick();
        // prompt() returns a dialog only while it is showing and contains textView_tips, so other
        // dialogs are ignored.
        TestServer.await(() -> prompt() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("已有1名学生提交了作业，不能撤销", text(refused.getWindow().getDecorView(), R.id.textView_tips));
        refused.findViewById(R.id.button_cancel).performClick();
        // Cancelling the refusal slides the row back to scroll 0.
        assertEquals(0, doneRow.getScrollX());
        swipe(list, done).findViewById(R.id.delete_action).performClick();
        // The wait requires a dialog other than the cancelled one, so it cannot pass on the stale
        // refusal.
        TestServer.await(() -> prompt() != null && prompt() != refused);
        prompt().onBackPressed(); // closed with the back key, as cancel: the next undo still gets its prompt
        // Dismissing with back should also return the row to its closed position.
        TestServer.await(() -> row(list, done).getScrollX() == 0);

        ViewGroup openRow = swipe(list, open);
        // A positive scrollX shows that the open task's row actually slid under the three-event
        // swipe.
        assertTrue(openRow.getScrollX() > 0);
        openRow.findViewById(R.id.delete_action).performClick();
        TestServer.await(() -> prompt() != null && prompt() != refused);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.textView_tips).contains(open));
        // After confirming, the open task is gone from the list and from the server, while the
        // submitted task is still stored.
        confirm.findViewById(R.id.button_confirm).performClick();
        TestServer.await(() -> row(list, open) == null);
        assertEquals("作业撤销成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.state.find("tasks", "TaskID", openId));
        assertTrue(server.state.find("tasks", "TaskID", submitted) != null);
    }

    @Test
    public void classResultsComeFromTheSavedAnswers() throws Exception {
        String task = finishedTask();
        Activity details = details(task);
        ListView students = details.findViewById(R.id.class_list);
        // Both the student adapter and the class average load asynchronously, so the test waits
        // for both before asserting.
        TestServer.await(() -> students.getAdapter() != null && !text(details, R.id.nanagedetails_message_results).isEmpty());
        // 小明 got 103 right and one of 105's two items: (100 + 50) / 2 = 75; 小红 only 105: (0 + 100) / 2 = 50.
        assertEquals("62.5", text(details, R.id.nanagedetails_message_results));
        assertEquals("3分钟", text(details, R.id.nanagedetails_message_time)); // three answers of a minute each
        // Only 小明 and 小红 have student tasks in class 1, so the list has two rows.
        assertEquals(2, students.getAdapter().getCount());
        // The first row is 小明: his 75 beats 小红's 50, so his rank is 1.
        View first = students.getAdapter().getView(0, null, students);
        assertEquals("小明", text(first, R.id.manage_d_list_name));
        assertEquals("75", text(first, R.id.manage_d_list_results));
        assertEquals("1", text(first, R.id.manage_d_list_top));
    }

    @Test
    public void oneStudentsReportListsEachQuestion() throws Exception {
        String task = finishedTask();
        Activity details = details(task);
        ListView students = details.findViewById(R.id.class_list);
        TestServer.await(() -> students.getAdapter() != null);
        // Clicking the first student row should start the report screen. The captured intent
        // carries that student's stuTaskID.
        shadowOf(students).performItemClick(0);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ManageDetailsClassDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // The report is built from the exact intent the details screen produced, so it receives
        // the same extras.
        Activity report = Robolectric.buildActivity(ManageDetailsClassDetailsActivity.class, intent).setup().get();
        ListView questions = report.findViewById(R.id.details_list);
        TestServer.await(() -> questions.getAdapter() != null);
        assertEquals("小明的作业", text(report, R.id.title_tv));
        assertEquals("75", text(report, R.id.textView_score));
        assertEquals("3分钟", text(report, R.id.textView_time_tv));
        // The answers were saved today, so the date shows today. The pattern is one weekday
        // character after 星期, two spaces, the date, a space, then anything.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(text(report, R.id.textView_date_tv).matches("星期.  " + today + " .*"));
        // Row 1 is question 105. One of its two items was right, which gives 50.
        View second = questions.getAdapter().getView(1, null, questions);
        assertEquals("2、Look, listen and answer", text(second, R.id.details_item_title));
        assertEquals("50", text(second, R.id.details_item_results));

        // The details button opens the question view with type TeaDetail and the id of this
        // student's task.
        report.findViewById(R.id.class_fragment_item_datails_button).performClick();
        Intent questionsIntent = shadowOf(report).getNextStartedActivity();
        assertEquals(S_TaskDetailActivity.class.getName(), questionsIntent.getComponent().getClassName());
        assertEquals("TeaDetail", questionsIntent.getStringExtra("type"));
        assertEquals(intent.getStringExtra("stuTaskID"), questionsIntent.getStringExtra("id"));
    }

    @Test
    public void errorAnalysisDrawsEachKnowledgePointsWrongRate() throws Exception {
        String task = finishedTask();
        Activity details = details(task);
        // The error tab fills textView_date once its data arrives; the test waits on that.
        details.findViewById(R.id.nanagedetails_error).performClick();
        TestServer.await(() -> !text(details, R.id.textView_date).isEmpty());
        HistogramView histogram = details.findViewById(R.id.histogram);
        // 103 is 词汇 (1 of 2 answers wrong), 105 is 功能 (1 of 4 wrong).
        assertEquals("[0, 50, 0, 25, 0]", Arrays.toString((int[]) ReflectionHelpers.getField(histogram, "progress")));
        // 词汇 is named because its wrong rate (50) is the highest in the progress array.
        assertEquals("亲爱的老师，您好！该班级本次作业的错误点主要集中在词汇项。", text(details, R.id.textView_date));
        // button1 passes the class task id, not a student's task id, with type hightWrongLook.
        details.findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals("hightWrongLook", intent.getStringExtra("type"));
        assertEquals(task, intent.getStringExtra("id"));
    }

    @Test
    public void detailsKeepTheirTaskWhenRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDetailsActivity.class)
                .putExtra("title", "t").putExtra("taskID", finishedTask()).putExtra("className", "三年级1班").putExtra("isIng", false);
        // The extras match those that details() puts. The first load must finish before
        // recreating, so the test compares against a loaded screen.
        ActivityController<ManageDetailsActivity> controller = Robolectric.buildActivity(ManageDetailsActivity.class, intent).setup();
        TestServer.await(() -> ((ListView) controller.get().findViewById(R.id.class_list)).getAdapter() != null);
        // recreate() yields a new activity instance. It must load the same task again from its
        // intent: two students and the same analysis text.
        Activity details = controller.recreate().get();
        ListView students = details.findViewById(R.id.class_list);
        TestServer.await(() -> students.getAdapter() != null && !text(details, R.id.textView_date).isEmpty());
        assertEquals(2, students.getAdapter().getCount());
        assertEquals("亲爱的老师，您好！该班级本次作业的错误点主要集中在词汇项。", text(details, R.id.textView_date));
    }

    @Test
    public void anOpenTaskHasNoErrorAnalysis() throws Exception {
        // The deadline is three days ahead and nobody has answered, so the task is still in
        // progress.
        String task = addTask(CLASS1, "Open " + System.nanoTime(), 3, "103");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDetailsActivity.class)
                .putExtra("title", "t").putExtra("taskID", task).putExtra("className", "三年级1班").putExtra("isIng", true);
        Activity details = Robolectric.buildActivity(ManageDetailsActivity.class, intent).setup().get();
        TestServer.await(() -> !text(details, R.id.nanagedetails_message_results).isEmpty());
        // With no saved answers, the total time is 0 minutes.
        assertEquals("0分钟", text(details, R.id.nanagedetails_message_time));
        details.findViewById(R.id.nanagedetails_error).performClick();
        assertEquals("还在进行中的作业，不能看错点分析哟", ShadowToast.getTextOfLatestToast());
        // The refusal happens before the analysis view is added, so no histogram exists.
        assertNull(details.findViewById(R.id.histogram));
    }

    /** A task whose deadline has passed: 小明 answered 103 right and 105 half right, 小红 only 105, both submitted. */
    private String finishedTask() throws IOException {
        // The -1 day deadline is yesterday at 23:59:59, so the task has ended when the screens
        // load. It holds questions 103 and 105.
        String task = addTask(CLASS1, "Finished " + System.nanoTime(), -1, "103", "105");
        // Each answer fetches the student's task id again through stuTask, costing one
        // GetTaskDetails call per answer.
        answer(task, "2", "10301", "103", true);
        answer(task, "2", "10501", "105", true);
        answer(task, "2", "10502", "105", false);
        answer(task, "3", "10301", "103", false);
        answer(task, "3", "10501", "105", true);
        answer(task, "3", "10502", "105", true);
        // Both students submit after answering, so both count as submitted in the class results.
        submit(task, "2");
        submit(task, "3");
        return task;
    }

    /** The undo prompt (s_dialog_removebinding) when it is showing, or null. */
    private static Dialog prompt() {
        // getLatestDialog may return a dismissed dialog, which is why isShowing is checked as
        // well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textView_tips) != null ? dialog : null;
    }

    /** ManageDetailsActivity with the extras that ManageFragment's row click puts. */
    private Activity details(String task) {
        // isIng false marks the task as finished, which the error-analysis tests need.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDetailsActivity.class)
                .putExtra("title", "t").putExtra("taskID", task).putExtra("className", "三年级1班").putExtra("isIng", false);
        return Robolectric.buildActivity(ManageDetailsActivity.class, intent).setup().get();
    }

    /** Posts AndroidAddTask as AssignWorkActivity does, with a deadline that many days from today. */
    private String addTask(String classId, String title, int days, String... questions) throws IOException {
        // The deadline is today plus days. The time is fixed at 23:59:59 below, so days 0 stays
        // open until the end of today and -1 has already passed.
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, days);
        JsonObject form = new JsonObject();
        form.addProperty("UserID", TEACHER);
        form.addProperty("TaskTitle", title);
        form.addProperty("Deadline", new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()) + " 23:59:59");
        form.addProperty("ClassID", classId);
        // TaskCount is the number of question ids passed, sent as a string.
        form.addProperty("TaskCount", String.valueOf(questions.length));
        form.addProperty("RequireTime", "600");
        JsonArray chosen = new JsonArray();
        for (int i = 0; i < questions.length; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("QuestionID", questions[i]);
            q.addProperty("Round", 1);
            // Sort numbers questions from 1 in the order given; the report's "2、" prefix relies on
            // this order.
            q.addProperty("Sort", i + 1);
            chosen.add(q);
        }
        form.add("TaskQuestions", chosen);
        JsonObject reply = post("TeacherTask/AndroidAddTask", "FormData", form.toString());
        // The reply text is the failure message, so a refused add shows the server's answer.
        assertTrue(reply.toString(), reply.get("Success").getAsBoolean());
        // The new task's id is the first element of Data.
        return reply.getAsJsonArray("Data").get(0).getAsString();
    }

    /** The student's task id, as the class results list it. */
    private String stuTask(String task, String student) throws IOException {
        // StuTaskList holds one entry per student of the task's class. Asking for a student
        // outside that class ends in the AssertionError below.
        for (JsonElement e : post("TeacherTask/GetTaskDetails", "TaskID", task).getAsJsonObject("Data").getAsJsonArray("StuTaskList")) {
            if (student.equals(e.getAsJsonObject().get("StudentID").getAsString())) {
                return e.getAsJsonObject().get("StuTaskID").getAsString();
            }
        }
        throw new AssertionError("no student task");
    }

    /** Saves one answer as the student's app does (QuestionUtil.SaveStuAnswer), a minute spent. */
    private void answer(String task, String student, String question, String parent, boolean right) throws IOException {
        // Every answer spends 1 minute and carries the same StuScore of 50.0. The scores the tests
        // expect follow IsRight.
        assertTrue(post("StudentTask/SaveStuAnswer", "StudentID", student, "StuTaskID", stuTask(task, student),
                "ParentID", parent, "QuestionID", question, "SpendTime", "1", "IsRight", right ? "1" : "0",
                "StuAnswer", "1", "StuScore", "50.0", "Award", "0", "AnswerSystem", "android").get("Success").getAsBoolean());
    }

    private void submit(String task, String student) throws IOException {
        assertTrue(post("StudentTask/SubmitTask", "StudentID", student, "StuTaskID", stuTask(task, student))
                .get("Success").getAsBoolean());
    }

    private JsonObject post(String api, String... fields) throws IOException {
        // setDoOutput makes HttpURLConnection send a POST to /SunnyTask/Api/ followed by the api
        // name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/SunnyTask/Api/" + api).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // fields alternates name and value, so an odd count throws at fields[i + 1]. Only values
        // are URL-encoded; for example ("TaskID", "12") becomes TaskID=12 and a second pair is
        // joined with &.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The output stream is closed before getInputStream, which completes the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        // Every reply is expected to be a single JSON object; anything else throws from
        // getAsJsonObject.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
    }

    /** Swipes the row left across the list, as a finger does, and returns it. */
    private static ViewGroup swipe(ListView list, String title) {
        ViewGroup row = (ViewGroup) row(list, title);
        // The touch runs along the row's vertical middle, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // With row() having laid the list out 480 wide, these x positions are 470, 420 and 280: a
        // 190-pixel drag to the left.
        float[] xs = {list.getWidth() - 10, list.getWidth() - 60, list.getWidth() - 200};
        for (int i = 0; i < 4; i++) {
            // The four events are DOWN, MOVE, MOVE, UP, spaced 10 ms apart. Math.min reuses the
            // last x for UP, so the finger lifts where it stopped.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, xs[Math.min(i, 2)], y, 0);
            list.dispatchTouchEvent(event);
            // Each obtained MotionEvent is recycled after dispatch.
            event.recycle();
        }
        return row;
    }

    /** The visible row of the task list whose title is given, or null. */
    private static View row(ListView list, String title) {
        // Until the adapter is set and the list is visible there are no rows to search.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact 480 × 4000 measure and layout makes the ListView create its child rows in the
        // test. The height leaves room for many tasks, but only laid-out children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.manage_f_list_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // The id is expected to name a TextView; anything else fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
