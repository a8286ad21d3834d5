/*
 * Opens a long list of screens one after another under Robolectric and checks that each one
 * inflates a toolbar with the expected title. Each call starts the activity from its intent
 * through the full setup, compares the toolbar text and then tears the activity down before the
 * next screen opens. Screens that read ids or names from their intent get those extras here, so
 * each can open without a preceding screen.
 */
package com.seltazo.cyworker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.seltazo.cyworker.activity.AddBuildingSiteActivity;
import com.seltazo.cyworker.activity.AddWorkerActivity;
import com.seltazo.cyworker.activity.BudgetActivity;
import com.seltazo.cyworker.activity.BuildingProgressActivity;
import com.seltazo.cyworker.activity.ChargeAccountActivity;
import com.seltazo.cyworker.activity.ChatActivity;
import com.seltazo.cyworker.activity.ContactListActivity;
import com.seltazo.cyworker.activity.DesignerOrderReceiveActivity;
import com.seltazo.cyworker.activity.EditBuildingSiteActivity;
import com.seltazo.cyworker.activity.FeedbackActivity;
import com.seltazo.cyworker.activity.ForemanOrderReceiveActivity;
import com.seltazo.cyworker.activity.ForgetPasswordActivity;
import com.seltazo.cyworker.activity.HomeActivity;
import com.seltazo.cyworker.activity.InBuildingListActivity;
import com.seltazo.cyworker.activity.LoginActivity;
import com.seltazo.cyworker.activity.MemberActivity;
import com.seltazo.cyworker.activity.MessageBoxActivity;
import com.seltazo.cyworker.activity.PlanActivity;
import com.seltazo.cyworker.activity.QuoteActivity;
import com.seltazo.cyworker.activity.RegisterActivity;
import com.seltazo.cyworker.activity.ShopMallActivity;
import com.seltazo.cyworker.activity.SpecialityActivity;
import com.seltazo.cyworker.activity.SubShopMallActivity;
import com.seltazo.cyworker.activity.VerifyIdentityActivity;
import com.seltazo.cyworker.activity.WorkerManageListActivity;
import com.seltazo.cyworker.activity.WorkerSearchRootActivity;
import com.seltazo.cyworker.activity.WorkingManageActivity;
import com.tc.utils.extra.Extra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Every screen of the manifest (but the launcher and main screens) opens with its layout and its toolbar title. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Targets the Robolectric application context, so no calling activity is needed to resolve the
     * component.
     */
    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static void opens(Intent intent, String title) throws Exception {
        // Recovers the activity class from the intent's component name by reflection, so callers
        // pass only the intent. asSubclass throws ClassCastException if the named class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Toolbar toolbar = (Toolbar) controller.get().findViewById(R.id.tool_bar);
        // Both assertions use the activity's simple name as their message, so a failure in the
        // long list names the screen that broke.
        assertNotNull(type.getSimpleName(), toolbar);
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // comparison with a readable message instead of a NullPointerException.
        assertEquals(type.getSimpleName(), title, String.valueOf(toolbar.getTitle()));
        // left again: the order screens' tabs are shared instances that later tests' screens take up
        controller.pause().stop().destroy();
    }

    @Test
    public void everyScreenOpensWithItsTitle() throws Exception {
        opens(intent(LoginActivity.class), "登录");
        opens(intent(RegisterActivity.class), "注册");
        opens(intent(ForgetPasswordActivity.class), "忘记密码");
        // Identity verification gets a user id of 1 in its intent. The quote and working-manage
        // screens below likewise get order and task ids of 1.
        opens(intent(VerifyIdentityActivity.class).putExtra(Extra.USER_ID, 1), "身份认证");
        opens(intent(SpecialityActivity.class), "擅长");
        opens(intent(ContactListActivity.class), "选择联系人");
        opens(intent(MessageBoxActivity.class), "通知中心");
        opens(intent(WorkerManageListActivity.class), "工人管理");
        opens(intent(AddWorkerActivity.class), "添加工人");
        opens(intent(WorkerSearchRootActivity.class), "免费找工人");
        opens(intent(ForemanOrderReceiveActivity.class), "免费接单");
        // Two different order-receive screens share the same title, so only the class name in a
        // failure message tells them apart.
        opens(intent(DesignerOrderReceiveActivity.class), "免费接单");
        opens(intent(QuoteActivity.class).putExtra(Extra.ORDER_ID, 1).putExtra(Extra.TASK_ID, 1), "报价方案");
        opens(intent(WorkingManageActivity.class).putExtra(Extra.EXTRA_TASK_ID, 1), "查看方案");
        opens(intent(InBuildingListActivity.class), "在建工地");
        opens(intent(AddBuildingSiteActivity.class), "新增工地");
        opens(intent(EditBuildingSiteActivity.class), "编辑工地");
        // The expected title here is the same text passed as the CATEGORY_NAME extra, 基础工程,
        // together with category and worker ids of 1.
        opens(intent(BuildingProgressActivity.class).putExtra(Extra.CATEGORY_ID, 1)
                .putExtra(Extra.CATEGORY_NAME, "基础工程").putExtra(Extra.WORKER_ID, 1), "基础工程");
        opens(intent(ChargeAccountActivity.class), "充值");
        opens(intent(ChatActivity.class), "聊天");
        opens(intent(PlanActivity.class), "方案");
        opens(intent(BudgetActivity.class), "预算");
        opens(intent(SubShopMallActivity.class), "辅材采购");
        opens(intent(ShopMallActivity.class), "主材家具");
        opens(intent(MemberActivity.class), "会员特权");
        opens(intent(HomeActivity.class), "回到首页");
        opens(intent(FeedbackActivity.class), "投诉建议");
    }
}
