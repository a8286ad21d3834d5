package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.seltazo.cyworker.activity.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (`mvn test` does not run it): the back end's stand-in and the app from
 * LauncherActivity under Robolectric, the host; prints the screen the app reached.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        Activity launcher = app.open(LauncherActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = app.open(type, next);
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.tool_bar);
        System.out.println("cyworker reached " + type.getSimpleName() + " (" + toolbar.getTitle() + "), back end at "
                + app.server.getBase());
    }
}
