package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltazo.cyworker.fragment.DesignerCompleteOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerLatestOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerOrderListFragment;
import com.seltazo.cyworker.fragment.ForemanCompleteOrderListFragment;
import com.seltazo.cyworker.fragment.ForemanLatestOrderListFragment;
import com.seltazo.cyworker.fragment.ForemanOrderListFragment;
import com.seltazo.cyworker.fragment.MyWorkerListFragment;
import com.seltazo.cyworker.fragment.SearchWorkerListFragment;
import com.sun.net.httpserver.HttpServer;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ApiServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: a fresh app process (no tab fragment or event bus left by earlier tests), the back end's
 * stand-in on a free port with api.base pointing at it, the screens a test opens (left again after it), the saved
 * account, and a wait on the main looper until an answer has arrived.
 */
public final class AppRule extends ExternalResource {

    public ApiServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final AtomicInteger errorPages = new AtomicInteger();

    @Override
    protected void before() throws Exception {
        for (Class<?> type : new Class<?>[]{ForemanLatestOrderListFragment.class, ForemanOrderListFragment.class,
                ForemanCompleteOrderListFragment.class, DesignerLatestOrderListFragment.class, DesignerOrderListFragment.class,
                DesignerCompleteOrderListFragment.class, SearchWorkerListFragment.class, MyWorkerListFragment.class,
                EventBus.class}) {
            Field field = type.getDeclaredField(type == EventBus.class ? "defaultInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new ApiServer().start(0);
        System.setProperty("api.base", server.getBase());
    }

    @Override
    protected void after() {
        // the user leaves: the tabs are shared instances, handed to the next screen
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        System.clearProperty("api.base");
        server.stop();
    }

    /** Opens the screen as the app would, to be left again after the test. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Something between the app and the back end (a gateway, a network's sign-in page) answers the requests under these
     * paths with its own page instead of the back end's JSON.
     */
    public void errorPageAt(String... paths) throws Exception {
        Field field = ApiServer.class.getDeclaredField("server");
        field.setAccessible(true);
        for (String path : paths) {
            ((HttpServer) field.get(server)).createContext(path, exchange -> {
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
                errorPages.incrementAndGet();
            });
        }
    }

    /** Runs the main looper until this many error pages have gone out in all, and half a second on while they are read. */
    public void waitForErrorPages(int count) {
        waitFor(() -> errorPages.get() >= count);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The account as a login leaves it saved. */
    public static void saveAccount(int userId, int identity) {
        LiteSharePreference sp = new LiteSharePreference(RuntimeEnvironment.getApplication(), Extra.EXTRA_ACCOUNT_XML);
        sp.putInt(Extra.EXTRA_ACCOUNT_XML_user_id, userId);
        sp.putInt(Extra.EXTRA_ACCOUNT_XML_identity, identity);
        sp.putBoolean(Extra.EXTRA_ACCOUNT_XML_status, true);
    }

    /** Runs the main looper until done answers true; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("no answer from the server in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
