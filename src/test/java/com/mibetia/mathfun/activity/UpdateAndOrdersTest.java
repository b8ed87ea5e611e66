/*
 * Tests the version check at start and from the Me page, the feedback form, the About page, and
 * the renewal flow from package choice to the order centre. The fake server from AppTest is set to
 * report a latest version, or it records feedback, payments and log lines that the assertions then
 * read back. Each test drives real activities through Robolectric and waits for background work
 * with waitFor before checking toasts, dialogs and started intents.
 */
package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The version check and download, feedback, about, the order centre and renewal.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndOrdersTest extends AppTest {

    /**
     * The help flag is turned off first so the help prompt never becomes the latest dialog;
     * otherwise it would mask the update dialog these tests look up.
     */
    private MainActivity start() {
        prefs.setShowHelp(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aForcedUpdateAtStartCannotBeCancelledAndDownloadsAndInstalls() {
        // Version 2 marked as forced should give a dialog that cannot be cancelled, with "退出" on
        // the negative button instead of "取消".
        server.setLatestVersion(2, true);
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新提示", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download finishes in the background, so the test waits until the next started intent
        // is an ACTION_VIEW one. peek leaves it queued for nextStarted to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        Intent install = nextStarted(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package is expected at cacheDir/apk/mathfun.apk and must not be empty.
        assertTrue(new java.io.File(activity.getCacheDir(), "apk/mathfun.apk").length() > 0);
    }

    @Test
    public void anOptionalUpdateCanBeCancelledAndNoneIsReportedWhenAsked() {
        server.setLatestVersion(2, false);
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertEquals("取消", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // With the server's latest version lowered to 1, the manual check on the Me page should
        // end in the "already latest" toast.
        server.setLatestVersion(1, false);
        // The Me page needs a logged-in user, so the login happens before the activity is built.
        login("xiaoming", "123456");
        MainActivity activity = start();
        activity.findViewById(R.id.main_me_ll).performClick();
        settle();
        activity.findViewById(R.id.me_update).performClick();
        waitFor(() -> "当前已是最新版!".equals(latestToast()));
    }

    @Test
    public void feedbackChecksItsInputAndIsSent() {
        login("xiaoming", "123456");
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
        // Each click stops at the first failing check, and the checks come in a fixed order. An
        // empty contact fails first. Then the contact format: "12345" fails and an e-mail passes.
        // Then empty content. Each step fills exactly one more field.
        activity.findViewById(R.id.callback_commit).performClick();
        assertEquals("请填写您的联系方式！", latestToast());
        type(activity, R.id.callback_contact, "12345");
        activity.findViewById(R.id.callback_commit).performClick();
        assertEquals("请检查邮箱或手机号是否正确填写！", latestToast());
        type(activity, R.id.callback_contact, "xiaoming@example.com");
        activity.findViewById(R.id.callback_commit).performClick();
        assertEquals("请输入您想反馈的建议！", latestToast());
        type(activity, R.id.callback_content, "希望多一些分数的关卡");
        activity.findViewById(R.id.callback_commit).performClick();
        // Sending is asynchronous: the screen finishes only after the server accepts it. The
        // server's first feedback record then holds the text under "suggestions".
        waitFor(activity::isFinishing);
        assertEquals("感谢您的意见反馈", latestToast());
        assertEquals("希望多一些分数的关卡", server.feedback().get(0).get("suggestions").getAsString());
    }

    @Test
    public void aboutShowsTheVersionThePrivacyPageAndDials() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号：1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        // The click handlers are called directly with a null View; the test relies on them not
        // reading the argument.
        activity.jumpPrivacy(null);
        Intent privacy = nextStarted(activity);
        assertEquals("file:///android_asset/privacy_statement.html", privacy.getStringExtra("KEY_URL"));
        assertEquals("隐私政策", privacy.getStringExtra("KEY_TITLE"));
        activity.callPhone(null);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());
    }

    @Test
    public void renewalLeavesEveryOrderUnpaidInTheOrderCentre() {
        login("xiaoming", "123456");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        RecyclerView packages = pay.findViewById(R.id.order_pay_rv);
        // The three packages arrive from the server, so the test waits for three rows before
        // reading the first price.
        waitFor(() -> packages.getChildCount() == 3);
        assertEquals("¥19.9元/月", ((TextView) packages.getChildAt(0).findViewById(R.id.item_package_price)).getText().toString());
        // Paying before a package is chosen is refused with a toast. After row 1 is chosen, both
        // WeChat and Alipay end in the unfinished-payment dialog, and the server log records an
        // Alipay order.
        pay.findViewById(R.id.order_pay_weixin).performClick();
        assertEquals("请选择要购买的套餐！", latestToast());
        packages.getChildAt(1).performClick();
        pay.findViewById(R.id.order_pay_weixin).performClick();
        waitFor(() -> "支付未完成，订单可在订单中心查看。".equals(latestDialogMessage()));
        pay.findViewById(R.id.order_pay_alipay).performClick();
        waitFor(() -> "支付未完成，订单可在订单中心查看。".equals(latestDialogMessage()));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("by alipay")));

        // The two payment attempts leave two orders for the same package, the 季卡 at ¥49.9. Both
        // are waiting for payment, and the first one's payment type still reads "to be paid".
        OrderCenterActivity orders = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_center_rv);
        waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("等待支付", ((TextView) list.getChildAt(i).findViewById(R.id.item_order_pay_status)).getText().toString());
            assertEquals("季卡", ((TextView) list.getChildAt(i).findViewById(R.id.item_order_pay_title)).getText().toString());
            assertEquals("¥49.9", ((TextView) list.getChildAt(i).findViewById(R.id.item_order_pay_price)).getText().toString());
        }
        assertEquals("支付方式：待支付", ((TextView) list.getChildAt(0).findViewById(R.id.item_order_pay_type)).getText().toString());
    }
}
