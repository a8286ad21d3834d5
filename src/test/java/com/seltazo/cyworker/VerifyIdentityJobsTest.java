/*
 * Drives the identity verification screen under Robolectric against the server that AppRule holds.
 * The tests check what the screen loads, and what its dialogs, the speciality screen and the
 * picture picker write into both the visible fields and the private submitVerifyIdentityBean. They
 * also check what a submit stores on the server and what its checks refuse. The helpers text,
 * type, choose, submit, startedSelector and pickPicture all act on the shared activity field, so
 * each new open moves them to the latest screen. Posted main-looper work runs through explicit
 * idle calls after taps, and server results are awaited by passing a condition to AppRule.waitFor.
 */
package com.seltazo.cyworker;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltazo.cyworker.activity.ImageSelectorActivity;
import com.seltazo.cyworker.activity.SpecialityActivity;
import com.seltazo.cyworker.activity.VerifyIdentityActivity;
import com.seltazo.cyworker.dialog.AreaDialog;
import com.seltazo.cyworker.dialog.CityDialog;
import com.seltazo.cyworker.dialog.IdentityDialog;
import com.tc.utils.extra.Extra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.SeedData;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The identity verification jobs (VerifyIdentityActivity and the screens it opens), through the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdentityJobsTest {

    /**
     * As a JUnit rule it wraps every test and supplies open, the server base address and the
     * error-page controls used below.
     */
    @Rule
    public final AppRule app = new AppRule();
    /**
     * The screen the helpers act on; open and some tests replace it, so text, type, choose and
     * submit always read the most recently opened screen.
     */
    private VerifyIdentityActivity activity;

    /** Opens the screen as the main adapters do and waits for Design/GetInfo to have filled it. */
    private VerifyIdentityActivity open(int userId) {
        // Only the user id is passed; the last test uses 999, an id for which the server has no
        // record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyIdentityActivity.class).putExtra(Extra.USER_ID, userId);
        activity = app.open(VerifyIdentityActivity.class, intent);
        // Waiting until the status text is non-empty keeps later reads from seeing the blank form
        // that exists before the record is bound.
        AppRule.waitFor(() -> text(R.id.activity_verify_identity_is_verify).length() > 0);
        return activity;
    }

    private String text(int id) {
        // Works for any TextView subclass, including EditText; an id missing from the layout makes
        // findViewById return null and getText throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly instead of typing keys, so no focus or input-method behaviour is
     * exercised, only what reads the text later.
     */
    private void type(int id, String words) {
        ((TextView) activity.findViewById(id)).setText(words);
    }

    /**
     * Reads one field of the screen's private submitVerifyIdentityBean by reflection, so a test
     * sees what a submit would send without making a request. Both names must match the declared
     * fields exactly, or getDeclaredField throws NoSuchFieldException. Primitive fields come back
     * boxed, so assertEquals(1, bean(...)) passes only when the field boxes to Integer.
     */
    private static Object bean(Activity activity, String name) throws Exception {
        Field field = VerifyIdentityActivity.class.getDeclaredField("submitVerifyIdentityBean");
        field.setAccessible(true);
        Object bean = field.get(activity);
        // The field is looked up on the bean's runtime class, so it must be declared there and not
        // inherited.
        Field value = bean.getClass().getDeclaredField(name);
        value.setAccessible(true);
        return value.get(bean);
    }

    /**
     * Depth-first pre-order search that checks the view itself before its children and returns the
     * first match, or null; pickPicture uses it to reach the picker's ListView without knowing its
     * id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the field until its list dialog is up (the list may still be loading), returns the names, taps row. */
    private List<String> choose(int fieldId, Class<? extends DialogFragment> dialog, int row) {
        // The fragment tag is the dialog's class name, so the screen must show each dialog under
        // that tag for these lookups to find it.
        String tag = dialog.getName();
        // Each poll taps the field again only while no dialog is attached, since a tap made before
        // the list has loaded may show nothing; once the fragment exists the tap is not repeated,
        // so two dialogs are never stacked.
        AppRule.waitFor(() -> {
            if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                activity.findViewById(fieldId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        Dialog shown = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ListView list = (ListView) shown.findViewById(R.id.dialog_list_view);
        List<String> names = new ArrayList<>();
        // Names are collected before the click because the click dismisses the dialog; every item
        // must be a String or the cast throws ClassCastException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        // The row view is passed as null, so the screen's listener has to work from the position
        // alone; row serves as both position and id.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, a null fragment proves that the choice itself closed the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        return names;
    }

    private void submit() {
        // Idling after the click runs whatever it posted, so a check's message is already on
        // screen when the caller asserts on it.
        Views.button(activity, "提交认证").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadFillsEveryFieldFromTheRecord() {
        // A verified designer record fills every field, including both uploaded-document markers.
        open(SeedData.DESIGNER_ID);
        assertEquals("已认证", text(R.id.activity_verify_identity_is_verify));
        assertEquals("李设计", text(R.id.activity_verify_identity_name));
        assertEquals("1988-09-03", text(R.id.activity_verify_identity_birthday));
        assertEquals("女", text(R.id.activity_verify_identity_gender));
        assertEquals("440106198809030022", text(R.id.activity_verify_identity_card_identity));
        assertEquals("已上传", text(R.id.activity_verify_identity_card_src));
        assertEquals("已上传", text(R.id.activity_verify_identity_zz_src));
        assertEquals("设计师", text(R.id.activity_verify_identity_user_type));
        assertEquals("用心设计每一个家", text(R.id.activity_verify_identity_slogan));
        assertEquals("现代简约,中式风格", text(R.id.activity_verify_identity_sc));
        assertEquals("广州", text(R.id.activity_verify_identity_city));
        assertEquals("天河", text(R.id.activity_verify_identity_area));
        assertEquals("天河路 100 号", text(R.id.activity_verify_identity_address));
        assertEquals(SeedData.DESIGNER_TEL, text(R.id.activity_verify_identity_cell_phone));
        assertEquals("li@example.com", text(R.id.activity_verify_identity_email));

        // An unverified foreman has no uploaded documents, so the two document fields hold no text
        // and show only their hint.
        open(SeedData.UNVERIFIED_FOREMAN_ID);
        assertEquals("待认证", text(R.id.activity_verify_identity_is_verify));
        assertEquals("工长/项目经理", text(R.id.activity_verify_identity_user_type));
        for (int id : new int[]{R.id.activity_verify_identity_card_src, R.id.activity_verify_identity_zz_src}) {
            assertEquals("", text(id));
            assertEquals("未上传", ((TextView) activity.findViewById(id)).getHint().toString());
        }

        open(SeedData.REFUSED_DESIGNER_ID);
        assertEquals("认证未通过", text(R.id.activity_verify_identity_is_verify));
        assertEquals("男", text(R.id.activity_verify_identity_gender));
        assertEquals("欧式风格", text(R.id.activity_verify_identity_sc));
        // the empty avatar address shows the placeholder
        assertNotNull(((ImageView) activity.findViewById(R.id.activity_verify_identity_header)).getDrawable());
    }

    @Test
    public void choicesFromDialogsReachTheFieldsAndTheBean() throws Exception {
        open(SeedData.DESIGNER_ID);
        // The gender dialog's first row is tapped on its ListView; the field shows the name while
        // the bean stores a number, 1 here.
        activity.findViewById(R.id.activity_verify_identity_gender).performClick();
        AlertDialog genderDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        genderDialog.getListView().performItemClick(null, 0, 0);
        assertEquals("男", text(R.id.activity_verify_identity_gender));
        assertEquals(1, bean(activity, "Sex"));

        activity.findViewById(R.id.activity_verify_identity_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 becomes 05, and the field and the bean both
        // get 1990-05-03 in the same year-month-day form.
        picker.updateDate(1990, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-03", text(R.id.activity_verify_identity_birthday));
        assertEquals("1990-05-03", bean(activity, "BirthDay"));

        // Row 2 of the four types puts the third name in the field but 4 in UserType, so the
        // stored value is not the row index.
        assertEquals(List.of("设计师", "工长/项目经理", "监理", "施工人员"), choose(R.id.activity_verify_identity_user_type, IdentityDialog.class, 2));
        assertEquals("监理", text(R.id.activity_verify_identity_user_type));
        assertEquals(4, bean(activity, "UserType"));

        // Choosing a city resets the area: the field empties and AreaId drops to 0 before an area
        // is picked from the new city's list.
        assertEquals(List.of("深圳", "广州"), choose(R.id.activity_verify_identity_city, CityDialog.class, 0));
        assertEquals("深圳", text(R.id.activity_verify_identity_city));
        assertEquals(38, bean(activity, "CityId"));
        assertEquals("", text(R.id.activity_verify_identity_area));
        assertEquals(0, bean(activity, "AreaId"));
        // The area dialog now lists only the chosen city's three areas; row 1 gives AreaId 41.
        assertEquals(List.of("宝安", "南山", "福田"), choose(R.id.activity_verify_identity_area, AreaDialog.class, 1));
        assertEquals("南山", text(R.id.activity_verify_identity_area));
        assertEquals(41, bean(activity, "AreaId"));
    }

    @Test
    public void specialitiesAreTickedChangedAndReturned() throws Exception {
        open(SeedData.DESIGNER_ID);
        // The screen starts SpecialityActivity for a result. Robolectric only records that start,
        // so the test opens the screen from the recorded intent and hands the result back by hand.
        activity.findViewById(R.id.activity_verify_identity_sc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SpecialityActivity.class.getName(), started.intent.getComponent().getClassName());
        SpecialityActivity speciality = app.open(SpecialityActivity.class, started.intent);
        RecyclerView list = (RecyclerView) speciality.findViewById(R.id.activity_specialty_recycler_view);
        // Without an explicit measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        CheckBox[] rows = new CheckBox[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = (CheckBox) list.findViewHolderForAdapterPosition(i).itemView;
        }
        assertEquals("现代简约", rows[0].getText().toString());
        assertEquals("欧式风格", rows[1].getText().toString());
        assertEquals("中式风格", rows[2].getText().toString());
        // The record's two specialities arrive ticked, so the first and third rows start checked
        // and the second does not.
        assertTrue(rows[0].isChecked());
        assertFalse(rows[1].isChecked());
        assertTrue(rows[2].isChecked());

        // Unticking the first row and ticking the second leaves the second and third rows checked;
        // the toolbar action returns them and finishes the screen.
        rows[0].performClick();
        rows[1].performClick();
        ((Toolbar) speciality.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(speciality.isFinishing());
        // Hands the speciality screen's result code and intent back to the opener with the
        // original intent, which is what reaches its onActivityResult.
        shadowOf(activity).receiveResult(started.intent, shadowOf(speciality).getResultCode(), shadowOf(speciality).getResultIntent());
        assertEquals("欧式风格,中式风格", text(R.id.activity_verify_identity_sc));
        // The bean keeps ids and names apart: Sc holds the ids joined by commas in row order, 2,3,
        // and scstr holds the joined names.
        assertEquals("2,3", bean(activity, "Sc"));
        assertEquals("欧式风格,中式风格", bean(activity, "scstr"));
    }

    /** The ImageSelectorActivity the screen started, if any (the permission request is started too). */
    private Intent startedSelector() {
        // Drains the queue of started activities and skips any intent that does not name
        // ImageSelectorActivity, such as the permission request; each read consumes the intent, so
        // a second call cannot return the same one.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && ImageSelectorActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Taps the field, grants storage access and picks the only picture, as the user would. */
    private void pickPicture(int fieldId, String pictureName) {
        activity.findViewById(fieldId).performClick();
        // Tapping a picture field must ask for READ_EXTERNAL_STORAGE and nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission is granted on the application before the callback, so any check made
        // inside onRequestPermissionsResult sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, startedSelector()).setup().get();
        // The selector in turn starts MultiImageSelectorActivity for a result, so the chain runs
        // screen, selector, picker, and each step is opened by hand from its recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The library's ListView is found by type, not by id; its first item must be the single
        // picture written to the Pictures folder.
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(pictureName, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Returning the picker's result to the selector must make the selector finish, passing the
        // pick on to the screen.
        shadowOf(selector).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(selector.isFinishing());
    }

    /**
     * Downloads an uploaded file from its URL so its bytes can be compared with the original.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void picturesAreCopiedUploadedAndShown() throws Exception {
        // A real 7 by 5 PNG goes into the public Pictures folder, where the picker lists it; the
        // width of 7 later tells this bitmap apart from the placeholder in the avatar.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File picture = new File(folder, "me.png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        open(SeedData.UNVERIFIED_FOREMAN_ID);
        String files = app.server.getBase() + "/files/";

        // A denied permission must show the prompt and start no selector.
        activity.findViewById(R.id.activity_verify_identity_card_src).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Views.shows(activity, "请授权软件访问"));
        assertNull(startedSelector());

        // The same file goes into both document fields and the avatar; after each upload the bean
        // holds a URL under the server's /files/ path that serves the original bytes.
        pickPicture(R.id.activity_verify_identity_zz_src, "me.png");
        AppRule.waitFor(() -> "已上传".equals(text(R.id.activity_verify_identity_zz_src)));
        assertTrue(((String) bean(activity, "ZsSrc")).startsWith(files));
        assertArrayEquals(bytes, served((String) bean(activity, "ZsSrc")));

        pickPicture(R.id.activity_verify_identity_card_src, "me.png");
        AppRule.waitFor(() -> "已上传".equals(text(R.id.activity_verify_identity_card_src)));
        assertArrayEquals(bytes, served((String) bean(activity, "CardSrc")));

        pickPicture(R.id.activity_verify_identity_header, "me.png");
        AppRule.waitFor(() -> String.valueOf(bean(activity, "Image")).startsWith(files));
        assertArrayEquals(bytes, served((String) bean(activity, "Image")));
        ImageView header = (ImageView) activity.findViewById(R.id.activity_verify_identity_header);
        // The avatar counts as shown only once the ImageView holds a bitmap exactly 7 pixels wide,
        // that is, the downloaded picture.
        AppRule.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // Picasso hands results over in timed batches
            Drawable drawable = header.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 7;
        });

        // The source picture must remain unchanged, and no select_ file may be left in the
        // screen's cache directory after the three uploads.
        assertTrue(picture.exists());
        assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));
        assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("select_")).length);
    }

    @Test
    public void submitStoresTheRecordAndCloses() {
        open(SeedData.DESIGNER_ID);
        type(R.id.activity_verify_identity_name, "李新设计");
        type(R.id.activity_verify_identity_card_identity, "440106198809030099");
        type(R.id.activity_verify_identity_slogan, "简单就好");
        type(R.id.activity_verify_identity_address, "体育西路 8 号");
        type(R.id.activity_verify_identity_cell_phone, "13912345678");
        type(R.id.activity_verify_identity_email, "new@example.com");
        // A successful submit must finish the screen and show the success toast.
        submit();
        AppRule.waitFor(() -> activity.isFinishing());
        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());

        // Reopening reads the record back from the server. The edited fields have changed and the
        // status shows the unverified text again, while the untouched choices and the upload mark
        // are kept.
        open(SeedData.DESIGNER_ID);
        assertEquals("待认证", text(R.id.activity_verify_identity_is_verify));
        assertEquals("李新设计", text(R.id.activity_verify_identity_name));
        assertEquals("440106198809030099", text(R.id.activity_verify_identity_card_identity));
        assertEquals("简单就好", text(R.id.activity_verify_identity_slogan));
        assertEquals("体育西路 8 号", text(R.id.activity_verify_identity_address));
        assertEquals("13912345678", text(R.id.activity_verify_identity_cell_phone));
        assertEquals("new@example.com", text(R.id.activity_verify_identity_email));
        assertEquals("设计师", text(R.id.activity_verify_identity_user_type));
        assertEquals("广州", text(R.id.activity_verify_identity_city));
        assertEquals("天河", text(R.id.activity_verify_identity_area));
        assertEquals("现代简约,中式风格", text(R.id.activity_verify_identity_sc));
        assertEquals("已上传", text(R.id.activity_verify_identity_zz_src));
    }

    @Test
    public void errorPagesForTheRecordTheCitiesAndTheAreasLeaveTheFormAsItWas() throws Exception {
        // Only the area list fails: the city can still be chosen, and after the one error page the
        // area stays empty.
        app.errorPageAt("/api/City/AreaList");
        open(SeedData.DESIGNER_ID);
        choose(R.id.activity_verify_identity_city, CityDialog.class, 0);
        app.waitForErrorPages(1);
        assertEquals("", text(R.id.activity_verify_identity_area));

        app.errorPageAt("/api/Design/GetInfo", "/api/City/List");
        // open would wait on the status text, which a failed record load leaves unfilled, so the
        // screen is opened directly and then must keep its name blank.
        activity = app.open(VerifyIdentityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyIdentityActivity.class).putExtra(Extra.USER_ID, SeedData.DESIGNER_ID));
        app.waitForErrorPages(3);
        assertEquals("", text(R.id.activity_verify_identity_name));
    }

    @Test
    public void checksStopTheSubmitWithTheScreensMessage() {
        // Each submit must stop at the first failing check and show its message, in the order
        // name, city, area, phone.
        VerifyIdentityActivity screen = open(SeedData.UNVERIFIED_FOREMAN_ID);
        submit();
        assertTrue(Views.shows(activity, "请输入姓名"));
        type(R.id.activity_verify_identity_name, "王工长");
        submit();
        assertTrue(Views.shows(activity, "请选择城市"));
        choose(R.id.activity_verify_identity_city, CityDialog.class, 0);
        submit();
        assertTrue(Views.shows(activity, "请选择区域"));
        choose(R.id.activity_verify_identity_area, AreaDialog.class, 0);
        // A five-digit number fails the phone check.
        type(R.id.activity_verify_identity_cell_phone, "12345");
        submit();
        assertTrue(Views.shows(activity, "请填写手机号"));

        // None of the refused submits reached the server: the reopened record still has no name or
        // city, and the first screen never finished.
        open(SeedData.UNVERIFIED_FOREMAN_ID);
        assertEquals("", text(R.id.activity_verify_identity_name));
        assertEquals("", text(R.id.activity_verify_identity_city));
        assertFalse(screen.isFinishing());

        // a record the server does not know leaves the user type unset
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyIdentityActivity.class).putExtra(Extra.USER_ID, 999);
        // Opened directly because an unknown record gives no status text to wait for; with a name
        // typed, the user-type check is the one that fails.
        activity = app.open(VerifyIdentityActivity.class, intent);
        type(R.id.activity_verify_identity_name, "王工长");
        submit();
        assertTrue(Views.shows(activity, "请选择注册类型"));
    }
}
