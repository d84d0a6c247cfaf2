/*
 * Exercises the school-messages tab and the personal-centre screens under Robolectric with native
 * graphics, starting from a login against the stub server. Before each test the shared State is
 * kept, both to set up cases and to check what the app sent. Most screens are reached by waiting
 * until the current activity starts them (next) and building them from the captured intent (open).
 * tab and tap click and then drain the main looper, so posted UI work finishes before assertions;
 * row and contains search a list's attached rows for text. Tests that change the messages or
 * version data put it back in a finally block.
 */
package com.zalrino.sunnytask.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.S_AnswerActivity;
import com.zalrino.sunnytask.activity.S_CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.S_FeedBackActivity;
import com.zalrino.sunnytask.activity.S_HelpActivity;
import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.activity.S_ResetPsdActivity;
import com.zalrino.sunnytask.activity.S_SystemActivity;
import com.zalrino.sunnytask.activity.S_UserManageActivity;
import com.zalrino.sunnytask.activity.SchoolConnectDetailsActivty;
import com.zalrino.sunnytask.activity.SendMessageActivity;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.view.CollapsibleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.State;

/** School messages and the personal centre, each reached from the login on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolTest {
    /**
     * Credentials typed into the login screen by login().
     */
    private static final String USER = "zhanglaoshi";
    private static final String PASSWORD = "123456";

    /**
     * The stub server's live data. Tests read it to verify uploads and sends, and some replace
     * parts of it temporarily.
     */
    private State state;
    /**
     * Reassigned when the avatar test logs in a second time.
     */
    private MainActivity main;

    @Before
    public void logIn() {
        // Preferences are cleared so the login screen starts with no saved user.
        state = TestServer.start().state;
        SharedPreferencesUtil.preferences = null;
        main = login();
    }

    private MainActivity login() {
        // The login screen is built with the outlog extra, then the account and password fields
        // are filled in before the button is tapped.
        S_LoginActivity login = Robolectric.buildActivity(S_LoginActivity.class,
                new Intent().putExtra("outlog", "outlog")).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(USER);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login starts MainActivity, then builds it from that intent.
        return Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
    }

    /** Waits for the activity to start the given screen and returns its intent. */
    private static Intent next(Activity from, Class<?> screen) {
        // A one-slot array lets the lambda hand the intent out. Each poll consumes the next
        // started intent, so intents for other screens are dropped while waiting.
        Intent[] started = new Intent[1];
        TestServer.await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible row of a list that shows the text, or null. */
    private static View row(ListView list, String text) {
        // Only children currently attached to the list are checked, so rows scrolled out of view
        // are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Depth-first search: true as soon as any TextView in the tree contains the text.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks button_confirm in the latest dialog's window; the dialog must use a layout with
        // that button.
        dialog.getWindow().findViewById(R.id.button_confirm).performClick();
    }

    private String userId() {
        return SharedPreferencesUtil.getUserID();
    }

    /**
     * Counts objects in a State array whose field, read as a string, equals value. Objects without
     * the field are skipped.
     */
    private int count(String array, String field, String value) {
        int n = 0;
        for (JsonElement e : state.array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void readMessagesOpensLongBodiesAndShowsTheEmptyPanel() {
        tab(R.id.btn_schoolConnect);
        ListView list = main.findViewById(R.id.s_c_list);
        TestServer.await(() -> list.getChildCount() > 0);
        // A notice long enough to be collapsed shows a toggle, and its text starts at 3 lines.
        View notice = row(list, "期中考试");
        assertNotNull(notice);
        CollapsibleTextView body = notice.findViewById(R.id.message);
        TextView toggle = (TextView) body.getChildAt(1);
        TextView text = (TextView) body.getChildAt(0);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(3, text.getMaxLines());
        // Clicking the toggle lifts the line limit to Integer.MAX_VALUE and relabels it 收起.
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        CollapsibleTextView shortBody = row(list, "教研活动通知").findViewById(R.id.message);
        // A short body needs no toggle, so child 1 stays GONE.
        assertEquals(View.GONE, shortBody.getChildAt(1).getVisibility());

        // The seeded messages are swapped for an empty array. The finally block puts them back so
        // the state stays as found.
        JsonArray held = state.array("messages");
        state.data.add("messages", new JsonArray());
        try {
            // Tapping the tab again reloads from the server, which now returns no messages, so the
            // empty panel should appear.
            tab(R.id.btn_schoolConnect);
            View empty = main.findViewById(R.id.s_c_no_layout);
            TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        } finally {
            state.data.add("messages", held);
        }
    }

    @Test
    public void sendMessageToAChosenClassThenItIsListed() throws Exception {
        tab(R.id.btn_schoolConnect);
        tap(main, R.id.right_ll);
        SchoolConnectDetailsActivty send = open(main, SchoolConnectDetailsActivty.class);
        EditText text = send.findViewById(R.id.editText1);
        // Submitting with no text is refused before the class is checked.
        tap(send, R.id.s_c_submit);
        assertEquals("请输入你要发送的内容", ShadowToast.getTextOfLatestToast());
        text.setText("明天上午九点开家长会");
        Thread.sleep(1100);
        tap(send, R.id.s_c_submit);
        assertEquals("请先选择班级", ShadowToast.getTextOfLatestToast());

        tap(send, R.id.s_c_no_layout_iv1);
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_listView);
        TestServer.await(() -> classes.getChildCount() > 0);
        String className = ((TextView) classes.getChildAt(0)).getText().toString();
        classes.getChildAt(0).performClick();
        // A chosen class is shown followed by a semicolon.
        assertEquals(className + ";", ((TextView) send.findViewById(R.id.s_c_no_layout_iv1)).getText().toString());
        Thread.sleep(1100);
        // The count before sending lets the wait below detect exactly one new stored message from
        // this user.
        int before = count("messages", "SendUserID", userId());
        tap(send, R.id.s_c_submit);
        TestServer.await(() -> count("messages", "SendUserID", userId()) == before + 1);
        // After the server stores the message an AlertDialog appears; confirming it closes the
        // screen.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirmDialog();
        assertTrue(send.isFinishing());

        // Reopening the tab reloads the list, which should now show both the new text and the
        // class it was sent to.
        tab(R.id.btn_schoolConnect);
        ListView list = main.findViewById(R.id.s_c_list);
        TestServer.await(() -> row(list, "明天上午九点开家长会") != null);
        assertNotNull(row(list, className));
    }

    @Test
    public void aClassTappedAfterScrollingTheClassPopupIsTheOneShown() {
        // Copies of the first class with ids 5 to 30 (26 more) make the popup long enough to
        // scroll.
        for (int i = 5; i <= 30; i++) {
            JsonObject c = state.array("classes").get(0).getAsJsonObject().deepCopy();
            c.addProperty("ClassID", String.valueOf(i));
            c.addProperty("ClassName", "班级" + i);
            state.array("classes").add(c);
        }
        tab(R.id.btn_schoolConnect);
        tap(main, R.id.right_ll);
        SchoolConnectDetailsActivty send = open(main, SchoolConnectDetailsActivty.class);
        tap(send, R.id.s_c_no_layout_iv1);
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_listView);
        TestServer.await(() -> classes.getChildCount() > 0);
        // Scrolling by one full height recycles the popup's row views. The middle visible row is
        // then tapped, and the label must show that row's own class.
        classes.scrollListBy(classes.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = (TextView) classes.getChildAt(classes.getChildCount() / 2);
        shown.performClick();
        assertEquals(shown.getText() + ";", ((TextView) send.findViewById(R.id.s_c_no_layout_iv1)).getText().toString());
    }

    @Test
    public void theSendMessageScreenListsClassesToChoose() {
        // Built without an intent; its class popup's first entry is expected to be 一年级1班.
        SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        tap(screen, R.id.chooseClass);
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("一年级1班", ((TextView) classes.getChildAt(0)).getText().toString());
    }

    @Test
    public void changedAvatarIsUploadedAndShowsAgainAtTheNextStart() {
        tab(R.id.btn_me);
        tap(main, R.id.head_image);
        // Dialog item 0 starts an ACTION_PICK for an image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is fed back, and the app should then ask for a crop.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 350 × 350 red bitmap returned as the crop's data extra is the picture that gets
        // uploaded.
        Bitmap picture = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's AvatarUrl must match the saved one, and the file named after its last slash
        // must be stored on the server.
        String url = state.find("users", "UserID", userId()).get("AvatarUrl").getAsString();
        assertEquals(url, SharedPreferencesUtil.getAvatarUrl());
        assertTrue(state.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));

        // Deleting the local root directory and the saved URL means the next login can get the
        // picture only by downloading it from the server.
        FileUtils.deleteDir(new File(FileUtils.getSunnyTaskRootFile()));
        SharedPreferencesUtil.saveAvatarUrl(null);
        main = login();
        tab(R.id.btn_me);
        ImageView head = main.findViewById(R.id.head_image);
        TestServer.await(() -> head.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(350, shown.getWidth());
        // Checking the centre pixel at (175, 175) shows the downloaded image is the red one that
        // was uploaded.
        assertEquals(Color.RED, shown.getPixel(175, 175));
    }

    @Test
    public void accountManagementLinksToPasswordAndPhone() {
        tab(R.id.btn_me);
        ListView items = main.findViewById(R.id.personalCenterlist);
        row(items, "账号管理").performClick();
        S_UserManageActivity account = open(main, S_UserManageActivity.class);
        assertEquals(USER, ((TextView) account.findViewById(R.id.user_name_tv)).getText().toString());
        tap(account, R.id.intent_userPsd_rl);
        next(account, S_ResetPsdActivity.class);
        tap(account, R.id.set_tel_rl);
        // The phone row opens S_CompleteUserInfoActivity tagged reSetTel.
        assertEquals("reSetTel", next(account, S_CompleteUserInfoActivity.class).getStringExtra("tag"));
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheUpdate() {
        tab(R.id.btn_me);
        tap(main, R.id.version);
        // With the seeded VersionCode the app reports it is already the latest.
        TestServer.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject version = state.data.getAsJsonObject("version");
        JsonElement code = version.get("VersionCode");
        // Raising VersionCode to 99 makes the server report a newer build. The original element is
        // restored in finally.
        version.addProperty("VersionCode", 99);
        try {
            tap(main, R.id.version);
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "目前不是最新版本"));
        } finally {
            version.add("VersionCode", code);
        }
    }

    @Test
    public void settingsClearTheCacheThenLogOut() throws Exception {
        tab(R.id.btn_me);
        tap(main, R.id.system);
        S_SystemActivity system = open(main, S_SystemActivity.class);
        // A file in the image directory makes sure there is a cache to clear.
        File cached = new File(FileUtils.getImageDir(), "cached.png");
        assertTrue(cached.createNewFile());
        // Creating the MediaPlayerUtil instance lets the test check that clearing the cache sets
        // it back to null.
        MediaPlayerUtil.getInstance();
        tap(system, R.id.clear_session);
        confirmDialog();
        TestServer.await(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(FileUtils.getSunnyTaskRootFile()).exists());
        assertNull(MediaPlayerUtil.INSTANCE);
        // A second clear finds nothing left and shows a different toast.
        tap(system, R.id.clear_session);
        confirmDialog();
        TestServer.await(() -> "已经没有缓存了".equals(ShadowToast.getTextOfLatestToast()));

        // Logging out opens the login screen with the outlog extra and leaves the saved user id
        // empty.
        tap(system, R.id.exti);
        confirmDialog();
        assertEquals("outlog", next(system, S_LoginActivity.class).getStringExtra("outlog"));
        assertEquals("", SharedPreferencesUtil.getUserID());
    }

    @Test
    public void helpListsQuestionsAndARowShowsItsAnswer() {
        tab(R.id.btn_me);
        row(main.findViewById(R.id.personalCenterlist), "帮助中心").performClick();
        S_HelpActivity help = open(main, S_HelpActivity.class);
        ListView asks = help.findViewById(R.id.help_lv);
        // The help list's rows are created only after the looper runs, so it is drained before
        // searching them.
        shadowOf(Looper.getMainLooper()).idle();
        row(asks, "如何修改头像？").performClick();
        S_AnswerActivity answer = open(help, S_AnswerActivity.class);
        assertEquals("如何修改头像？", ((TextView) answer.findViewById(R.id.ask_tv)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.answer_tv)).getText().toString().contains("点击头像"));
    }

    @Test
    public void feedbackIsSentWithTheUserAndEmptyTextIsRefused() {
        tab(R.id.btn_me);
        row(main.findViewById(R.id.personalCenterlist), "建议反馈").performClick();
        S_FeedBackActivity feedback = open(main, S_FeedBackActivity.class);
        // The count before submitting lets the test check that exactly one feedback entry is added
        // for this user.
        int before = count("feedback", "UserID", userId());
        tap(feedback, R.id.feedback_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("希望增加听力题");
        tap(feedback, R.id.feedback_submit);
        // A successful send finishes the screen, so the wait ends when the server has replied.
        TestServer.await(feedback::isFinishing);
        assertEquals(before + 1, count("feedback", "UserID", userId()));
        assertEquals(1, count("feedback", "Content", "希望增加听力题"));
    }
}
