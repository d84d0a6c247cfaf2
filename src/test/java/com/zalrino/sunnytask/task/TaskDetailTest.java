/*
 * Seeds the stub server's state with one class-1 task of five questions and two students' answers,
 * then opens S_TaskDetailActivity under Robolectric and checks what the teacher sees on each pager
 * page. The @Before method writes the task, its question list and the answer rows into the shared
 * State. Each test may edit that state further, then calls open, which builds the activity from an
 * intent and waits for the pager's adapter. After that, page swipes to a position and text reads a
 * view on it. The @After method leaves through the back button; it does nothing when open was
 * never called.
 */
package com.zalrino.sunnytask.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrino.jazzyviewpager.JazzyViewPager;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.bean.S_KeyBoardBean;
import com.zalrino.sunnytask.bean.S_M16_InputBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** A task of M2, M5, M11, M16 and M17 questions, seen by the teacher in both modes. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    /**
     * Id of the seeded task; open passes it in "hightWrongLook" mode, which shows error rates over
     * all students.
     */
    private String taskId;
    /**
     * Student task of student "2", the first student; open passes it in "TeaDetail" mode to show
     * that student's own answers.
     */
    private String stuTaskId;
    /**
     * Set only by open, so it stays null in close when a test fails before opening.
     */
    private ActivityController<S_TaskDetailActivity> controller;
    /**
     * Set by open and read by page; page must not be called before open.
     */
    private JazzyViewPager pager;
    private State state;

    /**
     * Class 1's two students did a task of the seed's M17, M16, M11, M5 and M2 questions, in that
     * order. The first student: M2 read at 80 and 70, M5 one of two right, M16 one of three right,
     * M11 and M17 all right. The second: M2 read at 30, wrong on M5 and M16, right on M11 and M17.
     */
    @Before
    public void answeredTask() {
        state = TestServer.start().state;
        // All seeding happens while holding the state's monitor, so code that synchronizes on the
        // same object sees the task and all its answers at once, never half written.
        synchronized (state) {
            taskId = String.valueOf(state.nextId("tasks", "TaskID"));
            JsonObject task = new JsonObject();
            task.addProperty("TaskID", taskId);
            task.addProperty("ClassID", "1");
            task.addProperty("TaskTitle", "2024-10-11 Unit 1");
            JsonArray chosen = new JsonArray();
            // The pages are expected in this order: 117 (M17) is given Sort 1, and 102 (M2) is
            // given Sort 5.
            String[] order = {"117", "116", "111", "105", "102"};
            for (int i = 0; i < order.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("QuestionID", order[i]);
                item.addProperty("Round", 1);
                item.addProperty("Sort", i + 1);
                // the server is to order the pages by Sort, not by the list
                chosen.add(item);
            }
            // The stored list becomes 102, 117, 116, 111, 105, so list order and Sort differ.
            // page(0) must still be M17 and page(4) M2, which shows the pages follow Sort. It also
            // makes index 0 of TaskQuestions the M2 read-along, which
            // readAlongShortOfItsRoundsShowsTheRoundsRead relies on.
            JsonArray shuffled = new JsonArray();
            shuffled.add(chosen.get(4));
            for (int i = 0; i < 4; i++) {
                shuffled.add(chosen.get(i));
            }
            task.add("TaskQuestions", shuffled);
            state.array("tasks").add(task);
            stuTaskId = stuTask(state, "2");
            // The two M2 readings, 80 and 70, are what the test checks as "75分", their mean: (80 +
            // 70) / 2 = 75.
            answer(state, stuTaskId, "10201", "/Files/q.mp3", 80, 1);
            answer(state, stuTaskId, "10202", "/Files/q.mp3", 70, 1);
            answer(state, stuTaskId, "10501", "3", 100, 1);
            answer(state, stuTaskId, "10502", "1", 0, 0);
            answer(state, stuTaskId, "11101", "cat", 100, 1);
            answer(state, stuTaskId, "11102", "dog", 100, 1);
            answer(state, stuTaskId, "11601", "2", 100, 1);
            answer(state, stuTaskId, "11602", "3", 0, 0);
            answer(state, stuTaskId, "11603", "1", 0, 0);
            answer(state, stuTaskId, "11701", "B", 100, 1);
            answer(state, stuTaskId, "11702", "A", 100, 1);
            // Second student, "3". The error rates checked in teacherSeesTheQuestionsOftenWrong
            // come from both students; for example, M5 item 10501 is wrong for one of two (50%)
            // and 10502 for both (100%).
            String other = stuTask(state, "3");
            answer(state, other, "10201", "/Files/q.mp3", 30, 0);
            answer(state, other, "10202", "/Files/q.mp3", 30, 0);
            answer(state, other, "10501", "1", 0, 0);
            answer(state, other, "10502", "3", 0, 0);
            answer(state, other, "11101", "cat", 100, 1);
            answer(state, other, "11102", "dog", 100, 1);
            answer(state, other, "11601", "1", 0, 0);
            answer(state, other, "11602", "2", 0, 0);
            answer(state, other, "11603", "3", 100, 1);
            answer(state, other, "11701", "B", 100, 1);
            answer(state, other, "11702", "A", 100, 1);
        }
    }

    private String stuTask(State state, String student) {
        String id = String.valueOf(state.nextId("stuTasks", "StuTaskID"));
        JsonObject stuTask = new JsonObject();
        stuTask.addProperty("StuTaskID", id);
        stuTask.addProperty("TaskID", taskId);
        stuTask.addProperty("StudentID", student);
        stuTask.addProperty("SubmitDate", "2024-10-11 19:00:00");
        state.array("stuTasks").add(stuTask);
        return id;
    }

    private static void answer(State state, String stuTaskId, String questionId, String answer, int score, int right) {
        JsonObject a = new JsonObject();
        a.addProperty("StuTaskID", stuTaskId);
        a.addProperty("QuestionID", questionId);
        // The parent is the first three characters of the item id; for example, "11602" gives
        // "102"'s sibling group "116", the question the item belongs to.
        a.addProperty("ParentID", questionId.substring(0, 3));
        a.addProperty("StuAnswer", answer);
        a.addProperty("IsRight", right);
        a.addProperty("StuScore", score);
        a.addProperty("SpendTime", 60);
        a.addProperty("Round", 1);
        state.array("answers").add(a);
    }

    /** Leaves as the teacher does, which clears the pages that the app keeps for the next visit. */
    @After
    public void close() {
        if (controller != null) {
            // The back image must finish the activity, which the next line asserts; only after
            // that is the lifecycle taken down.
            controller.get().findViewById(R.id.item_homework_public_layout_backimg).performClick();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }

    /** As ManageDetailsClassDetailsActivity and ErrorAnalysisFragment start it; returns the page count. */
    private int open(String type, String id) {
        // The "id" extra is a student task id in "TeaDetail" mode and a task id in
        // "hightWrongLook" mode, as the tests pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S_TaskDetailActivity.class)
                .putExtra("type", type).putExtra("id", id);
        // setup() takes the activity through create, start and resume before the pager is looked
        // up.
        controller = Robolectric.buildActivity(S_TaskDetailActivity.class, intent).setup();
        pager = (JazzyViewPager) controller.get().findViewById(R.id.jazzy_pager);
        // The pages load asynchronously, so the count can only be read once the adapter is set.
        TestServer.await(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    /** Swipes page by page to the position, as the teacher does. */
    private View page(int position) {
        // Steps one page at a time without smooth scrolling, running the main looper after each
        // step so the pager's posted work completes. Only the pages near the current one are
        // attached as children, so a page has to be reached before it can be found.
        while (pager.getCurrentItem() != position) {
            pager.setCurrentItem(pager.getCurrentItem() + (position > pager.getCurrentItem() ? 1 : -1), false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A page is matched by a view id equal to its position; if it is not among the attached
        // children, the test fails with an AssertionError.
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getId() == position) {
                return pager.getChildAt(c);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSeesTheStudentsAnswersPageByPage() {
        assertEquals(5, open("TeaDetail", stuTaskId));

        View m17 = page(0);
        assertEquals("1、Read and write the letters(1/5)", text(m17, R.id.description_view));
        assertEquals("√", text(m17, R.id.item_homework_score_type4_score_text));

        View m16 = page(1);
        assertEquals("2、Match the pictures with the sentences(2/5)", text(m16, R.id.description_view));
        // Student "2" answered "2" for 11601, so the first input cell shows that sort.
        assertEquals("2", ((S_M16_InputBean) ((GridView) m16.findViewById(R.id.m16_gv_input))
                .getAdapter().getItem(0)).getSort());
        // The key shown is 2 1 3, which is why that student's 11602 "3" and 11603 "1" are wrong.
        assertTrue(text(m16, R.id.item_homework_score_type4_score_text).startsWith("正确答案: 2 1 3"));

        View m11 = page(2);
        // Position 1 is the second M11 item, answered "dog".
        assertEquals("dog", ((S_KeyBoardBean) ((GridView) m11.findViewById(R.id.gv_input)).getAdapter().getItem(1)).getName());
        assertEquals("恭喜你,答对了~", text(m11, R.id.item_homework_score_type4_score_text));

        View m5 = page(3);
        assertEquals(2, ((ListView) m5.findViewById(R.id.item_homework_type5_listview)).getAdapter().getCount());
        assertTrue(text(m5, R.id.item_homework_score_type4_score_text).startsWith("正确答案:1.C 2.B"));

        View m2 = page(4);
        assertEquals("5、Read the dialogue(5/5)", text(m2, R.id.description_view));
        assertEquals(2, ((ListView) m2.findViewById(R.id.m2_lv)).getAdapter().getCount());
        // The second student's 30s do not count here; this page shows only student task stuTaskId.
        assertEquals("75分", text(m2, R.id.m2_tv_score_result));
        assertEquals("还不错哦！", text(m2, R.id.m2_tv_score_state));
        assertEquals("完成啦~", text(m2, R.id.m2_tv_num_state));
    }

    @Test
    public void readAlongShortOfItsRoundsShowsTheRoundsRead() {
        synchronized (state) {
            // the read-along (first in the list) asked for twice; the student read it once
            state.find("tasks", "TaskID", taskId).getAsJsonArray("TaskQuestions").get(0).getAsJsonObject()
                    .addProperty("Round", 2);
        }
        open("TeaDetail", stuTaskId);
        View m2 = page(4);
        assertEquals("1", text(m2, R.id.m2_tv_readnum));
        assertEquals("1", text(m2, R.id.m2_tv_num));
        assertEquals("加油哦！", text(m2, R.id.m2_tv_num_state));
        assertEquals("75分", text(m2, R.id.m2_tv_score_result));
    }

    @Test
    public void teacherSeesTheQuestionsOftenWrong() {
        // M11 and M17 were right for both students
        assertEquals(3, open("hightWrongLook", taskId));
        View m16 = page(0);
        assertEquals("1、Match the pictures with the sentences(1/3)", text(m16, R.id.description_view));
        assertTrue(text(m16, R.id.item_homework_score_type4_score_text).startsWith("错误率: 50%"));
        // Page 1 is M5: 10501 is wrong for one student of two and 10502 for both.
        assertTrue(text(page(1), R.id.item_homework_score_type4_score_text).startsWith("错误率：1.50% 2.100%"));
        // For M2, 10201 and 10202 are marked right for student "2" and wrong for student "3",
        // giving 50%.
        assertEquals("错误率：50%", text(page(2), R.id.m2_tv_score_result));
    }

    @Test
    public void pagesKeptFromAnEarlierTaskAreNotShownForTheNext() {
        open("TeaDetail", stuTaskId);
        page(4);
        // the system ends the screen without Back, so the pages it kept stay
        controller.pause().stop().destroy();
        open("hightWrongLook", taskId);
        // With pages from the first task reused, page 0 would be M17 "1/5" here, not M16 "1/3".
        assertEquals("1、Match the pictures with the sentences(1/3)", text(page(0), R.id.description_view));
    }

    @Test
    public void theRightOptionStaysMarkedBesideTheStudentsChoice() {
        synchronized (state) {
            JsonObject m10 = new JsonObject();
            m10.addProperty("QuestionID", "110");
            m10.addProperty("Round", 1);
            // Sort 6 places the added M10 question last, at page 5, after the original five.
            m10.addProperty("Sort", 6);
            state.find("tasks", "TaskID", taskId).getAsJsonArray("TaskQuestions").add(m10);
            // The only answer for the added question is "2", marked wrong, for the first student.
            answer(state, stuTaskId, "11001", "2", 0, 0);
        }
        assertEquals(6, open("TeaDetail", stuTaskId));
        GridView m10Options = (GridView) page(5).findViewById(R.id.gv_select);
        assertEquals(Color.rgb(255, 148, 49), optionColor(m10Options, 0));
        assertEquals(Color.rgb(255, 148, 49), optionColor(m10Options, 1));
        assertEquals(Color.rgb(92, 92, 92), optionColor(m10Options, 2));
        // M5's second item: the student chose A, B is right
        ListView m5 = (ListView) page(3).findViewById(R.id.item_homework_type5_listview);
        // The item view is built straight from the adapter, so the test does not depend on the
        // ListView having laid out its rows.
        GridView m5Options = (GridView) m5.getAdapter().getView(1, null, m5)
                .findViewById(R.id.item_homework_type5_listview_gridView_selects);
        assertEquals(Color.rgb(255, 148, 49), optionColor(m5Options, 1));
    }

    private static int optionColor(GridView options, int position) {
        // Builds a fresh option view from the adapter and reads its current text colour.
        return ((TextView) options.getAdapter().getView(position, null, options)).getCurrentTextColor();
    }

    @Test
    public void aBigQuestionWithNoItemsStillOpens() {
        synchronized (state) {
            // deepCopy keeps the change of QuestionID from altering question 117 itself; no answer
            // rows are written for 120.
            JsonObject empty = state.find("questions", "QuestionID", "117").deepCopy();
            empty.addProperty("QuestionID", "120");
            state.array("questions").add(empty);
            JsonObject chosen = new JsonObject();
            chosen.addProperty("QuestionID", "120");
            chosen.addProperty("Round", 1);
            chosen.addProperty("Sort", 6);
            state.find("tasks", "TaskID", taskId).getAsJsonArray("TaskQuestions").add(chosen);
        }
        assertEquals(6, open("TeaDetail", stuTaskId));
        // Page 0 is still M17 with its "√", since the added question has Sort 6.
        assertEquals("√", text(page(0), R.id.item_homework_score_type4_score_text));
    }
}
