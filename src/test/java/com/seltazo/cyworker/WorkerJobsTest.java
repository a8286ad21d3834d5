/*
 * Drives the foreman's worker screens under Robolectric against the server that AppRule holds. It
 * covers the free-worker search with its city, area and type spinners and timed refresh, and
 * revealing a worker's contact. It also covers the managed-worker list in browse and pick modes,
 * and adding a worker from a contact and a picture. setUp saves a foreman account before each
 * test, so every screen acts for that user. Lists are read by laying each RecyclerView out at a
 * fixed size and joining the visible words of its rows. Server state is checked by fetching its
 * JSON directly, and activities one screen starts are opened by hand from recorded intents, with
 * results returned through receiveResult.
 */
package com.seltazo.cyworker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.seltazo.cyworker.activity.AddWorkerActivity;
import com.seltazo.cyworker.activity.ContactListActivity;
import com.seltazo.cyworker.activity.ImageSelectorActivity;
import com.seltazo.cyworker.activity.MainActivity;
import com.seltazo.cyworker.activity.WorkerManageListActivity;
import com.seltazo.cyworker.activity.WorkerSearchRootActivity;
import com.seltazo.cyworker.fragment.MyWorkerListFragment;
import com.seltazo.cyworker.fragment.SearchWorkerListFragment;
import com.tc.utils.extra.Extra;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import backend.SeedData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free worker search, contacts, worker management and adding a worker, through the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {

    /**
     * As a JUnit rule it wraps each test and supplies open, the server base address and the
     * error-page controls.
     */
    @Rule
    public final AppRule app = new AppRule();
    /**
     * The intent the management list used to start the add screen; openAddWorker keeps it so a
     * test can later return the add screen's result against that same intent.
     */
    private Intent addIntent;

    @Before
    public void setUp() {
        // Each test acts as the seeded foreman; the 3 matches the user type passed to MainActivity
        // below.
        AppRule.saveAccount(SeedData.FOREMAN_ID, 3);
    }

    private MainActivity openForemanMain() {
        // MainActivity receives the user type as an extra, the same 3 that setUp saved with the
        // account.
        return app.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Extra.USER_TYPE, 3));
    }

    /** Opens the activity the given one started (for a result or not). */
    private <T extends Activity> T follow(Intent started, Class<T> type) {
        // Fails with the class names side by side when the intent targets another screen, before
        // open would build the wrong activity.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return app.open(type, started);
    }

    /** The visible text views under the view. */
    private static List<TextView> textViews(View view, List<TextView> found) {
        // Recurses only through visible views in pre-order, so a hidden group hides all its
        // children. A TextView, which includes Button and EditText, is collected whole and its
        // children are not visited.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            found.add((TextView) view);
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Their words, each followed by |. */
    private static String texts(View view) {
        // For a row showing a name and a price this yields name|price|, so a whole row can be
        // compared as one string; an empty string means no visible text.
        StringBuilder all = new StringBuilder();
        for (TextView textView : textViews(view, new ArrayList<>())) {
            all.append(textView.getText()).append("|");
        }
        return all.toString();
    }

    /**
     * Returns the first visible TextView whose text equals the words exactly, or null when none
     * does.
     */
    private static View textView(View root, String words) {
        for (TextView textView : textViews(root, new ArrayList<>())) {
            if (words.contentEquals(textView.getText())) {
                return textView;
            }
        }
        return null;
    }

    /**
     * Measures at 1080 pixels wide with the caller's height spec, then lays out at the measured
     * height; list rows and grid cells have no views until this runs.
     */
    private static void lay(View view, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static List<View> rows(RecyclerView list) {
        // The list is laid out 1920 pixels high, so only rows that fit get view holders; a row
        // past that height would leave a null holder and throw on itemView.
        lay(list, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The row showing these words. */
    private static View row(RecyclerView list, String words) {
        for (View row : rows(list)) {
            if (textView(row, words) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + words);
    }

    /**
     * Returning -1 when there is no adapter tells a list that has not loaded yet apart from an
     * empty one, so a wait for 0 cannot pass before the first load.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock by whole seconds and runs every delayed post that falls
        // due, such as countdown ticks and delayed screen changes.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the object's runtime class; inherited fields throw
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Taps item i of the list in the dialog the field opens. */
    private static void choose(Activity activity, int fieldId, int i) {
        // Assumes the tap opens an AlertDialog with a list and that it is the latest dialog shown;
        // the shadow's performItemClick also fires the dialog's click listener.
        activity.findViewById(fieldId).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(i);
        idle();
    }

    private static void check(GridView grid, int i) {
        // A GridView creates its cells only during layout; an unspecified height lets every cell
        // be created, so child i is item i.
        lay(grid, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.getChildAt(i).performClick();
    }

    private JSONArray serverList(String path) throws Exception {
        // Reads the list array straight from the server's JSON, bypassing the app, to check what
        // the server itself holds.
        try (InputStream in = new URL(app.server.getBase() + path).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("list");
        }
    }

    /** The words the spinner offers. */
    private static String choices(Spinner spinner) {
        // Builds each choice's view through the adapter and joins the words, so three entries give
        // three texts each followed by |.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            all.append(texts(spinner.getAdapter().getView(i, null, spinner)));
        }
        return all.toString();
    }

    @Test
    public void searchFiltersFreeWorkersByCityAreaAndTypeAndRefreshCoolsDown() throws Exception {
        MainActivity main = openForemanMain();
        // The foreman's main list has a row that starts the search screen.
        row((RecyclerView) main.findViewById(R.id.fragment_foreman_main_recycler), "免费找工人").performClick();
        WorkerSearchRootActivity search = follow(shadowOf(main).getNextStartedActivity(), WorkerSearchRootActivity.class);

        Spinner city = (Spinner) search.findViewById(R.id.fragment_search_worker_list_city_spinner);
        Spinner area = (Spinner) search.findViewById(R.id.fragment_search_worker_list_area_spinner);
        Spinner type = (Spinner) search.findViewById(R.id.fragment_search_worker_list_category_spinner);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.fragment_search_worker_list_recycler_view);
        View fragmentView = search.getSupportFragmentManager().findFragmentByTag(SearchWorkerListFragment.class.getName()).getView();
        View nullNotice = fragmentView.findViewById(R.id.app_null);
        View progress = fragmentView.findViewById(R.id.app_progress_bar);
        // Four of the five free workers arrive as one batch; a type adapter being set shows that
        // the type list has loaded too.
        AppRule.waitFor(() -> type.getAdapter() != null && count(list) == 4);   // a batch of the five
        assertEquals("全部|深圳|广州|", choices(city));
        // The area spinner offers only the all-areas entry until a city is chosen.
        assertEquals("全部|", choices(area));
        assertEquals("全部|水电工|泥瓦工|木工|", choices(type));
        // Position 3 is the third type after the all entry; filtering by type alone across every
        // city leaves two workers.
        type.setSelection(3);   // the type alone, in all cities
        AppRule.waitFor(() -> count(list) == 2);
        type.setSelection(0);
        AppRule.waitFor(() -> count(list) == 4);

        // Choosing the first city reloads the list and fills the area spinner with that city's
        // three areas plus the all entry.
        city.setSelection(1);
        AppRule.waitFor(() -> count(list) == 3 && area.getAdapter().getCount() == 4);
        assertEquals("全部|宝安|南山|福田|", choices(area));
        rows(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("王师傅") && shown.contains("赵师傅") && shown.contains("周师傅"));

        // The last area has no free workers, so the list empties and the empty-list notice shows.
        area.setSelection(3);
        AppRule.waitFor(() -> count(list) == 0 && nullNotice.getVisibility() == View.VISIBLE);

        area.setSelection(1);
        AppRule.waitFor(() -> count(list) == 2);
        type.setSelection(3);
        AppRule.waitFor(() -> count(list) == 1);
        // A row's words in order: name, hometown, type, daily wage, city and area, then the reveal
        // button.
        assertEquals("周师傅|籍贯：广东|木工|400元/天|深圳 宝安|查看联系方式|", texts(rows(list).get(0)));

        TextView refresh = (TextView) Views.button(search, "换一批");
        // A tap on refresh shows the progress bar and disables the button at once. Once the result
        // arrives, its label counts down in seconds and the button stays disabled; within four
        // seconds the label returns and the button works again.
        refresh.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(refresh.isClickable());
        AppRule.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(1, count(list));
        assertTrue(refresh.getText().toString().endsWith("秒"));
        idleSeconds(1);
        assertFalse(refresh.isClickable());
        idleSeconds(3);
        assertEquals("换一批", refresh.getText().toString());
        assertTrue(refresh.isClickable());

        // another city: the area shown at the same place (广州's 天河) is the one searched
        city.setSelection(2);
        // Waits until the spinner shows the new city's area at the position selected before and
        // the list holds that area's single worker; the direct server query below must name the
        // same worker first.
        AppRule.waitFor(() -> count(list) == 1
                && "天河|".equals(texts(area.getAdapter().getView(area.getSelectedItemPosition(), null, area))));
        assertEquals("钱师傅", serverList("/api/FreeWorker/List?UserId=" + SeedData.FOREMAN_ID
                + "&CityId=37&AreaId=44&Type=3").getJSONObject(0).getString("Name"));
        assertTrue(texts(list), texts(list).startsWith("钱师傅|"));
    }

    @Test
    public void anotherBatchShowsOtherWorkers() {
        // Opened on its own, without the main screen; a refresh must eventually show rows whose
        // words differ from the first batch.
        WorkerSearchRootActivity search = app.open(WorkerSearchRootActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.fragment_search_worker_list_recycler_view);
        AppRule.waitFor(() -> !rows(list).isEmpty());
        String before = texts(list);
        Views.button(search, "换一批").performClick();
        AppRule.waitFor(() -> !rows(list).isEmpty() && !texts(list).equals(before));
    }

    @Test
    public void viewedWorkerBecomesContactWithPhoneAndIsAddedToOwnWorkers() throws Exception {
        WorkerSearchRootActivity search = app.open(WorkerSearchRootActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.fragment_search_worker_list_recycler_view);
        AppRule.waitFor(() -> count(list) == 4);
        // Revealing a contact shows a success message. The tab switch is checked only after three
        // seconds of looper time, since it may be posted with a delay.
        textView(row(list, "赵师傅"), "查看联系方式").performClick();
        AppRule.waitFor(() -> Views.shows(search, "查看联系方式成功"));
        idleSeconds(3);

        assertTrue(((RadioButton) search.findViewById(R.id.activity_worker_search_root_right_button)).isChecked());
        Fragment mine = search.getSupportFragmentManager().findFragmentByTag(MyWorkerListFragment.class.getName());
        assertTrue(mine.isVisible());
        assertFalse(search.getSupportFragmentManager().findFragmentByTag(SearchWorkerListFragment.class.getName()).isVisible());
        RecyclerView contacts = (RecyclerView) mine.getView().findViewById(R.id.fragment_my_worker_list_recycler_view);
        // The contacts list then has two rows, one of them showing the revealed worker's phone.
        AppRule.waitFor(() -> count(contacts) == 2);
        View zhao = row(contacts, "赵师傅");
        assertTrue(texts(zhao), texts(zhao).contains("13500135002"));

        // Adding the contact to the foreman's own workers must report success; the management list
        // later counts four workers instead of three.
        textView(zhao, "添加到我的工人").performClick();
        AppRule.waitFor(() -> Views.shows(search, "添加成功"));
        // A row whose worker has no phone must do nothing when its phone field is tapped: no
        // activity starts.
        withoutNumber(contacts).findViewById(R.id.adapter_my_worker_list_cell_phone).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        WorkerManageListActivity manage = app.open(WorkerManageListActivity.class);
        RecyclerView workers = (RecyclerView) manage.findViewById(R.id.activity_worker_manage_list_recycler_view);
        AppRule.waitFor(() -> count(workers) == 4);
        assertTrue(texts(row(workers, "赵师傅")).contains("13500135002"));
        withoutNumber(workers).findViewById(R.id.adapter_worker_manage_list_cell_phone).performClick();
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    /** The first row, bound again (to a row that showed a number) after its worker's number is gone. */
    private static View withoutNumber(RecyclerView list) throws Exception {
        // Sets Tel to null on the adapter's first item in place, reading the adapter's private
        // arrayList field, then rebinds every row so the first row is redrawn without a number.
        Object worker = ((List<?>) field(list.getAdapter(), "arrayList")).get(0);
        Field tel = worker.getClass().getDeclaredField("Tel");
        tel.setAccessible(true);
        tel.set(worker, null);
        list.getAdapter().notifyDataSetChanged();
        return rows(list).get(0);
    }

    @Test
    public void recreatedSearchScreenHoldsEachListOnce() {
        // After one recreate the fragment manager must hold exactly one fragment, so restoring the
        // screen does not add its fragments a second time.
        ActivityController<WorkerSearchRootActivity> screen = Robolectric.buildActivity(WorkerSearchRootActivity.class).setup().recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // Drives the rest of the lifecycle so the recreated screen's teardown runs as well.
        screen.pause().stop().destroy();
    }

    @Test
    public void menuOpensWorkerManagementAndPickingModeReturnsTheTappedWorker() {
        MainActivity main = openForemanMain();
        // The main menu's worker-management item starts the management list.
        shadowOf(main).clickMenuItem(R.id.action_worker_manage);
        WorkerManageListActivity manage = follow(shadowOf(main).getNextStartedActivity(), WorkerManageListActivity.class);
        RecyclerView workers = (RecyclerView) manage.findViewById(R.id.activity_worker_manage_list_recycler_view);
        // Three workers: one complete, one still pending review, and one without a hometown.
        AppRule.waitFor(() -> count(workers) == 3);
        assertEquals("吴师傅|籍贯：湖南|泥瓦工|280元/天|深圳 福田|13500135006|", texts(row(workers, "吴师傅")));
        assertTrue(texts(row(workers, "郑师傅")).contains("待审核"));
        assertTrue(texts(row(workers, "冯师傅")).contains("籍贯：未填写"));
        // In browse mode a row tap does not finish the screen.
        row(workers, "吴师傅").performClick();
        assertFalse(manage.isFinishing());

        // PARENT_TYPE 1 opens the list in pick mode, where a tap returns RESULT_OK with the tapped
        // worker as a parcelable WORKER_BEAN extra and finishes the screen.
        WorkerManageListActivity picker = app.open(WorkerManageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkerManageListActivity.class).putExtra(Extra.PARENT_TYPE, 1));
        RecyclerView pickList = (RecyclerView) picker.findViewById(R.id.activity_worker_manage_list_recycler_view);
        AppRule.waitFor(() -> count(pickList) == 3);
        row(pickList, "郑师傅").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        WorkerManageListActivity.WorkerManageListBean.ListEntity worker =
                shadowOf(picker).getResultIntent().getParcelableExtra(Extra.WORKER_BEAN);
        assertEquals("郑师傅", worker.getName());
        assertEquals("13500135007", worker.getTel());
        assertTrue(picker.isFinishing());
    }

    /** Answers the phone query with two contacts. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the same two rows, whatever the uri or selection. Values are
         * placed by position, so the caller's projection must list exactly two columns, name
         * before number, or addRow throws.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"刘师傅", "13512345678"});
            cursor.addRow(new Object[]{"马师傅", "13612345678"});
            return cursor;
        }

        /**
         * Type lookups and writes are not used by the screens; they return null or report zero
         * rows changed.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void grant(Activity activity, String permission) {
        // The grant goes on the application first, so checkSelfPermission sees it, and then the
        // activity's latest request is answered with its own request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private AddWorkerActivity openAddWorker(WorkerManageListActivity manage) throws Exception {
        Views.button(manage, "添加工人").performClick();
        // The add screen is started for a result, and its intent is kept in addIntent for
        // returning that result later.
        addIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddWorkerActivity add = follow(addIntent, AddWorkerActivity.class);
        GridView types = (GridView) add.findViewById(R.id.activity_add_worker_category_grid_view);
        // Waits for the type grid's adapter and the private cityListDialog, both built from server
        // lists, so a tap on the city field has a dialog to show.
        AppRule.waitFor(() -> types.getAdapter() != null && field(add, "cityListDialog") != null);
        return add;
    }

    @Test
    public void addedWorkerWithContactAndPictureJoinsTheManagementList() throws Exception {
        // Installs the two-contact provider under the contacts authority before the add screen
        // queries it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "head.png");
        // The picture file holds plain text bytes, not an image; the test only checks that the
        // same bytes come back from the server.
        byte[] pictureBytes = "head picture bytes".getBytes("UTF-8");
        Files.write(picture.toPath(), pictureBytes);

        WorkerManageListActivity manage = app.open(WorkerManageListActivity.class);
        RecyclerView workers = (RecyclerView) manage.findViewById(R.id.activity_worker_manage_list_recycler_view);
        AppRule.waitFor(() -> count(workers) == 3);
        AddWorkerActivity add = openAddWorker(manage);

        // Hometown row 1 is chosen; the city choice that follows builds areaListDialog once that
        // city's areas arrive.
        choose(add, R.id.activity_add_worker_home_town_tv, 1);
        assertEquals("湖南", ((TextView) add.findViewById(R.id.activity_add_worker_home_town_tv)).getText().toString());
        TextView cityTV = (TextView) add.findViewById(R.id.activity_add_worker_city_tv);
        TextView areaTV = (TextView) add.findViewById(R.id.activity_add_worker_area_tv);
        choose(add, R.id.activity_add_worker_city_tv, 1);
        AppRule.waitFor(() -> field(add, "areaListDialog") != null);
        choose(add, R.id.activity_add_worker_area_tv, 1);
        assertEquals("广州 越秀", cityTV.getText() + " " + areaTV.getText());
        // Changing the city clears the area text that was chosen for the old city.
        choose(add, R.id.activity_add_worker_city_tv, 0);
        assertEquals("深圳", cityTV.getText().toString());
        assertEquals("", areaTV.getText().toString());
        AppRule.waitFor(() -> field(add, "areaListDialog") != null);   // the new city's areas, not the old ones
        choose(add, R.id.activity_add_worker_area_tv, 1);
        assertEquals("南山", areaTV.getText().toString());
        // Cell 2 of the type grid is the type that later appears in the new worker's list row.
        check((GridView) add.findViewById(R.id.activity_add_worker_category_grid_view), 2);

        // The contacts button asks for READ_CONTACTS and starts ContactListActivity for a result
        // only after the grant.
        Views.button(add, "通讯录").performClick();
        grant(add, android.Manifest.permission.READ_CONTACTS);
        Intent contactIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ContactListActivity contactList = follow(contactIntent, ContactListActivity.class);
        ListView contactRows = (ListView) contactList.findViewById(R.id.activity_contact_list_list_view);
        assertEquals(2, contactRows.getAdapter().getCount());
        // Row 1 picks the second contact, whose name and number fill the form's name and phone
        // fields.
        shadowOf(contactRows).performItemClick(1);
        assertTrue(contactList.isFinishing());
        shadowOf(add).receiveResult(contactIntent, shadowOf(contactList).getResultCode(), shadowOf(contactList).getResultIntent());
        assertEquals("马师傅", ((EditText) add.findViewById(R.id.activity_add_worker_name_et)).getText().toString());
        assertEquals("13612345678", ((EditText) add.findViewById(R.id.activity_add_worker_cell_phone_et)).getText().toString());

        // The avatar follows the same chain as elsewhere: permission, then ImageSelectorActivity,
        // then the library picker.
        Views.button(add, "上传头像").performClick();
        grant(add, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageSelectorActivity selector = follow(shadowOf(add).getNextStartedActivity(), ImageSelectorActivity.class);
        Intent pickIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = follow(pickIntent, MultiImageSelectorActivity.class);
        // The picker's ListView is the first child of the content root's first child; its row 0 is
        // the only file in the folder.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) pickerRoot.getChildAt(0)).performItemClick(0);
        shadowOf(selector).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(selector.isFinishing());
        CircleProgress ring = (CircleProgress) add.findViewById(R.id.activity_add_worker_header_upload_progress);
        // The upload is done once the ring reaches 100 and hides and no select_ copy remains in
        // the cache directory.
        AppRule.waitFor(() -> ring.getProgress() == 100 && ring.getVisibility() != View.VISIBLE
                && add.getCacheDir().list((dir, name) -> name.startsWith("select_")).length == 0);
        assertTrue(picture.exists());

        ((EditText) add.findViewById(R.id.activity_add_worker_salary_et)).setText("360元/天");
        // With the salary typed, submit shows the success message; three seconds later the screen
        // has set RESULT_OK and finished.
        Views.button(add, "提交").performClick();
        AppRule.waitFor(() -> Views.shows(add, "添加成功"));
        idleSeconds(3);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        // Returning the add screen's result makes the management list reload, with the new worker
        // as a fourth row marked pending.
        shadowOf(manage).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRule.waitFor(() -> count(workers) == 4);
        assertEquals("马师傅|待审核|籍贯：湖南|木工|360元/天|深圳 南山|13612345678|",
                texts(row(workers, "马师傅")));
        // The new worker is the fourth server entry, and its Image URL must serve the uploaded
        // bytes.
        JSONObject added = serverList("/api/Worker/GetMyList?userid=" + SeedData.FOREMAN_ID).getJSONObject(3);
        try (InputStream in = new URL(added.getString("Image")).openStream()) {
            assertArrayEquals(pictureBytes, in.readAllBytes());
        }
    }

    @Test
    public void errorPagesLeaveEachWorkerListAndFormAsItWas() throws Exception {
        // Four endpoints answer with error pages, and the screens opened below must hit them nine
        // times in all. Afterwards the worker list has an adapter but no rows, and the area field
        // stays empty.
        app.errorPageAt("/api/Worker/GetMyList", "/api/City/AreaList", "/api/FreeWorker/List", "/api/FreeWorker/ContactsList");
        WorkerManageListActivity manage = app.open(WorkerManageListActivity.class);
        AddWorkerActivity add = openAddWorker(manage);
        choose(add, R.id.activity_add_worker_city_tv, 0);
        WorkerSearchRootActivity search = app.open(WorkerSearchRootActivity.class);
        Spinner city = (Spinner) search.findViewById(R.id.fragment_search_worker_list_city_spinner);
        AppRule.waitFor(() -> city.getAdapter() != null);
        city.setSelection(1);
        idle();
        // Switching to the own-workers tab makes the screen request the contacts list.
        search.findViewById(R.id.activity_worker_search_root_right_button).performClick();
        app.waitForErrorPages(9);
        assertEquals(0, count((RecyclerView) manage.findViewById(R.id.activity_worker_manage_list_recycler_view)));
        assertEquals("", ((TextView) add.findViewById(R.id.activity_add_worker_area_tv)).getText().toString());
    }

    @Test
    public void errorPagesForTheBaseListsLeaveSearchAndFormEmpty() throws Exception {
        // The base lists fail, and the search screen must show the request-failed message.
        app.errorPageAt("/api/Worker/Init", "/api/City/List");
        app.open(AddWorkerActivity.class);
        WorkerSearchRootActivity search = app.open(WorkerSearchRootActivity.class);
        AppRule.waitFor(() -> Views.shows(search, search.getString(R.string.request_failed)));
        app.waitForErrorPages(3);
    }

    @Test
    public void hometownAndCityTappedBeforeTheirListsArriveDoNothing() {
        // Holding the server's monitor leaves every request unanswered while both fields are
        // tapped, before their dialogs exist; the test passes if neither tap throws.
        synchronized (app.server) {   // the stand-in answers after this block
            AddWorkerActivity add = app.open(AddWorkerActivity.class);
            add.findViewById(R.id.activity_add_worker_home_town_tv).performClick();
            add.findViewById(R.id.activity_add_worker_city_tv).performClick();
        }
    }

    @Test
    public void addWorkerChecksStopWithTheScreensMessageThenAWorkerWithoutPictureIsListed() throws Exception {
        WorkerManageListActivity manage = app.open(WorkerManageListActivity.class);
        AddWorkerActivity add = openAddWorker(manage);
        View button = Views.button(add, "提交");
        // Each submit idles the main looper, so the failing check's message is on screen before
        // the assertion.
        Runnable submit = () -> {
            button.performClick();
            idle();
        };
        GridView types = (GridView) add.findViewById(R.id.activity_add_worker_category_grid_view);

        // Checks must fire in the order name, type, city, area, one-type limit, phone.
        submit.run();
        assertTrue(Views.shows(add, "请输入姓名"));
        ((EditText) add.findViewById(R.id.activity_add_worker_name_et)).setText("陈师傅");
        ((EditText) add.findViewById(R.id.activity_add_worker_cell_phone_et)).setText("13512340000");
        submit.run();
        assertTrue(Views.shows(add, "请选择类型"));
        check(types, 0);
        submit.run();
        assertTrue(Views.shows(add, "请选择城市"));
        choose(add, R.id.activity_add_worker_city_tv, 0);
        submit.run();
        assertTrue(Views.shows(add, "请选择区域"));
        AppRule.waitFor(() -> field(add, "areaListDialog") != null);
        choose(add, R.id.activity_add_worker_area_tv, 0);
        // A second ticked type breaks the one-type limit; tapping the same cell again unticks it.
        check(types, 1);
        submit.run();
        assertTrue(Views.shows(add, "只能选择1个类型"));
        check(types, 1);
        ((EditText) add.findViewById(R.id.activity_add_worker_cell_phone_et)).setText("1351234");
        // A seven-digit number fails the phone check.
        submit.run();
        assertTrue(Views.shows(add, "请输入电话"));

        // Three seconds later the screen is still open and the server still has three workers, so
        // no refused submit reached the server.
        idleSeconds(3);
        assertFalse(add.isFinishing());
        assertEquals(3, serverList("/api/Worker/GetMyList?userid=" + SeedData.FOREMAN_ID).size());

        // every field but the picture
        choose(add, R.id.activity_add_worker_home_town_tv, 0);
        ((EditText) add.findViewById(R.id.activity_add_worker_salary_et)).setText("300元/天");
        ((EditText) add.findViewById(R.id.activity_add_worker_cell_phone_et)).setText("13512340000");
        // With every field but the picture filled, the submit succeeds.
        submit.run();
        AppRule.waitFor(() -> Views.shows(add, "添加成功"));
        idleSeconds(3);
        shadowOf(manage).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView workers = (RecyclerView) manage.findViewById(R.id.activity_worker_manage_list_recycler_view);
        AppRule.waitFor(() -> count(workers) == 4);
        ImageView header = (ImageView) row(workers, "陈师傅").findViewById(R.id.adapter_worker_manage_list_header);
        // A worker without a picture shows the placeholder mipmap, identified by the resource id
        // its drawable was created from.
        assertEquals(R.mipmap.header_place_holder_icon, shadowOf(header.getDrawable()).getCreatedFromResId());
    }
}
