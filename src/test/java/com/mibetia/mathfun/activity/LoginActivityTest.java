/*
 * Checks the login screen's ways in against the stub server: account and password, phone and code,
 * visitor, and the two app buttons. It also covers the screen's local checks and its hidden
 * server-address dialog. Success is read from the prefs the screen writes and from the activity
 * finishing. Refusals are read from the latest dialog or toast. refusal returns the dialog message
 * at once, so it suits only checks made before any request.
 */
package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String refusal(LoginActivity activity, String account, String password) {
        type(activity, R.id.login_username, account);
        type(activity, R.id.login_nickname, password);
        activity.findViewById(R.id.login).performClick();
        return latestDialogMessage();
    }

    @Test
    public void anAccountAndPasswordLogIn() {
        LoginActivity activity = login("xiaoming", "123456");
        assertEquals("u1001", prefs.getUserId());
        assertFalse(prefs.getAccessToken().isEmpty());
        assertTrue(prefs.getUserInfo().contains("小明"));
        assertEquals("登录成功！", latestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoginChecksConsentEmptyFieldsAndPasswordLength() {
        LoginActivity activity = open();
        // Without consent every login is refused first, and ticking the box writes consent into
        // prefs. The next refusals cover an empty account, an empty password, and 5 and 21
        // characters on either side of the 6 to 20 rule.
        assertEquals("您需要阅读并同意《用户协议》!", refusal(activity, "xiaoming", "123456"));
        ((android.widget.CheckBox) activity.findViewById(R.id.login_checkbox)).setChecked(true);
        assertTrue(prefs.isPrivacy());
        assertEquals("请输入手机号或账号!", refusal(activity, "", "123456"));
        assertEquals("请输入密码!", refusal(activity, "xiaoming", ""));
        assertEquals("密码长度6~20位!", refusal(activity, "xiaoming", "12345"));
        assertEquals("密码长度6~20位!", refusal(activity, "xiaoming", "123456789012345678901"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        prefs.setIsPrivacy(true);
        LoginActivity activity = open();
        type(activity, R.id.login_username, "xiaoming");
        type(activity, R.id.login_nickname, "654321");
        activity.findViewById(R.id.login).performClick();
        // The button is enabled again once the reply has been handled, and settle then lets the
        // error dialog show. The token stays empty and the screen stays open.
        waitFor(() -> activity.findViewById(R.id.login).isEnabled());
        settle();
        assertEquals("账号或密码错误", latestDialogMessage());
        assertFalse(activity.isFinishing());
        assertEquals("", prefs.getAccessToken());
    }

    @Test
    public void aPhoneAndTheCodeSentToItLogIn() {
        LoginActivity activity = open();
        activity.findViewById(R.id.login_by_phone).performClick();
        assertEquals(android.view.View.VISIBLE, ((LinearLayout) activity.findViewById(R.id.login_path_phone_ll)).getVisibility());
        // Ten digits is one short of a phone number, so the code button refuses it without a
        // request.
        type(activity, R.id.login_phone, "1380000000");
        activity.findViewById(R.id.btn_code).performClick();
        assertEquals("请检查手机号填写是否正确!", latestDialogMessage());

        type(activity, R.id.login_phone, "13800000001");
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> codeSentTo("13800000001") != null);
        Button code = activity.findViewById(R.id.btn_code);
        waitFor(() -> code.getText().toString().endsWith(" 秒"));
        // While the countdown runs, the button cannot be clicked again.
        assertFalse(code.isClickable());

        // Types whichever of two codes differs from the one sent, so the wrong-code path is always
        // taken.
        type(activity, R.id.login_code, "000000".equals(codeSentTo("13800000001")) ? "111111" : "000000");
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误或已失效".equals(latestDialogMessage()));

        // An empty code is refused locally before any request.
        type(activity, R.id.login_code, "");
        activity.findViewById(R.id.login).performClick();
        assertEquals("请填写验证码！", latestDialogMessage());
    }

    @Test
    public void theCodeLogsThePhonesAccountIn() {
        LoginActivity activity = open();
        activity.findViewById(R.id.login_by_phone).performClick();
        type(activity, R.id.login_phone, "13800000001");
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> codeSentTo("13800000001") != null);
        type(activity, R.id.login_code, codeSentTo("13800000001"));
        activity.findViewById(R.id.login).performClick();
        waitFor(activity::isFinishing);
        // The code logs in the account that owns the phone, u1001.
        assertEquals("u1001", prefs.getUserId());
    }

    @Test
    public void theVisitorLogsIn() {
        LoginActivity activity = open();
        activity.findViewById(R.id.login_visitor).performClick();
        waitFor(activity::isFinishing);
        // The visitor login saves this fixed id as the user id.
        assertEquals("6439f29f9c094bf8a884a4dc855df6a4", prefs.getUserId());
    }

    @Test
    public void weChatAndQqNeedTheirApp() {
        prefs.setIsPrivacy(true);
        LoginActivity activity = open();
        activity.findViewById(R.id.login_wx).performClick();
        // With consent given and neither app package installed, each button only shows a toast
        // that the app is needed.
        assertEquals("对不起，您需要安装微信后才能使用该功能！", latestToast());
        activity.findViewById(R.id.login_qq).performClick();
        assertEquals("对不起，您需要安装QQ后才能使用该功能！", latestToast());
    }

    @Test
    public void weChatLogsInThePlatformsUserAndKeepsItsPhoto() {
        prefs.setIsPrivacy(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under that name is enough for the screen to treat the app as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity activity = open();
        activity.findViewById(R.id.login_wx).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Answers the screen's permission request by hand with every asked permission granted. The
        // login then goes through, marks a third-party launch and saves a photo address under the
        // server's /img/weixin_ path.
        activity.onRequestPermissionsResult(124, asked, granted);
        waitFor(activity::isFinishing);
        assertTrue(prefs.isThirdLaunch());
        assertTrue(prefs.getThPhoto().startsWith(server.url() + "/img/weixin_"));
        assertFalse(prefs.getAccessToken().isEmpty());
    }

    @Test
    public void eightTapsOnTheTitleOpenTheServerAddresses() {
        LoginActivity activity = open();
        // Seven taps show no dialog, and the eighth opens it. Its three fields each hold the
        // stub's address, since all three prefs point there.
        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.title).performClick();
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> fields = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(fields, server.url(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, fields.size());
        ((EditText) fields.get(0)).setText("http://127.0.0.1:1");
        // The neutral button saves the fields. Only the edited first one, the server address,
        // changes, and the web address keeps the stub's.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("http://127.0.0.1:1", prefs.getServerUrl());
        assertEquals(server.url(), prefs.getWebServerUrl());
    }
}
