package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.seltazo.cyworker.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (`mvn test` does not run it): the back end's stand-in and the app from
 * LauncherActivity under Robolectric, the host; prints the screen the app reached.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = TestServer.start();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.tool_bar);
        System.out.println("cyworker reached " + type.getSimpleName() + " (" + toolbar.getTitle() + "), back end at "
                + server.getBase());
        TestServer.stop(server);
    }
}
