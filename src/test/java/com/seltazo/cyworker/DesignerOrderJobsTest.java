/*
 * Drives the designer's order screens under Robolectric against the server that AppRule starts,
 * with SeedData.DESIGNER_ID saved as the account before each test. Rows are found by the text they
 * show rather than by their position: list waits until a RecyclerView has items, row lays it out
 * at a fixed size and scans its view holders, and has searches a view tree for an exact text.
 * Tests change server state midway through take, a direct POST as another user would send it. A
 * tab is reloaded through pull, which calls the listener its SwipeRefreshLayout holds. AppRule
 * clears the shared tab instances and the event bus before each test, so every test starts with
 * fresh tabs.
 */
package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltazo.cyworker.activity.BudgetActivity;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.DesignerOrderReceiveActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.activity.PlanActivity;
import com.seltazo.cyworker.dialog.OrderReceivingDialog;
import com.seltazo.cyworker.fragment.DesignerCompleteOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerLatestOrderListFragment;
import com.seltazo.cyworker.fragment.DesignerOrderListFragment;
import com.tc.utils.extra.Extra;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.SeedData;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The designer's order jobs: take an order, the three lists, follow up a finished order. */
@RunWith(RobolectricTestRunner.class)
public class DesignerOrderJobsTest {

    // seeded design tasks (SeedData.DESIGN_TASKS) by address
    private static final String OPEN = "碧海花园 7 栋 1801";       // 91: open
    private static final String OPEN_2 = "天河花园 2 栋 402";      // 92: open, one taker
    private static final String QUOTING = "天河花园 5 栋 1101";    // 93: taken by the designer, asked to quote
    private static final String FULL = "海岸城 9 栋 2102";         // 94: full
    private static final String FINISHED = "西乡花园 6 栋 1202";   // 95: taken by the designer, finished
    private static final String PENDING = "福永花园 3 栋 706";     // 96: taken by the designer, undecided

    /**
     * A new rule for each test, so each test gets its own server on a free port and its own list
     * of opened screens. The rule's after() pauses, stops and destroys those screens in reverse
     * order of opening.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Before
    public void setUp() {
        // Identity 2 is the same value the main-tile test passes as Extra.USER_TYPE to reach the
        // designer's main screen.
        AppRule.saveAccount(SeedData.DESIGNER_ID, 2);
    }

    /**
     * Opens the order screen directly, without the main tile, through AppRule so that it is
     * destroyed after the test.
     */
    private DesignerOrderReceiveActivity openReceiver() {
        return app.open(DesignerOrderReceiveActivity.class);
    }

    /** Another user takes a design task, as the app would. */
    private void take(int orderId, int userId) throws Exception {
        // The order and user go as query parameters with no request body. The request is only sent
        // when getResponseCode is called, and any answer other than 200 fails the test there.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getBase() + "/api/DesignTask/ReceiveTask?orderid="
                + orderId + "&userid=" + userId).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static RecyclerView list(Activity activity, int id) {
        // Waits until the view exists and its adapter holds at least one item, so the list never
        // returns an empty list. A tab whose list stays empty makes waitFor fail after ten
        // seconds.
        AppRule.waitFor(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() > 0);
        return (RecyclerView) activity.findViewById(id);
    }

    private static View row(RecyclerView list, String words) {
        // A RecyclerView binds view holders only during layout, so it is measured and laid out at
        // exactly 1080×3840 first. A position below that height has no holder, so
        // findViewHolderForAdapterPosition returns null and the itemView read throws.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(3840, EXACTLY));
        list.layout(0, 0, 1080, 3840);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (has(row, words)) {
                return row;
            }
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("no row shows " + words);
        return null;
    }

    private static boolean has(View view, String words) {
        // contentEquals needs the whole text to match, so "报价：￥ 3000" must be the full text of one
        // TextView. Likewise "接单" does not match a view that shows "已接".
        if (view instanceof TextView && words.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search through the tree; views that are not ViewGroups skip the loop through
        // its own condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    private static RadioButton tab(Activity activity, int id) {
        // Which of these radio buttons is checked tells which tab the screen has selected.
        return (RadioButton) activity.findViewById(id);
    }

    private static Fragment fragment(DesignerOrderReceiveActivity activity, Class<?> type) {
        // A tab is looked up by a tag equal to its class's full name. This returns null for a tab
        // that has not been opened yet.
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** The tab the user sees: the topmost shown view in the container, opaque so it covers those below. */
    private static void assertShows(Activity activity, Fragment tab) {
        // Children drawn later cover the ones before them, so the last visible child is the one on
        // top. The background check matters because a tab without one would let the tab below show
        // through.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        View top = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            top = container.getChildAt(i).getVisibility() == View.VISIBLE ? container.getChildAt(i) : top;
        }
        assertSame(tab.getView(), top);
        assertNotNull(top.getBackground());
    }

    /** The pull: the listener the list set, called as SwipeRefreshLayout does; waits for the answer. */
    private static void pull(Fragment tab) throws Exception {
        // pull is used on all three tabs with this one id.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) tab.getView().findViewById(R.id.fragment_latest_order_list_pull_to_refresh);
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener field is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The tab turning its spinner off is taken as the sign that the answer has arrived and the
        // list has been updated.
        AppRule.waitFor(() -> !layout.isRefreshing());
    }

    private static void click(View row, int id) {
        // Idling once runs the work the click posted, but it does not wait for a network answer.
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void designerTakesAnOrderFromTheMainTile() {
        // USER_TYPE 2 leads to the designer's main screen, whose tiles sit in
        // fragment_designer_main_recycler.
        MainActivity main = app.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Extra.USER_TYPE, 2));
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.fragment_designer_main_recycler);
        row(tiles, "免费接单").performClick();
        // The tile may start the next screen only after some main-looper work, so the test waits.
        // Robolectric only records the intent, and the test opens that intent itself.
        AppRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DesignerOrderReceiveActivity.class.getName(), next.getComponent().getClassName());

        DesignerOrderReceiveActivity activity = app.open(DesignerOrderReceiveActivity.class, next);
        View order = row(list(activity, R.id.fragment_latest_order_list_recycler_view), OPEN);
        assertTrue(has(order, "￥ 3000"));
        assertTrue(has(order, "接单"));
        click(order, R.id.adapter_latest_order_list_button_bottom);
        OrderReceivingDialog dialog = (OrderReceivingDialog) fragment(activity, DesignerLatestOrderListFragment.class)
                .getChildFragmentManager().findFragmentByTag(OrderReceivingDialog.class.getName());
        // The dialog repeats the price shown on the row, "￥ 3000".
        assertTrue(has(dialog.getView(), "报价：￥ 3000"));
        dialog.getView().findViewById(R.id.dialog_order_receiving_confirm).performClick();
        AppRule.waitFor(() -> Views.shows(activity, "接单成功"));
        // The confirmed dialog is gone or on its way out, yet the left tab stays selected until
        // the message ends.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
        assertTrue(tab(activity, R.id.activity_order_receiver_radio_button_left).isChecked());

        // Three seconds on the clock let the Snackbar's time run out. Its SkipEvent then checks
        // the middle tab, where the taken order appears marked "待定".
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the Snackbar goes: SkipEvent
        assertTrue(tab(activity, R.id.activity_order_receiver_radio_button_middle).isChecked());
        assertShows(activity, fragment(activity, DesignerOrderListFragment.class));
        View mine = row(list(activity, R.id.fragment_order_list_recycler_view), OPEN);
        assertTrue(has(mine, "待定"));
    }

    @Test
    public void latestRowsActByTheirState() throws Exception {
        DesignerOrderReceiveActivity activity = openReceiver();
        RecyclerView latest = list(activity, R.id.fragment_latest_order_list_recycler_view);
        Fragment latestTab = fragment(activity, DesignerLatestOrderListFragment.class);

        // 已满: nothing happens
        View full = row(latest, FULL);
        assertTrue(has(full, "已满"));
        click(full, R.id.adapter_latest_order_list_button_bottom);
        // A full row opens no dialog and leaves the left tab selected.
        assertNull(latestTab.getChildFragmentManager().findFragmentByTag(OrderReceivingDialog.class.getName()));
        assertTrue(tab(activity, R.id.activity_order_receiver_radio_button_left).isChecked());

        // refused (filled by others meanwhile): the server's message, the dialog stays, no switch
        click(row(latest, OPEN), R.id.adapter_latest_order_list_button_bottom);
        OrderReceivingDialog dialog = (OrderReceivingDialog) latestTab.getChildFragmentManager()
                .findFragmentByTag(OrderReceivingDialog.class.getName());
        // Two other users fill order 91 after its dialog opened with room left, so the confirm
        // that follows is refused.
        take(91, SeedData.FOREMAN_ID);
        take(91, SeedData.UNVERIFIED_FOREMAN_ID);
        dialog.getView().findViewById(R.id.dialog_order_receiving_confirm).performClick();
        AppRule.waitFor(() -> "订单已满".equals(ShadowToast.getTextOfLatestToast()));
        // The clock runs past the message's time to show that no delayed tab switch follows a
        // refusal.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(dialog.isAdded());
        assertTrue(tab(activity, R.id.activity_order_receiver_radio_button_left).isChecked());
        // The refusal leaves the dialog open, so it is dismissed here by hand.
        dialog.dismiss();

        // 已接: straight to the middle tab
        View taken = row(latest, QUOTING);
        assertTrue(has(taken, "已接"));
        // A row this designer has already taken opens no dialog; the tap switches to the middle
        // tab, and row fails unless that tab's list holds the order.
        click(taken, R.id.adapter_latest_order_list_button_bottom);
        assertTrue(tab(activity, R.id.activity_order_receiver_radio_button_middle).isChecked());
        assertShows(activity, fragment(activity, DesignerOrderListFragment.class));
        row(list(activity, R.id.fragment_order_list_recycler_view), QUOTING);
    }

    @Test
    public void tabsListEachStateAndPullReloadsThem() throws Exception {
        DesignerOrderReceiveActivity activity = openReceiver();
        RecyclerView latest = list(activity, R.id.fragment_latest_order_list_recycler_view);
        Fragment latestTab = fragment(activity, DesignerLatestOrderListFragment.class);
        // The latest tab starts with five rows.
        assertEquals(5, latest.getAdapter().getItemCount());
        assertTrue(has(row(latest, OPEN_2), "接单"));
        // Order 92 is taken on the server only; the row keeps showing "接单" until the pull reloads
        // it.
        take(92, SeedData.DESIGNER_ID);
        pull(latestTab);
        assertTrue(has(row(latest, OPEN_2), "已接"));

        tab(activity, R.id.activity_order_receiver_radio_button_middle).performClick();
        RecyclerView mine = list(activity, R.id.fragment_order_list_recycler_view);
        Fragment mineTab = fragment(activity, DesignerOrderListFragment.class);
        assertShows(activity, mineTab);
        assertTrue(latestTab.isHidden()); // a tab opened for the first time hides the one shown
        // The three rows are QUOTING, PENDING and OPEN_2, the last one taken by the designer just
        // above. After order 91 is taken and the tab pulled, the count becomes four.
        assertEquals(3, mine.getAdapter().getItemCount());
        assertTrue(has(row(mine, QUOTING), "报价"));
        click(row(mine, QUOTING), R.id.adapter_order_list_call_button);
        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // last tap started.
        assertEquals("tel:13600136102", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(has(row(mine, PENDING), "待定"));
        assertTrue(has(row(mine, OPEN_2), "待定"));
        take(91, SeedData.DESIGNER_ID);
        pull(mineTab);
        assertEquals(4, mine.getAdapter().getItemCount());
        row(mine, OPEN);

        tab(activity, R.id.activity_order_receiver_radio_button_left).performClick();
        // Returning to a tab that was already opened is checked only after the looper has run the
        // switch.
        ShadowLooper.idleMainLooper();
        assertShows(activity, latestTab);

        // a tab first opened after another was hidden again still shows
        tab(activity, R.id.activity_order_receiver_radio_button_right).performClick();
        RecyclerView done = list(activity, R.id.fragment_complete_order_list_recycler_view);
        Fragment doneTab = fragment(activity, DesignerCompleteOrderListFragment.class);
        assertShows(activity, doneTab);
        assertTrue(latestTab.isHidden());
        // The finished tab holds the one FINISHED order. Pulling keeps the count at one, so a
        // reload replaces the rows rather than adding to them.
        assertEquals(1, done.getAdapter().getItemCount());
        row(done, FINISHED);
        pull(doneTab);
        assertEquals(1, done.getAdapter().getItemCount());
    }

    @Test
    public void finishedOrderRowOpensPlanBudgetChatAndDialler() {
        DesignerOrderReceiveActivity activity = openReceiver();
        tab(activity, R.id.activity_order_receiver_radio_button_right).performClick();
        View order = row(list(activity, R.id.fragment_complete_order_list_recycler_view), FINISHED);
        // buttons[i] must open screens[i]; both arrays keep the same order.
        int[] buttons = {R.id.adapter_complete_order_list_button_top, R.id.adapter_complete_order_list_button_bottom,
                R.id.adapter_complete_order_list_message_button};
        Class<?>[] screens = {PlanActivity.class, BudgetActivity.class, ChatActivity.class};
        assertTrue(has(order, "方案") && has(order, "预算"));
        for (int i = 0; i < buttons.length; i++) {
            click(order, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        click(order, R.id.adapter_complete_order_list_call_button);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600136105", dial.getDataString()); // the order's customer
    }

    @Test
    public void errorPagesForTheTabsLeaveThemEmpty() throws Exception {
        // The error page is registered before the screen opens, so even the first load fails. Each
        // of the three tabs then asks this path once, which makes the three pages waited for
        // below.
        app.errorPageAt("/api/DesignTask/List");
        DesignerOrderReceiveActivity activity = openReceiver();
        tab(activity, R.id.activity_order_receiver_radio_button_middle).performClick();
        tab(activity, R.id.activity_order_receiver_radio_button_right).performClick();
        app.waitForErrorPages(3);
        // After the failed load, the finished tab shows its app_null view.
        assertEquals(View.VISIBLE, fragment(activity, DesignerCompleteOrderListFragment.class).getView().findViewById(R.id.app_null).getVisibility());
    }
}
