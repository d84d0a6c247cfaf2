/*
 * Seeds the stub server directly with one task that holds the first top-level question of each of
 * the nineteen models, plus saved answers from two students. It then opens S_TaskDetailActivity in
 * several modes and walks its pager one page at a time. The @Before builds everything inside
 * synchronized(state) and records the task id and the first student-task id, which the tests pass
 * as the intent's id extra. One test checks titles, the result panel of the view-only pages and
 * the M2 replay in the TeaDetail and hightWrongLook modes. The other types into the M11 blank in
 * StuDoWork mode and waits for the server to store each typed prefix.
 */
package com.zalrino.sunnytask.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrino.jazzyviewpager.JazzyViewPager;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.base.QuesBaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.State;

/** A task holding a question of every model M1..M19, viewed page by page in both teacher modes. */
@RunWith(RobolectricTestRunner.class)
public class HoldersTest {
    /** The view-only pages (QuesLookHolder) show their marks in the result panel. */
    private static final List<String> LOOK_PAGES = Arrays.asList("M1", "M3", "M4", "M6", "M7", "M8", "M9", "M10",
            "M12", "M13", "M14", "M15", "M18", "M19");

    private State state;
    private String taskId;
    /**
     * StuTaskID of the first student, whose odd-model answers are right; TeaDetail and StuDoWork
     * open it.
     */
    private String stuTaskId;

    /**
     * Assigns the first question of every model to class 1, as the assign screen does, and saves the
     * answers of its two students: the first is right on odd models and wrong on even ones, the
     * second wrong everywhere, so every question has a high wrong rate.
     */
    @Before
    public void assignAndAnswer() {
        state = TestServer.start().state;
        // Every access to state in this class takes this lock, including the reads made while
        // waiting.
        synchronized (state) {
            taskId = String.valueOf(state.nextId("tasks", "TaskID"));
            JsonObject task = new JsonObject();
            task.addProperty("TaskID", taskId);
            task.addProperty("ClassID", "1");
            task.addProperty("TeacherID", "1");
            task.addProperty("TaskTitle", "every model");
            task.addProperty("CreateDate", "2024-10-10 08:00:00");
            task.addProperty("Deadline", "2030-12-31 23:59:59");
            JsonArray chosen = new JsonArray();
            Set<String> models = new TreeSet<>();
            for (JsonElement e : state.array("questions")) {
                JsonObject q = e.getAsJsonObject();
                // Only top-level questions count, and TreeSet.add returns false for a model
                // already seen. Each model therefore adds its first question in list order, and
                // Sort numbers those questions 1, 2, and so on in that order.
                if (q.get("ParentID").getAsString().isEmpty() && models.add(q.get("QuestionModel").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("QuestionID", q.get("QuestionID"));
                    item.addProperty("Round", 1);
                    item.addProperty("Sort", chosen.size() + 1);
                    chosen.add(item);
                }
            }
            // The seed data must hold all nineteen models, which the pager count of 19 below also
            // relies on.
            assertEquals(19, models.size());
            task.add("TaskQuestions", chosen);
            task.addProperty("TaskCount", String.valueOf(chosen.size()));
            state.array("tasks").add(task);
            // Students 2 and 3 each get a stuTask. The first one created is remembered in
            // stuTaskId, and only its answers get oddRight true.
            for (String student : new String[] {"2", "3"}) {
                String id = String.valueOf(state.nextId("stuTasks", "StuTaskID"));
                JsonObject stuTask = new JsonObject();
                stuTask.addProperty("StuTaskID", id);
                stuTask.addProperty("TaskID", taskId);
                stuTask.addProperty("StudentID", student);
                stuTask.addProperty("SubmitDate", "2024-10-11 19:00:00");
                state.array("stuTasks").add(stuTask);
                if (stuTaskId == null) {
                    stuTaskId = id;
                }
                for (JsonElement e : state.array("questions")) {
                    // Every question is offered; answer() keeps only those whose parent is a
                    // chosen question.
                    answer(state, e.getAsJsonObject(), chosen, id, stuTaskId.equals(id));
                }
            }
        }
    }

    private static void answer(State state, JsonObject q, JsonArray chosen, String stuTaskId, boolean oddRight) {
        String parent = q.get("ParentID").getAsString();
        // Only sub-questions of chosen questions are answered. The check looks for the quoted
        // parent id anywhere in the chosen array's JSON text.
        if (parent.isEmpty() || !chosen.toString().contains("\"" + parent + "\"")) {
            return;
        }
        // The model number is the text after its first character. For example, M7 gives 7, which
        // is odd, so the first student is right, while M8 gives 8 and is wrong; the second student
        // is never right.
        boolean right = oddRight && Integer.parseInt(q.get("QuestionModel").getAsString().substring(1)) % 2 == 1;
        String answer = "/Files/q.mp3";
        if (q.has("SelectList")) {
            for (JsonElement option : q.getAsJsonArray("SelectList")) {
                // Takes the Sort of an option whose IsAnswer matches the wanted rightness; when
                // several match, the last one wins.
                if ((option.getAsJsonObject().get("IsAnswer").getAsInt() == 1) == right) {
                    answer = option.getAsJsonObject().get("Sort").getAsString();
                }
            }
        } else if (q.has("BlankAnswer")) {
            // A right blank answer is the first accepted answer, and a wrong one is the literal x.
            answer = right ? q.getAsJsonArray("BlankAnswer").get(0).getAsJsonObject().get("Answer").getAsString() : "x";
        }
        JsonObject a = new JsonObject();
        a.addProperty("StuTaskID", stuTaskId);
        a.add("QuestionID", q.get("QuestionID"));
        a.addProperty("ParentID", parent);
        a.addProperty("StuAnswer", answer);
        a.addProperty("IsRight", right ? 1 : 0);
        a.addProperty("StuScore", right ? 100 : 0);
        a.addProperty("SpendTime", 60);
        state.array("answers").add(a);
    }

    @Test
    public void everyModelIsShownPageByPageInBothModes() {
        // ManageDetailsClassDetailsActivity's "details" button: a student's finished task
        view("TeaDetail", stuTaskId);
        // ErrorAnalysisFragment: the task's high-error questions
        view("hightWrongLook", taskId);
    }

    @Test
    public void aBlankTakesEachAnswerItAccepts() {
        // The student doing the task types "pup" into M11's blank (2), which accepts "pup" and "dog"
        synchronized (state) {
            JsonArray accepted = new JsonArray();
            for (String answer : new String[] {"pup", "dog"}) {
                JsonObject a = new JsonObject();
                a.addProperty("Answer", answer);
                accepted.add(a);
            }
            // Gives question 11102 two accepted answers, then removes both students' stored
            // answers for it, one find and remove per student, so no answer exists before typing.
            state.find("questions", "QuestionID", "11102").add("BlankAnswer", accepted);
            state.array("answers").remove(state.find("answers", "QuestionID", "11102"));
            state.array("answers").remove(state.find("answers", "QuestionID", "11102"));
        }
        JazzyViewPager pager = (JazzyViewPager) open("StuDoWork", stuTaskId).get().findViewById(R.id.jazzy_pager);
        View page = null;
        // Steps through pages until the holder stored as the page's tag reports model M11.
        for (int i = 0; page == null || !"M11".equals(((QuesBaseHolder) page.getTag()).getType()); i++) {
            page = page(pager, i);
        }
        GridView keys = (GridView) page.findViewById(R.id.gv_keyboard);
        String typed = "";
        for (String key : new String[] {"p", "u", "p"}) {
            for (int k = 0; k < keys.getChildCount(); k++) {
                if (key.equals(((TextView) keys.getChildAt(k).findViewById(R.id.keyboard_tv)).getText().toString())) {
                    keys.getChildAt(k).performClick();
                }
            }
            // typed grows by one key each round and is copied to a final variable for the lambda.
            // The waits expect p, then pu, then pup to reach the server in turn.
            final String saved = typed += key;
            TestServer.await(() -> saved.equals(answer("11102", "StuAnswer")));
        }
        // The stored IsRight is 1 for pup, one of the two accepted answers.
        assertEquals("1", answer("11102", "IsRight"));
    }

    private String answer(String questionId, String field) {
        synchronized (state) {
            JsonObject a = state.find("answers", "QuestionID", questionId);
            // Returns null while no answer is stored yet, so a wait keeps polling.
            return a == null ? null : a.get(field).getAsString();
        }
    }

    private static ActivityController<S_TaskDetailActivity> open(String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S_TaskDetailActivity.class)
                .putExtra("type", type).putExtra("id", id);
        // Sets the mode in type and the task or student-task id in id. The pager having pages
        // marks the data load as done.
        ActivityController<S_TaskDetailActivity> controller =
                Robolectric.buildActivity(S_TaskDetailActivity.class, intent).setup();
        final JazzyViewPager pager = (JazzyViewPager) controller.get().findViewById(R.id.jazzy_pager);
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return controller;
    }

    private static View page(JazzyViewPager pager, int i) {
        // Jumps without animation and then runs the looper so the pager creates the page.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The pager also holds neighbouring pages as children, so the view id equal to the
        // position picks page i; the result is null if none matches.
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getId() == i) {
                page = pager.getChildAt(c);
            }
        }
        return page;
    }

    private void view(String type, String id) {
        ActivityController<S_TaskDetailActivity> controller = open(type, id);
        S_TaskDetailActivity activity = controller.get();
        JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.jazzy_pager);
        int count = pager.getAdapter().getCount();
        // One page per model, matching the nineteen questions seeded.
        assertEquals(19, count);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < count; i++) {
            View page = page(pager, i);
            String model = ((QuesBaseHolder) page.getTag()).getType();
            String title = ((TextView) page.findViewById(R.id.description_view)).getText().toString();
            // Each title starts with its 1-based number followed by 、 and ends with the position
            // out of the total; page 3, for example, ends with (3/19).
            assertTrue(title, title.startsWith((i + 1) + "、") && title.endsWith("(" + (i + 1) + "/" + count + ")"));
            if (type.equals("TeaDetail") && "M2".equals(model)) {
                // The replay plays the student's recording of each sentence, the last one too
                List<String> played = new ArrayList<>();
                // The provider is asked once for each data source given to a player, so each call
                // records one played recording. The 1000 ms duration lets the ten idle seconds
                // play through both of them.
                ShadowMediaPlayer.setMediaInfoProvider(source -> {
                    played.add(source.toString());
                    return new ShadowMediaPlayer.MediaInfo(1000, 0);
                });
                page.findViewById(R.id.m2_iv_myvoice).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertEquals(2, played.size());
            }
            if (LOOK_PAGES.contains(model)) {
                shown.add(model);
                String result = ((TextView) page.findViewById(R.id.item_homework_score_type4_score_text)).getText()
                        .toString();
                assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayout_result).getVisibility());
                // In hightWrongLook every look page shows an error rate; in TeaDetail it shows the
                // first student's marks.
                if (type.equals("hightWrongLook")) {
                    assertTrue(model + ": " + result, result.startsWith("错误率："));
                } else if (model.equals("M1")) {
                    assertEquals("100分", result);
                } else if (model.equals("M9")) {
                    // both items right: the question's score, as the student's report gives it
                    assertEquals("√ 100分", result);
                } else {
                    // Other models follow the rule set in answer(): odd models show a tick, and
                    // even ones show the correct answer.
                    boolean right = Integer.parseInt(model.substring(1)) % 2 == 1;
                    assertTrue(model + ": " + result, right ? result.startsWith("√") : result.startsWith("正确答案"));
                }
            }
        }
        // Every look page must have appeared among the nineteen.
        assertEquals(new TreeSet<>(LOOK_PAGES), shown);
        activity.findViewById(R.id.item_homework_public_layout_backimg).performClick();
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the screen's resources are released before the next
        // mode is opened.
        controller.pause().stop().destroy();
    }
}
