/*
 * Drives the account screens end to end under Robolectric. Each test builds an activity, types
 * into its fields, clicks, and follows the activities it starts. Meanwhile the replacement
 * server's state is read or edited under its lock to set up cases and check results. setUp resets
 * that state and the cached preferences before every test, and next() is how every step waits for
 * a screen change. Tests that open the phone screen store it in phoneScreen so the after-hook can
 * stop its countdown.
 */
package com.zalrino.sunnytask.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.TestServer;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.S_CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.S_FindPsdByTrueNameActivity;
import com.zalrino.sunnytask.activity.S_ForgetPsdByUserActivity;
import com.zalrino.sunnytask.activity.S_ForgetPsdForResetPsd;
import com.zalrino.sunnytask.activity.S_LaunchActivity;
import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.activity.S_LoginTruthActivity;
import com.zalrino.sunnytask.activity.S_PwdForgetVerifyTelActivity;
import com.zalrino.sunnytask.activity.S_ResetPsdActivity;
import com.zalrino.sunnytask.activity.S_SystemActivity;
import com.zalrino.sunnytask.activity.S_UserManageActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.State;

/** The start, version check, logins, password reset and change, phone binding and log out, each from the app's own screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The replacement server's data. The tests lock on it whenever they read or change it.
     */
    private State state;
    /** A phone screen whose countdown thread the test stops at its end. */
    private S_CompleteUserInfoActivity phoneScreen;

    @Before
    public void setUp() {
        // start puts the server data back to its seed. The static preferences field is cleared
        // too, so a value from an earlier test is not reused.
        state = TestServer.start().state;
        SharedPreferencesUtil.preferences = null;
    }

    @After
    public void stopCountdown() throws Exception {
        if (phoneScreen != null) {
            // counting is private, so reflection sets it to false.
            Field counting = S_CompleteUserInfoActivity.class.getDeclaredField("counting");
            counting.setAccessible(true);
            counting.set(phoneScreen, false);
        }
    }

    @Test
    public void startChecksTheVersionAndOpensTheLoginScreen() {
        S_LaunchActivity launch = Robolectric.buildActivity(S_LaunchActivity.class).setup().get();
        next(launch, S_LoginActivity.class);
        // With clean preferences, the first start counts as launch 1.
        assertEquals(1, SharedPreferencesUtil.getLaunchTimes());
    }

    @Test
    public void aNewerVersionIsOfferedAndDecliningGoesOnToLogin() {
        // Giving the seed's version object VersionCode 2 makes the start screen offer an update.
        state.data.getAsJsonObject("version").addProperty("VersionCode", 2);
        S_LaunchActivity launch = Robolectric.buildActivity(S_LaunchActivity.class).setup().get();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("目前不是最新版本，是否更新", text(dialog.findViewById(R.id.textView_tips)));
        dialog.findViewById(R.id.button_cancel).performClick();
        next(launch, S_LoginActivity.class);
    }

    @Test
    public void acceptingTheNewerVersionDownloadsItAndOpensTheInstaller() {
        state.data.getAsJsonObject("version").addProperty("VersionCode", 2);
        S_LaunchActivity launch = Robolectric.buildActivity(S_LaunchActivity.class).setup().get();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        // Confirming downloads the package. The first intent is the outside view of that file, and
        // the login screen follows it.
        Intent install = next(launch, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4, new File(install.getData().getPath()).length());
        next(launch, S_LoginActivity.class);
    }

    @Test
    public void leavingTheStartBeforeTheVersionReplyOpensLoginOnReturn() {
        // the server answers only once the screen is paused, and the launch's 2 s timer ends while it is
        ActivityController<S_LaunchActivity> launch;
        // Building and pausing under the state lock is what holds the server's reply back until
        // the screen is paused.
        synchronized (state) {
            launch = Robolectric.buildActivity(S_LaunchActivity.class).setup().pause();
        }
        // 4 s of real time is twice the launch timer, and await runs the main looper all the
        // while.
        long timerDone = System.currentTimeMillis() + 4000;
        TestServer.await(() -> System.currentTimeMillis() > timerDone);
        next(launch.resume().get(), S_LoginActivity.class);
    }

    @Test
    public void logInByUserNameChecksTheFormAndThePasswordAndIsRemembered() {
        S_LoginActivity login = form();
        // Spaces alone count as no name, and a 3-letter password is refused before any request, so
        // both toasts come at once.
        assertEquals(login.getString(R.string.input_username), submit(login, "  ", "123456"));
        assertEquals(login.getString(R.string.password_length), submit(login, "zhanglaoshi", "123"));
        submit(login, "zhanglaoshi", "654321");
        // The wrong password is refused by the server, so its toast comes later and must be waited
        // for.
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(login, "zhanglaoshi", "123456");
        next(login, MainActivity.class);
        assertEquals("张老师", SharedPreferencesUtil.getTrueName());
        assertEquals(user("1").get("Token").getAsString(), SharedPreferencesUtil.getToken());

        // Without the outlog extra, a saved login goes straight to the home screen.
        S_LoginActivity again = Robolectric.buildActivity(S_LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInByTrueNameAtTheLocatedSchool() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.12);
        here.setLongitude(113.35);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The screen picks its province, district and school from this last known GPS fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        S_LoginActivity login = form();
        click(login, R.id.login_l1);
        S_LoginTruthActivity truth = open(login, S_LoginTruthActivity.class);
        Spinner province = truth.findViewById(R.id.province_sp);
        Spinner school = truth.findViewById(R.id.school_sp);
        // The school list fills only after the server replies, and two schools are expected there.
        TestServer.await(() -> school.getAdapter() != null && school.getAdapter().getCount() == 2);
        assertEquals("北京市", province.getAdapter().getItem(0));
        assertEquals("浙江省", province.getAdapter().getItem(2));
        assertEquals("广东省", province.getSelectedItem());
        assertEquals("天河区", ((Spinner) truth.findViewById(R.id.district_sp)).getSelectedItem());
        assertEquals("阳光小学", school.getSelectedItem());
        type(truth, R.id.et_true_name, "张老师");
        type(truth, R.id.et_password, "123456");
        click(truth, R.id.btn_login);
        next(truth, MainActivity.class);
        assertEquals("zhanglaoshi", SharedPreferencesUtil.getUserName());
    }

    @Test
    public void aForgottenPasswordIsResetThroughThePhoneAndThenLogsIn() {
        S_LoginActivity login = form();
        click(login, R.id.forget_psd);
        // User 1's phone leads straight to the reset screen, whose extras name the screen it came
        // from and the user it is for.
        Intent reset = verifyPhone(open(login, S_PwdForgetVerifyTelActivity.class), "13800000001", S_ForgetPsdForResetPsd.class);
        assertEquals("VerifyTelphone", reset.getStringExtra("tag"));
        assertEquals("1", reset.getStringExtra("userId"));
        newPassword(reset, "abcdef");
        assertEquals("abcdef", user("1").get("Password").getAsString());
        logIn("zhanglaoshi", "abcdef", MainActivity.class);
    }

    @Test
    public void aPhoneWithSeveralAccountsAsksWhichOneByUserNameOrTrueName() {
        S_PwdForgetVerifyTelActivity verify = Robolectric.buildActivity(S_PwdForgetVerifyTelActivity.class).setup().get();
        // This number belongs to more than one account, users 7 and 8 in the checks below, so the
        // app asks which one.
        Intent byUser = verifyPhone(verify, "13900000002", S_ForgetPsdByUserActivity.class);
        S_ForgetPsdByUserActivity byName = Robolectric.buildActivity(S_ForgetPsdByUserActivity.class, byUser).setup().get();
        type(byName, R.id.edt_name, "nobody");
        click(byName, R.id.btn_next);
        TestServer.await(() -> "该手机号下没有此用户".equals(ShadowToast.getTextOfLatestToast()));
        click(byName, R.id.switch_tv);
        S_FindPsdByTrueNameActivity byTrueName = open(byName, S_FindPsdByTrueNameActivity.class);
        type(byTrueName, R.id.edt_name, "赵老师");
        click(byTrueName, R.id.btn_next);
        Intent reset = next(byTrueName, S_ForgetPsdForResetPsd.class);
        assertEquals("S_FindPsdByTrueNameActivity", reset.getStringExtra("tag"));
        assertEquals("8", reset.getStringExtra("userId"));
        newPassword(reset, "zhao888");
        assertEquals("zhao888", user("8").get("Password").getAsString());
        // Only the chosen account's password changes; user 7 keeps 123456.
        assertEquals("123456", user("7").get("Password").getAsString());
    }

    @Test
    public void changePasswordWithTheOldOne() {
        logIn("zhanglaoshi", "123456", MainActivity.class);
        S_UserManageActivity manage = Robolectric.buildActivity(S_UserManageActivity.class).setup().get();
        click(manage, R.id.intent_userPsd_rl);
        S_ResetPsdActivity change = open(manage, S_ResetPsdActivity.class);
        type(change, R.id.psd_old, "123456");
        type(change, R.id.psd_new, "654321");
        type(change, R.id.psd_new_sure, "654321");
        click(change, R.id.commit_reset);
        // The screen closes itself once the server accepts the change.
        TestServer.await(change::isFinishing);
        assertEquals("654321", SharedPreferencesUtil.getPassWord());
        logIn("zhanglaoshi", "654321", MainActivity.class);
    }

    @Test
    public void aTeacherWithoutPhoneBindsOneBeforeTheHomeScreen() {
        // lilaoshi has no phone, so login leads to the phone screen instead of home.
        Intent complete = logIn("lilaoshi", "123456", S_CompleteUserInfoActivity.class);
        assertEquals("CompleteUserInfo", complete.getStringExtra("tag"));
        // Stored in phoneScreen so the after-hook stops its countdown.
        S_CompleteUserInfoActivity bind = phoneScreen = Robolectric.buildActivity(S_CompleteUserInfoActivity.class, complete).setup().get();
        type(bind, R.id.edt_tel, "13500000005");
        click(bind, R.id.validate_get);
        // The code is read from the server's state, where the server records what it sent.
        type(bind, R.id.edt_validate, code("13500000005"));
        click(bind, R.id.btn_set_tel);
        next(bind, MainActivity.class);
        assertEquals("13500000005", SharedPreferencesUtil.getTelPhone());
        assertEquals("13500000005", user("6").get("TelPhone").getAsString());
    }

    @Test
    public void aPhoneBoundToAnotherAccountMovesOnlyAfterConfirming() {
        logIn("zhanglaoshi", "123456", MainActivity.class);
        S_UserManageActivity manage = Robolectric.buildActivity(S_UserManageActivity.class).setup().get();
        click(manage, R.id.set_tel_rl);
        S_CompleteUserInfoActivity change = phoneScreen = open(manage, S_CompleteUserInfoActivity.class);
        type(change, R.id.edt_tel, "13900000002");
        click(change, R.id.validate_get);
        type(change, R.id.edt_validate, code("13900000002"));
        click(change, R.id.btn_set_tel);
        // The number is already bound to user 7, so the app asks before moving it. Until it is
        // confirmed, user 1 keeps the old number.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("13800000001", user("1").get("TelPhone").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        TestServer.await(change::isFinishing);
        assertEquals("手机修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", SharedPreferencesUtil.getTelPhone());
        assertEquals("13900000002", user("1").get("TelPhone").getAsString());
        // After confirming, user 1 has the number and user 7 is left with an empty one.
        assertEquals("", user("7").get("TelPhone").getAsString());
    }

    @Test
    public void aResultReachingTheRecreatedHomeScreenLeavesItRunning() {
        logIn("zhanglaoshi", "123456", MainActivity.class);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.btn_me);
        // The recreated home screen receives a canceled result for request code 1 and must keep
        // running.
        shadowOf(home.recreate().get()).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void logOutClearsTheLoginAndBackTwiceExits() {
        logIn("zhanglaoshi", "123456", MainActivity.class);
        S_SystemActivity system = Robolectric.buildActivity(S_SystemActivity.class).setup().get();
        click(system, R.id.exti);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        // Logging out reopens login with the outlog extra, clears the stored user ID and drops the
        // token on the server.
        assertEquals("outlog", next(system, S_LoginActivity.class).getStringExtra("outlog"));
        assertEquals("", SharedPreferencesUtil.getUserID());
        assertFalse(user("1").has("Token"));

        logIn("zhanglaoshi", "123456", MainActivity.class);
        S_UserManageActivity manage = Robolectric.buildActivity(S_UserManageActivity.class).setup().get();
        S_LoginActivity login = form();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press leaves the other screen running. The second finishes both, and the
        // server token goes away as it does on log out.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(manage.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(manage.isFinishing() && login.isFinishing());
        TestServer.await(() -> !user("1").has("Token"));
        // the next start asks for the login again, the name still filled in
        S_LoginActivity again = Robolectric.buildActivity(S_LoginActivity.class).setup().get();
        assertEquals("zhanglaoshi", text(again.findViewById(R.id.et_account)));
    }

    private static S_LoginActivity form() {
        // The outlog extra keeps the login screen open even when a login is saved, as the end of
        // the first login test shows.
        return Robolectric.buildActivity(S_LoginActivity.class, new Intent().putExtra("outlog", "outlog")).setup().get();
    }

    /** Types into the login form, taps the button and returns the toast it shows at once, if any. */
    private static String submit(S_LoginActivity login, String name, String password) {
        // Reset so the result is only this submit's toast, or null when none was shown at once.
        ShadowToast.reset();
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent logIn(String name, String password, Class<?> screen) {
        S_LoginActivity login = form();
        submit(login, name, password);
        return next(login, screen);
    }

    private Intent verifyPhone(S_PwdForgetVerifyTelActivity verify, String phone, Class<?> screen) {
        type(verify, R.id.edt_tel, phone);
        click(verify, R.id.validate_get);
        type(verify, R.id.edt_validate, code(phone));
        click(verify, R.id.btn_set_tel);
        return next(verify, screen);
    }

    private static void newPassword(Intent intent, String password) {
        S_ForgetPsdForResetPsd reset = Robolectric.buildActivity(S_ForgetPsdForResetPsd.class, intent).setup().get();
        type(reset, R.id.psd_new, password);
        type(reset, R.id.psd_new_sure, password);
        click(reset, R.id.commit_reset);
        next(reset, S_LoginActivity.class);
    }

    /** The code the server "sent" to the phone. */
    private String code(String phone) {
        String[] code = new String[1];
        // The server writes verifyCodes, so each poll reads it under the lock. The array carries
        // the value out of the lambda.
        TestServer.await(() -> {
            synchronized (state) {
                JsonObject codes = state.data.getAsJsonObject("verifyCodes");
                code[0] = codes != null && codes.has(phone) ? codes.get(phone).getAsString() : null;
            }
            return code[0] != null;
        });
        return code[0];
    }

    private JsonObject user(String id) {
        synchronized (state) {
            return state.find("users", "UserID", id);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /** Waits for the activity to start the screen (null: an outside app to view a file) and returns its intent. */
    private static Intent next(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        TestServer.await(() -> {
            // Each poll takes the next started intent off the list, so intents that don't match
            // are consumed and dropped.
            Intent i = shadowOf(from).getNextStartedActivity();
            // A null screen matches a view intent, which is how the downloaded package is handed
            // to the installer.
            if (i != null && (screen == null ? Intent.ACTION_VIEW.equals(i.getAction())
                    : i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds the started screen with the very intent that started it, so its extras reach it.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }
}
