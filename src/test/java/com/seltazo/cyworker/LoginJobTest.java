/*
 * Exercises the login screen end to end: it types a phone and password into the two fields, clicks
 * the login button and lets the main looper run. A successful foreman login must start the main
 * screen with user type 3. It must also store the id, identity and a true status in the account
 * preferences. A rejected login keeps the screen open and shows the server's message. AppRule
 * opens the activity before each test and provides the waitFor polling used for results that are
 * not there after one looper idle.
 */
package com.seltazo.cyworker;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.seltazo.cyworker.activity.LoginActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SeedData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login job, through the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public final AppRule app = new AppRule();
    private LoginActivity activity;

    @Before
    public void setUp() {
        activity = app.open(LoginActivity.class);
    }

    private void logIn(String phone, String password) {
        ((EditText) activity.findViewById(R.id.activity_login_username_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.activity_login_password_et)).setText(password);
        Views.button(activity, "登录").performClick();
        // Idling runs whatever the click posted to the main thread; later results of the request
        // are awaited separately with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foremanLogsInAndReachesMainScreen() {
        logIn(SeedData.FOREMAN_TEL, SeedData.FOREMAN_PASSWORD);
        AppRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(Extra.USER_TYPE, 0));
        LiteSharePreference sp = new LiteSharePreference(activity, Extra.EXTRA_ACCOUNT_XML);
        assertEquals(SeedData.FOREMAN_ID, sp.getInt(Extra.EXTRA_ACCOUNT_XML_user_id, 0));
        assertEquals(3, sp.getInt(Extra.EXTRA_ACCOUNT_XML_identity, 0));
        assertTrue(sp.getBoolean(Extra.EXTRA_ACCOUNT_XML_status, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordKeepsTheScreenWithTheServersMessage() {
        logIn(SeedData.FOREMAN_TEL, "wrong");
        // Only the on-screen message is awaited. The assertions after it then check that no screen
        // started, the activity is not finishing and the stored status stayed false.
        AppRule.waitFor(() -> Views.shows(activity, "用户名或密码错误"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(new LiteSharePreference(activity, Extra.EXTRA_ACCOUNT_XML).getBoolean(Extra.EXTRA_ACCOUNT_XML_status, false));
    }

    @Test
    public void screenChecksStopBeforeAnyRequest() {
        // A five-digit phone, and then an empty password, must each produce an on-screen message
        // right after the click and looper idle, with no waitFor.
        logIn("12345", SeedData.FOREMAN_PASSWORD);
        assertTrue(Views.shows(activity, "请输入手机号"));
        logIn(SeedData.FOREMAN_TEL, "");
        assertTrue(Views.shows(activity, "密码不能为空"));
    }
}
