/*
 * Drives the teacher side through Robolectric against a local stub server. Each test logs in
 * fresh, then works the main screen's two tabs, the Assign tab's class grid and deadline wheel,
 * and the homework-building screen, and finally checks the tasks the server recorded. The @Before
 * step leaves a started MainActivity in main and the server State in state, which the tests read
 * to count stored tasks. Helpers find grid cells, popup rows and list rows by their text or
 * position, and they flush the main looper after each tap so that posted UI work has run before
 * the next assertion.
 */
package com.zalrino.sunnytask.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.AssignWorkActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.fragment.AssignFragment;
import com.zalrino.sunnytask.fragment.ManageFragment;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.view.CustomDialog;
import com.zalrino.sunnytask.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** The home tabs, choosing classes and a deadline, building and sending the homework. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AssignTest {
    /**
     * Server-side data of the stub started for this test, read after sending to see which tasks
     * were stored.
     */
    private State state;
    /**
     * Main screen reached by logging in; every test starts from it.
     */
    private MainActivity main;

    @Before
    public void logIn() {
        // A new server for each test; its state is kept to inspect what the app sends.
        state = TestServer.start().state;
        // Clears the statically held preferences object, so the login does not reuse preferences
        // left by an earlier test.
        SharedPreferencesUtil.preferences = null;
        S_LoginActivity login = Robolectric.buildActivity(S_LoginActivity.class,
                new Intent().putExtra("outlog", "outlog")).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("zhanglaoshi");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // The click goes to the server. Robolectric only records the activity a screen starts, so
        // next() waits for the MainActivity intent and a real main screen is built from it.
        login.findViewById(R.id.btn_login).performClick();
        main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
    }

    @Test
    public void homeShowsManageThenSwapsTabs() {
        // Right after login the Manage fragment fills the content area, and its label is the one
        // in the highlight colour.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_ll) instanceof ManageFragment);
        assertEquals(Color.rgb(75, 207, 240), textColor(main, R.id.tv_homework_manage));
        assertEquals(Color.rgb(129, 129, 129), textColor(main, R.id.tv_homework_assign));

        main.findViewById(R.id.btn_homeworkAssign).performClick();
        // Fragment transactions commit through the main looper, so it must run before the fragment
        // manager sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_ll) instanceof AssignFragment);
        assertEquals(Color.rgb(75, 207, 240), textColor(main, R.id.tv_homework_assign));
        assertEquals(Color.rgb(129, 129, 129), textColor(main, R.id.tv_homework_manage));

        // A main screen opened with the selectClass extra starts on the Assign tab directly,
        // without any tap.
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("selectClass", "selectClass")).setup().get();
        assertTrue(again.getFragmentManager().findFragmentById(R.id.main_ll) instanceof AssignFragment);
    }

    @Test
    public void classesOfOneGradeAndDeadlineGoToNext() {
        GridView grid = assignTab();
        // 四年级2班 has no students
        cell(grid, "四年级2班").performClick();
        // The empty class is refused with a toast and is not kept; the final list sent holds only
        // classes 1 and 2.
        assertEquals("当前班级没有学生", ShadowToast.getTextOfLatestToast());
        cell(grid, "三年级1班").performClick();
        idle();
        // another grade asks first; confirming keeps only the new class
        cell(grid, "四年级1班").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.getWindow().findViewById(R.id.button_confirm).performClick();
        idle();
        assertFalse(ask.isShowing());
        // Going back to a third-grade class asks again. After confirming, only 三年级1班 is selected,
        // and 三年级2班 then joins it without a dialog because it is the same grade.
        cell(grid, "三年级1班").performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.button_confirm).performClick();
        idle();
        cell(grid, "三年级2班").performClick();
        idle();

        // the wheel shows today and the next days: tapping the one below moves the deadline a day on
        WheelView wheel = main.findViewById(R.id.assign_wheel);
        // The grid's tag carries the deadline picked on the wheel, always ending at the last
        // second of the day.
        String tomorrow = grid.getTag().toString();
        assertTrue(tomorrow.endsWith(" 23:59:59"));
        // A down and up one pixel above the wheel's bottom land on the row below the current one,
        // so the tap moves the wheel from item 1 to item 2.
        float y = wheel.getHeight() - 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(2, wheel.getCurrentItem());
        String deadline = grid.getTag().toString();
        // The later day must compare greater as a string than the starting deadline.
        assertTrue(deadline.compareTo(tomorrow) > 0);

        // Next starts AssignWorkActivity with the deadline under mDate and the selected classes as
        // a serializable list under list, and finishes the main screen.
        main.findViewById(R.id.assign_next).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AssignWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(deadline, next.getStringExtra("mDate"));
        List<String> ids = new ArrayList<>();
        for (ClassInfo c : (List<ClassInfo>) next.getSerializableExtra("list")) {
            ids.add(c.getClassID());
        }
        assertEquals(List.of("1", "2"), ids);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeworkIsBuiltAndSentToEachClass() {
        GridView grid = assignTab();
        cell(grid, "三年级1班").performClick();
        idle();
        cell(grid, "三年级2班").performClick();
        idle();
        main.findViewById(R.id.assign_next).performClick();
        // The recorded intent is fed to a new AssignWorkActivity so the screen receives the same
        // extras.
        AssignWorkActivity work = Robolectric.buildActivity(AssignWorkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View send = work.findViewById(R.id.assign_work);
        // Waits until the content layout shows. The send button stays disabled while no question
        // is selected.
        TestServer.await(() -> work.findViewById(R.id.rl_assign).getVisibility() == View.VISIBLE);
        assertFalse(send.isEnabled());

        // the book 三年级上 holds Unit 1
        work.findViewById(R.id.grade_and_book).performClick();
        pick("三年级上");
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.button_confirm).performClick();
        ListView tree = work.findViewById(R.id.lv_unit_info);
        View loading = work.findViewById(R.id.loading);
        // Picking the book reloads the unit tree from the server. Waiting for the loading view to
        // hide and for exactly one row avoids reading the list mid-load.
        TestServer.await(() -> loading.getVisibility() != View.VISIBLE && tree.getAdapter().getCount() == 1);
        assertEquals("三年级上", text(work, R.id.grade_and_book));
        // Tapping the unit row expands it; its children appear as extra rows in the same flat
        // list.
        clickRow(tree, 0);
        // Part A, Part B, Part C, and the three "Part *" questions straight under the unit
        assertEquals(7, tree.getAdapter().getCount());
        // Row 1 is expanded, so its first question lands at row 2, and tapping that row selects
        // it, which makes the total 1.
        clickRow(tree, 1);
        clickRow(tree, 2);
        assertEquals("1", text(work, R.id.sum_ques));
        assertTrue(send.isEnabled());
        // The unit row reports how many questions under it are selected.
        assertTrue(rowText(tree, 0).contains("已选1题"));
        // A volume key goes through dispatchKeyEvent without closing the screen.
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(work.isFinishing()); // only Back leaves the screen

        // the M1 question's repeat count
        tree.getChildAt(2).findViewById(R.id.question_times).performClick();
        // The repeat-count dialog is reached through CustomDialog's static field rather than
        // ShadowDialog. Each plus tap adds one, so two taps take the count from 1 to 3.
        Dialog count = CustomDialog.dialog;
        count.findViewById(R.id.imagebutton_add).performClick();
        count.findViewById(R.id.imagebutton_add).performClick();
        assertEquals("3", ((EditText) count.findViewById(R.id.editText_times)).getText().toString());
        count.findViewById(R.id.button_confirm).performClick();
        idle();
        assertTrue(rowText(tree, 2).contains("跟读3次"));
        // Changing the repeat count leaves the number of selected questions unchanged.
        assertEquals("1", text(work, R.id.sum_ques));

        // another edition and back: the tree comes back from the session with its selection
        work.findViewById(R.id.work_type).performClick();
        pick("外研版");
        // Waits for the tree to empty after the edition switch before switching back.
        TestServer.await(() -> tree.getAdapter().getCount() == 0);
        work.findViewById(R.id.work_type).performClick();
        pick("人教PEP");
        idle();
        // The restored tree keeps the expanded rows as well as the selection.
        assertEquals(9, tree.getAdapter().getCount());
        assertEquals("1", text(work, R.id.sum_ques));

        // Task count before sending, so the new tasks can be found by index.
        int before = state.array("tasks").size();
        send.performClick();
        // next() waits until the work screen starts the home screen; no selectClass extra means
        // the home screen opens on its default tab.
        Intent home = next(work, MainActivity.class);
        assertNull(home.getStringExtra("selectClass"));
        assertEquals("发布作业成功", ShadowToast.getTextOfLatestToast());
        // One task is appended per selected class. Each has the deadline passed in mDate and
        // question 101 as its first question, with the round set to the repeat count of 3.
        assertEquals(before + 2, state.array("tasks").size());
        List<String> classes = new ArrayList<>();
        for (int i = before; i < before + 2; i++) {
            JsonObject task = state.array("tasks").get(i).getAsJsonObject();
            classes.add(task.get("ClassID").getAsString());
            assertEquals(work.getIntent().getStringExtra("mDate"), task.get("Deadline").getAsString());
            JsonElement question = task.getAsJsonArray("TaskQuestions").get(0);
            assertEquals("101", question.getAsJsonObject().get("QuestionID").getAsString());
            assertEquals(3, question.getAsJsonObject().get("Round").getAsInt());
        }
        assertEquals(List.of("1", "2"), classes);
    }

    /** Opens the Assign tab and waits for the teacher's classes. */
    private GridView assignTab() {
        // The adapter is only set once the class list arrives, so its presence marks the load. The
        // second idle lets the grid lay out the cells that cell() searches.
        main.findViewById(R.id.btn_homeworkAssign).performClick();
        idle();
        GridView grid = main.findViewById(R.id.assign_grid);
        TestServer.await(() -> grid.getAdapter() != null);
        idle();
        return grid;
    }

    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.assign_item_icon);
            if (cell.getText().toString().equals(name)) {
                return cell;
            }
        }
        throw new AssertionError("no class " + name);
    }

    /** Taps the row of the latest popup menu that shows the text. */
    private static void pick(String text) {
        // Robolectric keeps the last popup window shown. Items are compared with equals, so this
        // works only when the adapter items are the label strings.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(text)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Passes the row view itself, so that position must already be laid out; the looper then runs
     * any refresh the click posted.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Idles first so the list shows the adapter's latest data. Joins the title, the selected count
     * and the repeat count with spaces for contains() checks.
     */
    private static String rowText(ListView list, int position) {
        idle();
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.title_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.num_selected)).getText() + " "
                + ((TextView) row.findViewById(R.id.question_times)).getText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the given screen and returns its intent. */
    private static Intent next(Activity from, Class<?> screen) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] started = new Intent[1];
        TestServer.await(() -> {
            // Each poll takes one intent off Robolectric's queue of started activities, so intents
            // for other screens are dropped until the wanted one appears.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
