/*
 * Drives the launcher screen under Robolectric and checks where it sends the user once its timer
 * runs out or its skip button is pressed. Each test builds the activity, in some cases after
 * saving an account in shared preferences, then reads the next started intent from the activity's
 * shadow. The helper advances simulated main-looper time in two steps. A test therefore fails if
 * the launch comes too early and also if it never comes.
 */
package com.seltazo.cyworker;

import android.content.Intent;

import com.seltazo.cyworker.activity.LauncherActivity;
import com.seltazo.cyworker.activity.LoginActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Advances the looper twice by two seconds. Nothing may start in the first two seconds. By
     * four seconds the activity must be finishing and have started its successor, whose intent is
     * returned.
     */
    private static Intent afterTimer(LauncherActivity activity) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesToLoginAfterThreeSeconds() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = afterTimer(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedAccountGoesToMainWithItsUserType() {
        // The second argument is the type the launcher must pass on: saving (7, 3) is expected to
        // give USER_TYPE 3 on the main-screen intent.
        AppRule.saveAccount(7, 3);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = afterTimer(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(Extra.USER_TYPE, 0));
    }

    @Test
    public void accountWithoutIdentityStillGoesToLogin() {
        // Writes the user id and a true status but no identity key, so an account that is only
        // partly saved must still lead to the login screen.
        LiteSharePreference sp = new LiteSharePreference(RuntimeEnvironment.getApplication(), Extra.EXTRA_ACCOUNT_XML);
        sp.putInt(Extra.EXTRA_ACCOUNT_XML_user_id, 7);
        sp.putBoolean(Extra.EXTRA_ACCOUNT_XML_status, true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = afterTimer(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipButtonGoesAtOnce() {
        AppRule.saveAccount(8, 2);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Views.button(activity, "跳过").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(Extra.USER_TYPE, 0));
        assertTrue(activity.isFinishing());
        // Running past the four-second mark afterwards must start nothing more, so the click
        // leaves no second launch pending from the timer.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
