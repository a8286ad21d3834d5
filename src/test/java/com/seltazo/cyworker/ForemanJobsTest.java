/*
 * Drives the verified foreman's screens under Robolectric: taking and quoting orders, finished
 * orders with their plans, and building sites, with SeedData.FOREMAN_ID saved as the account
 * before each test. Unlike the designer tests, rows are reached by adapter position. list lays a
 * RecyclerView out at 1080×4000 so that row can read a view holder, and waitRows polls until the
 * adapter holds an exact count. Server state is changed or read from the test through post,
 * through reflection on the server's task list, or with AppRule's error pages. A tap only records
 * the started intent, so next takes that intent and open launches it after checking its target
 * class.
 */
package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltazo.cyworker.activity.AddBuildingSiteActivity;
import com.seltazo.cyworker.activity.BuildingProgressActivity;
import com.seltazo.cyworker.activity.ChargeAccountActivity;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.DesignerOrderReceiveActivity;
import com.seltazo.cyworker.activity.EditBuildingSiteActivity;
import com.seltazo.cyworker.activity.ForemanOrderReceiveActivity;
import com.seltazo.cyworker.activity.InBuildingListActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.activity.QuoteActivity;
import com.seltazo.cyworker.activity.WorkingManageActivity;
import com.seltazo.cyworker.adapter.ForemanOrderListAdapter;
import com.seltazo.cyworker.dialog.AreaDialog;
import com.seltazo.cyworker.dialog.CityDialog;
import com.seltazo.cyworker.fragment.ForemanCompleteOrderListFragment;
import com.seltazo.cyworker.fragment.ForemanLatestOrderListFragment;
import com.seltazo.cyworker.fragment.ForemanOrderListFragment;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import backend.ApiServer;
import backend.SeedData;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verified foreman's jobs: take an order, quote it, finished orders, building sites. */
@RunWith(RobolectricTestRunner.class)
public class ForemanJobsTest {

    /**
     * These field ids serve both the add form and the edit form; keepBuildingSites reads the edit
     * form's prefilled values through the same ids.
     */
    private static final int NAME = R.id.activity_add_building_site_name, CITY = R.id.activity_add_building_site_city,
            AREA = R.id.activity_add_building_site_area, ESTATE = R.id.activity_add_building_site_estate,
            HOUSE = R.id.activity_add_building_site_house, PHONE = R.id.activity_add_building_site_phone,
            MONEY = R.id.activity_add_building_site_money;

    /**
     * A new rule for each test: its own server on a free port, and every screen opened through
     * app.open is destroyed after the test.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Before
    public void setUp() {
        // Identity 3 is the same value the first test passes as Extra.USER_TYPE to reach the
        // foreman's main screen.
        AppRule.saveAccount(SeedData.FOREMAN_ID, 3);
    }

    private static void idle() {
        // Runs the main looper's queued work once. It does not wait for network answers; waitFor
        // does that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A tap that started a different screen fails here rather than opening the wrong class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return app.open(type, intent);
    }

    private static Intent next(Activity activity) {
        // Robolectric keeps started intents in a queue, and this call takes the next one off it.
        // When nothing was started, the test fails with "nothing started".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * setText fires the field's text watchers, which is how the quote screen's computed fields get
     * updated in the quote tests.
     */
    private static void type(Activity activity, int id, String words) {
        ((EditText) activity.findViewById(id)).setText(words);
    }

    private static String text(Activity activity, int id) {
        // The search starts at the window's decor view, so it covers every view in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(Activity activity, int id) {
        // The list is measured and laid out again on every call, so view holders reflect the
        // adapter's current items after a reload.
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(id);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView;
    }

    private static View row(Activity activity, int listId, int position) {
        // A position that is not bound after layout has no holder, so reading its itemView throws.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitRows(final Activity activity, final int listId, final int count) {
        // The count must match exactly, so waiting for 0 works too: the tabs test uses this to see
        // a list emptied after a reload.
        AppRule.waitFor(() -> list(activity, listId).getAdapter().getItemCount() == count);
    }

    /** A pull on the list: what SwipeRefreshLayout does when the user lets go past the trigger distance. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Unlike the designer tests' pull, this one returns right after calling the listener; the
        // caller waits for the reloaded rows itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Lets a Snackbar's time run out. */
    private static void letMessageGo() {
        // Advances the main looper's clock four seconds, enough for the Snackbar's time to run out
        // and for anything waiting on its end, such as a SkipEvent or finishing the screen, to
        // run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** A request to the stand-in server straight from the test, as another device would send it. */
    private JSONObject post(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as its body. The "\\A"
        // delimiter makes Scanner read the whole answer as one token, which is then parsed as a
        // JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.server.getBase() + "/api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Taps a city/area field until its dialog shows (the first tap only loads the list), then picks a row. */
    private static void choose(final AddBuildingSiteActivity activity, final int fieldId, final Class<?> dialog, int position) {
        final View field = activity.findViewById(fieldId);
        AppRule.waitFor(() -> {
            // The field is tapped only while no dialog is shown, so a tap never opens a second
            // picker over the first one.
            if (activity.getSupportFragmentManager().findFragmentByTag(dialog.getName()) == null) {
                field.performClick(); // the list may be loading: the picker opens when it is in
                idle();
            }
            return activity.getSupportFragmentManager().findFragmentByTag(dialog.getName()) != null;
        });
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialog.getName());
        // The dialog's rows are found by searching its window for the first ListView.
        ListView listView = findListView(shown.getDialog().getWindow().getDecorView());
        // A row view built by the adapter is handed to performItemClick, with the position also
        // used as the row id, which is the same as a tap on that row.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();
    }

    private static ListView findListView(View view) {
        // Depth-first search that stops at the first ListView it finds; it returns null when the
        // tree holds none.
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findListView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static void submit(Activity activity, String words) {
        // Idling after the click lets the form's own checks, and the toasts they raise, run before
        // the caller asserts.
        Views.button(activity, words).performClick();
        idle();
    }

    // ---- job 1: take an order

    @Test
    public void takeAnOrderFromTheMainTileAndFindItInMyOrders() throws Exception {
        // USER_TYPE 3 leads to the foreman's main screen, whose first tile is "免费接单".
        MainActivity main = open(MainActivity.class, intent(MainActivity.class).putExtra(Extra.USER_TYPE, 3));
        View tile = row(main, R.id.fragment_foreman_main_recycler, 0);
        assertEquals("免费接单", text(tile, R.id.adapter_main_title));
        tile.performClick();
        AppRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ForemanOrderReceiveActivity activity = open(ForemanOrderReceiveActivity.class, next(main));

        // 最新: the open tasks, each row's button by its State (0 接单, 1 已接, -1 已满)
        assertTrue(((RadioButton) activity.findViewById(R.id.activity_order_receiver_radio_button_left)).isChecked());
        int latest = R.id.fragment_latest_order_list_recycler_view;
        // Four open tasks; the expected button labels below follow their order by position.
        waitRows(activity, latest, 4);
        String[] buttons = {"接单", "接单", "已接", "已满"};
        for (int i = 0; i < 4; i++) {
            assertEquals(buttons[i], text(row(activity, latest, i), R.id.adapter_latest_order_list_button_bottom));
        }
        assertEquals("碧海花园 3 栋 502", text(row(activity, latest, 0), R.id.adapter_latest_order_list_address));

        // 接单 takes task 79; a pull while the message shows brings the row back as 已接
        row(activity, latest, 0).findViewById(R.id.adapter_latest_order_list_button_bottom).performClick();
        AppRule.waitFor(() -> Views.shows(activity, "接单成功"));
        Fragment latestTab = tab(activity, ForemanLatestOrderListFragment.class);
        // The pull is made while the "接单成功" message still shows, so the reload comes before the
        // tab switch.
        pull((SwipeRefreshLayout) latestTab.getView().findViewById(R.id.fragment_latest_order_list_pull_to_refresh));
        AppRule.waitFor(() -> "已接".equals(text(row(activity, latest, 0), R.id.adapter_latest_order_list_button_bottom)));

        // the message goes: the SkipEvent opens the middle tab, whose list (state 1) holds the task
        letMessageGo();
        assertTrue(((RadioButton) activity.findViewById(R.id.activity_order_receiver_radio_button_middle)).isChecked());
        assertTrue(latestTab.isHidden()); // a tab opened for the first time hides the one shown
        int mine = R.id.fragment_order_list_recycler_view;
        waitRows(activity, mine, 2);
        ForemanOrderListAdapter adapter = (ForemanOrderListAdapter) list(activity, mine).getAdapter();
        // The first row of the middle tab's list is task 257, and its button offers "报价".
        assertEquals(257, adapter.getArrayList().get(0).getTaskId());
        assertEquals("报价", text(row(activity, mine, 0), R.id.adapter_order_list_button_bottom));

        // the radio buttons switch tabs, each showing its own list (the third one opened for the first time)
        activity.findViewById(R.id.activity_order_receiver_radio_button_left).performClick();
        // Idles so the show and hide run before the hidden states are checked.
        idle();
        assertFalse(latestTab.isHidden());
        assertTrue(tab(activity, ForemanOrderListFragment.class).isHidden());
        waitRows(activity, latest, 4);
        activity.findViewById(R.id.activity_order_receiver_radio_button_right).performClick();
        int done = R.id.fragment_complete_order_list_recycler_view;
        // Tapping the right tab loads its list for the first time, so the test waits for its two
        // rows before reading them.
        waitRows(activity, done, 2);
        assertEquals("西乡花园 6 栋 1202", text(row(activity, done, 0), R.id.adapter_complete_order_list_address));
        // The third tab is visible even though the latest tab stays hidden.
        assertEquals(View.VISIBLE, tab(activity, ForemanCompleteOrderListFragment.class).getView().getVisibility());
        assertTrue(latestTab.isHidden());
    }

    private static Fragment tab(ForemanOrderReceiveActivity activity, Class<?> type) {
        // A tab is looked up by the tag its class name gives; this returns null for a tab not yet
        // opened.
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void tabsDropOrdersNoLongerListedAndGoWithTheScreen() throws Exception {
        // Built directly rather than through app.open, so the test can destroy the screen midway;
        // AppRule's after() will not touch it.
        ActivityController<ForemanOrderReceiveActivity> screen = Robolectric.buildActivity(ForemanOrderReceiveActivity.class).setup();
        ForemanOrderReceiveActivity activity = screen.get();
        int latest = R.id.fragment_latest_order_list_recycler_view, mine = R.id.fragment_order_list_recycler_view;
        waitRows(activity, latest, 4);
        activity.findViewById(R.id.activity_order_receiver_radio_button_middle).performClick();
        // Before any change, the foreman's own tab holds one order.
        waitRows(activity, mine, 1);

        // every task is finished on the server: each tab, shown again, reloads to none
        Field tasks = ApiServer.class.getDeclaredField("workerTasks");
        tasks.setAccessible(true);
        for (Object task : (List<?>) tasks.get(app.server)) {
            ((JSONObject) task).put("Finished", 1);
        }
        // Showing a tab again makes it load again, so both lists drop to zero rows.
        activity.findViewById(R.id.activity_order_receiver_radio_button_left).performClick();
        waitRows(activity, latest, 0);
        activity.findViewById(R.id.activity_order_receiver_radio_button_middle).performClick();
        waitRows(activity, mine, 0);

        // the next screen gets its own tabs, not the left one's
        Fragment left = tab(activity, ForemanOrderListFragment.class);
        screen.pause().stop().destroy();
        ForemanOrderReceiveActivity next = open(ForemanOrderReceiveActivity.class, intent(ForemanOrderReceiveActivity.class));
        next.findViewById(R.id.activity_order_receiver_radio_button_middle).performClick();
        idle();
        Fragment own = tab(next, ForemanOrderListFragment.class);
        assertNotNull(own);
        assertNotSame(left, own);
    }

    @Test
    public void recreatedOrderScreensHoldEachTabOnce() {
        // Only the left tab had been opened before recreation, so one fragment in the manager
        // means the restored tab was not added a second time.
        ActivityController<ForemanOrderReceiveActivity> foreman = Robolectric.buildActivity(ForemanOrderReceiveActivity.class).setup().recreate();
        assertEquals(1, foreman.get().getSupportFragmentManager().getFragments().size());
        // Destroyed by hand, since this screen was not opened through AppRule.
        foreman.pause().stop().destroy();
        ActivityController<DesignerOrderReceiveActivity> designer = Robolectric.buildActivity(DesignerOrderReceiveActivity.class).setup().recreate();
        assertEquals(1, designer.get().getSupportFragmentManager().getFragments().size());
        designer.pause().stop().destroy();
    }

    @Test
    public void errorPagesLeaveOrdersQuoteSitesAndPlansAsTheyWere() throws Exception {
        InBuildingListActivity sites = open(InBuildingListActivity.class, intent(InBuildingListActivity.class));
        int rows = R.id.activity_in_building_recycler_view;
        // Three sites; the third row's edit button opens the edit form used below.
        waitRows(sites, rows, 3);
        row(sites, rows, 2).findViewById(R.id.adapter_in_building_edit_button).performClick();
        EditBuildingSiteActivity edit = open(EditBuildingSiteActivity.class, next(sites));
        AddBuildingSiteActivity add = open(AddBuildingSiteActivity.class, intent(AddBuildingSiteActivity.class));
        // A city is chosen while the API still answers, so the later tap on the area field
        // requests that city's areas and gets an error page.
        choose(add, CITY, CityDialog.class, 0);

        // HttpServer picks the context whose path is the longest matching prefix of the request
        // path.
        app.errorPageAt("/api/");
        submit(edit, "保存");
        // A failed save shows the request_failed string and keeps the edit screen open.
        AppRule.waitFor(() -> edit.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        add.findViewById(AREA).performClick();
        open(InBuildingListActivity.class, intent(InBuildingListActivity.class));
        ForemanOrderReceiveActivity orders = open(ForemanOrderReceiveActivity.class, intent(ForemanOrderReceiveActivity.class));
        orders.findViewById(R.id.activity_order_receiver_radio_button_middle).performClick();
        orders.findViewById(R.id.activity_order_receiver_radio_button_right).performClick();
        open(QuoteActivity.class, intent(QuoteActivity.class).putExtra(Extra.ORDER_ID, 1).putExtra(Extra.TASK_ID, 259));
        open(WorkingManageActivity.class, intent(WorkingManageActivity.class).putExtra(Extra.EXTRA_TASK_ID, 261));
        // Eight error pages in all, from the save, the area tap and the screens opened after the
        // error pages were registered.
        app.waitForErrorPages(8);
        // The finished tab shows its app_null view once its load has failed.
        assertEquals(View.VISIBLE, tab(orders, ForemanCompleteOrderListFragment.class).getView().findViewById(R.id.app_null).getVisibility());
    }

    // ---- job 2: quote

    @Test
    public void quoteAnOrderFromMyOrders() throws Exception {
        // earlier the foreman took task 80, which comes with a design task
        assertEquals(1, post("WorkerTask/ReceiveTask", "orderid=80&userid=" + SeedData.FOREMAN_ID).getIntValue("code"));
        // After task 80 has been taken, the foreman's own tab holds two rows.
        ForemanOrderReceiveActivity orders = open(ForemanOrderReceiveActivity.class, intent(ForemanOrderReceiveActivity.class));
        orders.findViewById(R.id.activity_order_receiver_radio_button_middle).performClick();
        int mine = R.id.fragment_order_list_recycler_view;
        waitRows(orders, mine, 2);
        ForemanOrderListAdapter adapter = (ForemanOrderListAdapter) list(orders, mine).getAdapter();
        // The first row is kept so that a later reload can be detected when the list holds a new
        // object at that position.
        ForemanOrderListAdapter.OrderListBean.ListEntity task = adapter.getArrayList().get(0);
        assertEquals(258, task.getTaskId());

        // 报价 opens the quote screen with the row's taking id and task id
        row(orders, mine, 0).findViewById(R.id.adapter_order_list_button_bottom).performClick();
        Intent intent = next(orders);
        // ORDER_ID carries the row's own id, and TASK_ID its task id, 258.
        assertEquals(task.getId(), intent.getIntExtra(Extra.ORDER_ID, 0));
        assertEquals(258, intent.getIntExtra(Extra.TASK_ID, 0));
        QuoteActivity quote = open(QuoteActivity.class, intent);
        // "监理8%：" is shown for a task that comes with a design task; the next test shows 5% for
        // one that does not.
        AppRule.waitFor(() -> "监理8%：".equals(text(quote, R.id.activity_quote_present)));

        // an empty price stops
        submit(quote, "提交报价");
        // An empty price stops the submit with a message instead of posting.
        assertTrue(Views.shows(quote, "请输入我的报价"));
        // The message's time runs out so the next message is the one that follows.
        letMessageGo();

        // a lone "." (a decimal price begun) is no number yet
        type(quote, R.id.activity_quote_myself, ".");
        // A lone "." leaves the fee empty instead of failing to parse.
        assertEquals("", text(quote, R.id.activity_quote_manager));

        // my price fills the supervision fee (8% here, to the cent) and the rest
        type(quote, R.id.activity_quote_myself, "12345.67");
        // 12345.67 × 8% = 987.6536, shown to the cent as "987.65". The rest is 12345.67 − 987.65 =
        // 11358.02.
        assertEquals("987.65", text(quote, R.id.activity_quote_manager));
        assertEquals(12345.67 - 987.65, Double.parseDouble(text(quote, R.id.activity_quote_leader)), 0.001);

        // 提交报价 posts the offer; the order list reloads and the screen closes when the message goes
        submit(quote, "提交报价");
        AppRule.waitFor(() -> Views.shows(quote, "报价成功"));
        // Reloaded means the list again has two rows but its first element is no longer the object
        // kept before.
        AppRule.waitFor(() -> adapter.getArrayList().size() == 2 && adapter.getArrayList().get(0) != task); // reloaded
        // The screen stays open while the success message shows and closes only after its time
        // runs out.
        assertFalse(quote.isFinishing());
        letMessageGo();
        assertTrue(quote.isFinishing());
        // The server now holds the quoted 12345.67 as the task's Money.
        assertEquals(12345.67, post("WorkerTask/InitReceiveTask", "TaskId=258&UserId=" + SeedData.FOREMAN_ID)
                .getJSONObject("model").getDoubleValue("Money"), 0.001);
    }

    @Test
    public void supervisionFeeIsFivePercentWithoutDesignTask() {
        // task 81 (task id 259) has no design task
        QuoteActivity quote = open(QuoteActivity.class, intent(QuoteActivity.class).putExtra(Extra.ORDER_ID, 1).putExtra(Extra.TASK_ID, 259));
        // The task without a design task shows 5%.
        AppRule.waitFor(() -> "监理5%：".equals(text(quote, R.id.activity_quote_present)));
        type(quote, R.id.activity_quote_myself, "1234.56");
        // 1234.56 × 5% = 61.728, shown to the cent as "61.73".
        assertEquals("61.73", text(quote, R.id.activity_quote_manager));
        type(quote, R.id.activity_quote_myself, "");
        // Clearing the price clears both computed fields instead of showing zeros.
        assertEquals("", text(quote, R.id.activity_quote_manager));
        assertEquals("", text(quote, R.id.activity_quote_leader));
    }

    // ---- job 3: finished orders

    @Test
    public void finishedOrdersOpenTheirPlans() {
        ForemanOrderReceiveActivity orders = open(ForemanOrderReceiveActivity.class, intent(ForemanOrderReceiveActivity.class));
        orders.findViewById(R.id.activity_order_receiver_radio_button_right).performClick();
        int done = R.id.fragment_complete_order_list_recycler_view;
        // The finished tab holds two orders; the first is used for every button below.
        waitRows(orders, done, 2);
        View first = row(orders, done, 0);

        first.findViewById(R.id.adapter_complete_order_list_message_button).performClick();
        assertEquals(ChatActivity.class.getName(), next(orders).getComponent().getClassName());
        first.findViewById(R.id.adapter_complete_order_list_call_button).performClick();
        Intent dial = next(orders);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getNextStartedActivity removes each intent it returns, so each check reads only what the
        // last tap started.
        assertEquals("tel:13600136105", dial.getDataString()); // the order's customer

        first.findViewById(R.id.adapter_complete_order_list_button_bottom).performClick();
        Intent intent = next(orders);
        // The plans button passes task 261 under EXTRA_TASK_ID, which is the extra the plan screen
        // is opened with in the error-page test.
        assertEquals(261, intent.getIntExtra(Extra.EXTRA_TASK_ID, 0));
        WorkingManageActivity plans = open(WorkingManageActivity.class, intent);
        int planList = R.id.activity_working_manage_recycler_view;
        waitRows(plans, planList, 3);
        // The second of three plans, with its title and its time formatted to the minute.
        View plan = row(plans, planList, 1);
        assertEquals("泥木工程", text(plan, R.id.adapter_working_manage_title));
        assertEquals("2017-04-12 16:00", text(plan, R.id.adapter_working_manage_time));
        ImageView pictureView = (ImageView) plan.findViewById(R.id.adapter_working_manage_picture);
        AppRule.waitFor(() -> { // Picasso hands decoded pictures on in batches, 200 ms apart
            // Each poll moves the clock 300 ms, past the 200 ms between Picasso's batches, so a
            // decoded picture gets delivered.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return pictureView.getDrawable() != null;
        });
        Drawable picture = pictureView.getDrawable();
        assertEquals(0xFF44AA44, ((BitmapDrawable) picture).getBitmap().getPixel(0, 0)); // plan-2.png, the first of two

        row(plans, planList, 0).findViewById(R.id.adapter_working_manage_upload_button).performClick();
        Intent picker = next(plans);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The upload button on the first plan opens the picker allowing up to 9 pictures.
        assertEquals(9, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
    }

    // ---- job 4: building sites

    @Test
    public void keepBuildingSites() throws Exception {
        InBuildingListActivity sites = open(InBuildingListActivity.class, intent(InBuildingListActivity.class));
        int rows = R.id.activity_in_building_recycler_view;
        // Three sites for this foreman; the first row shows its name, the city-area-estate
        // address, its date and three tags.
        waitRows(sites, rows, 3);
        View first = row(sites, rows, 0);
        assertEquals("黄先生", text(first, R.id.adapter_in_building_name));
        assertEquals("广州-天河-天河花园", text(first, R.id.adapter_in_building_address));
        assertEquals("2017-05-02", text(first, R.id.adapter_in_building_date));
        LinearLayout tags = (LinearLayout) first.findViewById(R.id.adapter_in_building_type_ll);
        assertEquals(3, tags.getChildCount());

        // a tag, 充值 and the name
        tags.getChildAt(1).performClick();
        // The tag at index 1 opens the progress screen titled "室内工程".
        Toolbar progress = (Toolbar) open(BuildingProgressActivity.class, next(sites)).findViewById(R.id.tool_bar);
        assertEquals("室内工程", String.valueOf(progress.getTitle()));
        first.findViewById(R.id.adapter_in_building_charge_account).performClick();
        assertEquals(ChargeAccountActivity.class.getName(), next(sites).getComponent().getClassName());
        first.findViewById(R.id.adapter_in_building_name).performClick();
        Intent dial = next(sites);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600136003", dial.getDataString());

        // add: city, then area, then submit
        submit(sites, "新增工地");
        // The add intent is kept so the result can be handed back to the list screen below.
        Intent addIntent = next(sites);
        AddBuildingSiteActivity add = open(AddBuildingSiteActivity.class, addIntent);
        type(add, NAME, "钟先生");
        choose(add, CITY, CityDialog.class, 0);
        assertEquals("深圳", text(add, CITY));
        // City index 0 is "深圳" and area index 1 in its list is "南山".
        choose(add, AREA, AreaDialog.class, 1);
        assertEquals("南山", text(add, AREA));
        type(add, ESTATE, "蔚蓝海岸");
        type(add, PHONE, "13600136009");
        type(add, MONEY, "6000");
        submit(add, "提交");
        AppRule.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass the finished form's result back by itself; receiveResult
        // delivers it, and the list then reloads.
        shadowOf(sites).receiveResult(addIntent, Activity.RESULT_OK, null);
        // The new site takes position 0, with today's date.
        waitRows(sites, rows, 4);
        first = row(sites, rows, 0);
        assertEquals("钟先生", text(first, R.id.adapter_in_building_name));
        assertEquals("深圳-南山-蔚蓝海岸", text(first, R.id.adapter_in_building_address));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.adapter_in_building_date));

        // edit the second row (林女士's site): prefilled, saved, reloaded
        row(sites, rows, 2).findViewById(R.id.adapter_in_building_edit_button).performClick();
        Intent editIntent = next(sites);
        EditBuildingSiteActivity edit = open(EditBuildingSiteActivity.class, editIntent);
        // The money field shows the stored amount as "12000.0".
        String[] prefilled = {"林女士", "深圳", "南山", "海岸城", "B-1203", "13600136002", "12000.0"};
        int[] fields = {NAME, CITY, AREA, ESTATE, HOUSE, PHONE, MONEY};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(prefilled[i], text(edit, fields[i]));
        }
        type(edit, ESTATE, "海岸城二期");
        submit(edit, "保存");
        AppRule.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // As with the add form, the result is delivered by hand before the list reloads.
        shadowOf(sites).receiveResult(editIntent, Activity.RESULT_OK, null);
        // The edited site stays at position 2, now with the new estate in its address.
        AppRule.waitFor(() -> "深圳-南山-海岸城二期".equals(text(row(sites, rows, 2), R.id.adapter_in_building_address)));
        assertEquals("林女士", text(row(sites, rows, 2), R.id.adapter_in_building_name));
    }

    @Test
    public void siteFormsStopWithTheirOwnMessages() {
        AddBuildingSiteActivity add = open(AddBuildingSiteActivity.class, intent(AddBuildingSiteActivity.class));
        submit(add, "提交");
        // The add form checks its fields in order: owner's name, city, area, then estate, each
        // with its own toast.
        assertEquals("请输入业主称呼", ShadowToast.getTextOfLatestToast());
        type(add, NAME, "钟先生");
        submit(add, "提交");
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        choose(add, CITY, CityDialog.class, 0);
        submit(add, "提交");
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        choose(add, AREA, AreaDialog.class, 0);
        submit(add, "提交");
        assertEquals("请输入小区", ShadowToast.getTextOfLatestToast());
        // choosing another city clears the area, and the area list is loaded again for that city
        choose(add, CITY, CityDialog.class, 1);
        assertEquals("广州", text(add, CITY));
        // Choosing another city empties the area field, so the next submit again asks for an area.
        assertEquals("", text(add, AREA));
        type(add, ESTATE, "天河花园");
        submit(add, "提交");
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        choose(add, AREA, AreaDialog.class, 0);
        assertEquals("天河", text(add, AREA));
        // No submit passed every check, so the form is still open.
        assertFalse(add.isFinishing());

        // Opened with no extras, so the edit form starts empty.
        EditBuildingSiteActivity edit = open(EditBuildingSiteActivity.class, intent(EditBuildingSiteActivity.class));
        type(edit, ESTATE, "海岸城");
        submit(edit, "保存");
        assertEquals("请输入业主姓名", ShadowToast.getTextOfLatestToast());
        type(edit, NAME, "林女士");
        // A single space counts as no estate.
        type(edit, ESTATE, " ");
        submit(edit, "保存");
        assertEquals("请输入小区", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void userWithoutSitesSeesTheEmptyNotice() {
        // Only the user id is replaced; the identity and status that setUp saved stay as they
        // were.
        new LiteSharePreference(RuntimeEnvironment.getApplication(), Extra.EXTRA_ACCOUNT_XML)
                .putInt(Extra.EXTRA_ACCOUNT_XML_user_id, SeedData.UNVERIFIED_FOREMAN_ID);
        InBuildingListActivity sites = open(InBuildingListActivity.class, intent(InBuildingListActivity.class));
        // The empty notice shows, and the list has no rows.
        AppRule.waitFor(() -> sites.findViewById(R.id.app_null).getVisibility() == View.VISIBLE);
        assertEquals(0, list(sites, R.id.activity_in_building_recycler_view).getAdapter().getItemCount());
    }
}
