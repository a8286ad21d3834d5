/*
 * Robolectric tests that drive the real activities, dialogs and UpdateService against a server
 * seeded from SeedData, which they reach through the AppRule rule. Each test opens screens with
 * rule.open and acts on their views. It then waits with AppRule.waitFor for the asynchronous
 * answer before it checks text, toasts, dialogs or the activity the app started next. Started
 * activities are read from the application's shadow as a queue: peekNextStartedActivity waits
 * without consuming an entry, and next() takes one and checks it, so each test must take them in
 * the order the app started them.
 */
package com.seltazo.cyworker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltazo.cyworker.activity.DesignerOrderReceiveActivity;
import com.seltazo.cyworker.activity.FeedbackActivity;
import com.seltazo.cyworker.activity.ForemanOrderReceiveActivity;
import com.seltazo.cyworker.activity.ForgetPasswordActivity;
import com.seltazo.cyworker.activity.HomeActivity;
import com.seltazo.cyworker.activity.InBuildingListActivity;
import com.seltazo.cyworker.activity.LoginActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.activity.MemberActivity;
import com.seltazo.cyworker.activity.MessageBoxActivity;
import com.seltazo.cyworker.activity.RegisterActivity;
import com.seltazo.cyworker.activity.ShopMallActivity;
import com.seltazo.cyworker.activity.SubShopMallActivity;
import com.seltazo.cyworker.activity.VerifyIdentityActivity;
import com.seltazo.cyworker.activity.WorkerSearchRootActivity;
import com.seltazo.cyworker.dialog.BufferDialog;
import com.seltazo.cyworker.dialog.DownloadDialog;
import com.seltazo.cyworker.service.UpdateService;
import com.tc.utils.extra.Extra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.SeedData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Register, update, the main screen's tiles, the notices and the forgot-password link, through the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateMainJobsTest {

    /**
     * The eleven-digit phone number the registration tests type; the server's SMS code is looked
     * up for it.
     */
    private static final String NEW_TEL = "13612345678";

    @Rule
    public final AppRule rule = new AppRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The account is saved before MainActivity opens so that its start-up reads it; userType is 3
     * for a foreman and 2 for a designer in these tests.
     */
    private MainActivity main(int id, int userType) {
        AppRule.saveAccount(id, userType);
        return rule.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra(Extra.USER_TYPE, userType));
    }

    /** The next activity the app started, which must be of this type. */
    private Intent next(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // activity started after it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The Snackbar shows the words; then it is let go, so the next message is seen afresh. */
    private static void says(Activity activity, String words) {
        AppRule.waitFor(() -> Views.shows(activity, words));
        // Three seconds of main-looper time let the Snackbar run out, so the assertFalse below
        // sees it gone, and a repeated message must be shown again to pass.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(Views.shows(activity, words));
    }

    private static void clickTile(MainActivity main, int recyclerId, String title) {
        RecyclerView tiles = (RecyclerView) main.findViewById(recyclerId);
        // A RecyclerView binds no view holders until it is measured and laid out; the fixed 1080
        // by 1920 size must hold every tile, since findViewHolderForAdapterPosition gives null for
        // a tile that was not laid out.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View item = tiles.findViewHolderForAdapterPosition(i).itemView;
            if (title.contentEquals(((TextView) item.findViewById(R.id.adapter_main_title)).getText())) {
                item.performClick();
                // Runs what the click posted to the main thread before the caller checks the
                // result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no tile " + title);
    }

    @Test
    public void registerFromLoginFillsLoginAndOpensMainAsDesigner() {
        LoginActivity login = rule.open(LoginActivity.class, null);
        Views.button(login, "注册").performClick();
        RegisterActivity register = rule.open(RegisterActivity.class, next(RegisterActivity.class));
        type(register, R.id.activity_register_username_et, NEW_TEL);
        TextView codeButton = (TextView) register.findViewById(R.id.activity_register_obtain_code_button);
        codeButton.performClick();
        AppRule.waitFor(() -> Views.shows(register, "发送验证码成功"));
        // The tap starts a 60-second countdown that disables the button; advancing the looper by
        // 60 seconds ends it and restores both the label and clickability.
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // The code the server issued for this number, so the registration passes the server's
        // check.
        type(register, R.id.activity_register_code_et, rule.server.smsCode(NEW_TEL));
        type(register, R.id.activity_register_password_et, "newpass1");
        type(register, R.id.activity_register_sure_password_et, "newpass1");
        Views.button(register, "注册").performClick();
        AppRule.waitFor(register::isFinishing);
        // Registration finishes its screen and starts MainActivity as a designer, user type 2, and
        // the login screen is filled with the new account.
        assertEquals(2, next(MainActivity.class).getIntExtra(Extra.USER_TYPE, 0));
        assertEquals(NEW_TEL, ((EditText) login.findViewById(R.id.activity_login_username_et)).getText().toString());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.activity_login_password_et)).getText().toString());

        // The filled-in account is the one registered: it logs in as a designer.
        Views.button(login, "登录").performClick();
        AppRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(2, next(MainActivity.class).getIntExtra(Extra.USER_TYPE, 0));
    }

    @Test
    public void registerScreenChecksAndTheServersWrongCode() {
        RegisterActivity register = rule.open(RegisterActivity.class, null);
        TextView codeButton = (TextView) register.findViewById(R.id.activity_register_obtain_code_button);
        // Ten digits: the number is rejected on the screen, so no code is requested and the
        // countdown label stays unchanged.
        type(register, R.id.activity_register_username_et, "1381234567");
        codeButton.performClick();
        says(register, "请输入手机号");
        assertEquals("获取验证码", codeButton.getText().toString());
        Views.button(register, "注册").performClick();
        says(register, "请输入手机号");

        type(register, R.id.activity_register_username_et, NEW_TEL);
        Views.button(register, "注册").performClick();
        says(register, "请输入验证码");

        codeButton.performClick();
        says(register, "发送验证码成功");
        // One more than the real code, wrapped to six digits, so it always differs: 123456 becomes
        // 123457, and 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(rule.server.smsCode(NEW_TEL)) + 1) % 1000000);
        type(register, R.id.activity_register_code_et, wrong);
        type(register, R.id.activity_register_password_et, "newpass1");
        // Different passwords stop the screen before it asks the server; the next step makes them
        // match, so only the server's wrong-code answer remains.
        type(register, R.id.activity_register_sure_password_et, "newpass2");
        Views.button(register, "注册").performClick();
        says(register, "两次输入的密码不一致");

        type(register, R.id.activity_register_sure_password_et, "newpass1");
        Views.button(register, "注册").performClick();
        says(register, "验证码错误");
        assertFalse(register.isFinishing());
        // A rejected registration leaves the screen open and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** MainActivity starts UpdateService; run as the system would, it finds version 14 and MainActivity asks; "更新" is pressed. */
    private MainActivity pressUpdate(String storageState) {
        // Set first, so the storage check made after 更新 is pressed sees this state.
        ShadowEnvironment.setExternalStorageState(storageState);
        MainActivity main = main(SeedData.FOREMAN_ID, 3);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test builds UpdateService
        // from the same intent and delivers one start command.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title names the seeded version, which shows that the server's newer version reached
        // the dialog.
        assertEquals("新版本: " + SeedData.VERSION_NAME, ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void updateDownloadsTheNewVersionAndStartsTheInstaller() throws Exception {
        MainActivity main = pressUpdate(Environment.MEDIA_MOUNTED);
        AppRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The installer intent points at the downloaded file, whose bytes must equal the seeded
        // package content.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(SeedData.APK_CONTENT.getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Lets the dismiss posted by DownloadDialog run, after which no fragment with its tag
        // remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DownloadDialog.class.getName()));
    }

    @Test
    public void updateWithoutStorageSaysSdCardUnavailable() {
        MainActivity main = pressUpdate(Environment.MEDIA_UNMOUNTED);
        Dialog sd = ShadowDialog.getLatestDialog();
        assertTrue(sd.isShowing());
        assertEquals("SD卡不可用", ((TextView) sd.findViewById(android.R.id.message)).getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DownloadDialog.class.getName()));
    }

    @Test
    public void errorPagesInPlaceOfAnswersAreTakenAsFailedRequests() throws Exception {
        // Every path under /api/ now answers with an error page instead of JSON.
        rule.errorPageAt("/api/");
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        // The update check must still end with the service stopping itself even though its request
        // failed.
        AppRule.waitFor(() -> shadowOf(service).isStoppedBySelf());

        LoginActivity login = rule.open(LoginActivity.class, null);
        type(login, R.id.activity_login_username_et, SeedData.FOREMAN_TEL);
        type(login, R.id.activity_login_password_et, SeedData.FOREMAN_PASSWORD);
        Views.button(login, "登录").performClick();
        rule.open(MessageBoxActivity.class, null);
        // Waits until three error pages have been served, one for each request made above: the
        // update check, the login and the message box.
        rule.waitForErrorPages(3);
        // The login's loading dialog was dismissed and no screen opened, so the error page was
        // handled as a failed request.
        assertNull(login.getSupportFragmentManager().findFragmentByTag(BufferDialog.class.getName()));
        assertNull(shadowOf(app).getNextStartedActivity());

        String failed = app.getString(R.string.request_failed);
        clickTile(main(SeedData.FOREMAN_ID, 3), R.id.fragment_foreman_main_recycler, "免费接单");
        AppRule.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded toast, so the designer's wait below needs a new request_failed toast
        // rather than the foreman's.
        ShadowToast.reset();
        clickTile(main(SeedData.DESIGNER_ID, 2), R.id.fragment_designer_main_recycler, "免费接单");
        AppRule.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void tilesOpenTheirScreens(MainActivity main, int recyclerId, Class<? extends Activity> orders) {
        ViewPager banner = (ViewPager) main.findViewById(R.id.fragment_main_view_pager);
        assertTrue(banner.getAdapter() instanceof MainActivity.BannerViewPagerAdapter);
        assertEquals(1, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0) instanceof ImageView);

        clickTile(main, recyclerId, "免费接单");
        // 免费接单 opens its screen only after the server answers, so the test waits here; the other
        // tiles and the two buttons start their screens at once.
        AppRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(orders);
        // Each pair is a tile title and the activity its tap must start, checked in this order.
        Object[][] tiles = {{"我的工地", InBuildingListActivity.class}, {"辅材采购", SubShopMallActivity.class},
                {"免费找工人", WorkerSearchRootActivity.class}, {"主材家具", ShopMallActivity.class}, {"会员特权", MemberActivity.class}};
        for (Object[] tile : tiles) {
            clickTile(main, recyclerId, (String) tile[0]);
            next((Class<? extends Activity>) tile[1]);
        }
        Views.button(main, "我要投诉").performClick();
        next(FeedbackActivity.class);
        Views.button(main, "回到首页").performClick();
        next(HomeActivity.class);
    }

    @Test
    public void verifiedForemanAndDesignerTilesOpenTheirScreens() {
        tilesOpenTheirScreens(main(SeedData.FOREMAN_ID, 3), R.id.fragment_foreman_main_recycler, ForemanOrderReceiveActivity.class);
        tilesOpenTheirScreens(main(SeedData.DESIGNER_ID, 2), R.id.fragment_designer_main_recycler, DesignerOrderReceiveActivity.class);
    }

    @Test
    public void freeOrdersAsksTheUnverifiedToVerifyAndShowsTheServersRefusal() {
        MainActivity main = main(SeedData.UNVERIFIED_FOREMAN_ID, 3);
        clickTile(main, R.id.fragment_foreman_main_recycler, "免费接单");
        // The unverified foreman is told to verify and is sent to VerifyIdentityActivity with
        // their own user id.
        AppRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("您还未认证，请认证", ShadowToast.getTextOfLatestToast());
        assertEquals(SeedData.UNVERIFIED_FOREMAN_ID, next(VerifyIdentityActivity.class).getIntExtra(Extra.USER_ID, 0));

        // User id 0 has no account on the server, so the server's refusal is shown as a toast and
        // nothing starts.
        main = main(0, 3);
        clickTile(main, R.id.fragment_foreman_main_recycler, "免费接单");
        AppRule.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noticesAreTheServersNewestFirst() {
        MainActivity main = main(SeedData.FOREMAN_ID, 3);
        shadowOf(main).clickMenuItem(R.id.action_message_box);
        MessageBoxActivity box = rule.open(MessageBoxActivity.class, next(MessageBoxActivity.class));
        RecyclerView rows = (RecyclerView) box.findViewById(R.id.activity_message_box_recycler_view);
        // The list fills after the server answers; the rows are then laid out so that their view
        // holders exist.
        AppRule.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The foreman's notices: those for everyone and those for foremen (user type 3).
        String[][] expected = {{"五一假期服务安排", "2017-04-28 18:00"}, {"工长接单须知", "2017-04-10 10:00"},
                {"平台上线公告", "2017-03-01 09:00"}};
        // The count check keeps notices meant for other user types out of the list.
        assertEquals(expected.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.adapter_message_box_title)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.adapter_message_box_time)).getText().toString());
        }
    }

    @Test
    public void forgotPasswordLinkOpensItsScreen() {
        LoginActivity login = rule.open(LoginActivity.class, null);
        Views.button(login, "忘记密码").performClick();
        // The screen is opened from the started intent and must not finish itself on start.
        assertFalse(rule.open(ForgetPasswordActivity.class, next(ForgetPasswordActivity.class)).isFinishing());
    }
}
