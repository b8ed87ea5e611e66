/*
 * Drives the registration, recovery, reset and password-change screens against the stub server and
 * checks messages, the next started screen and the saved prefs. Each success path reads the code
 * from the server log with codeSentTo and types it back. It then confirms the success dialog and
 * logs in with the new password, which shows the server accepted it. The checking tests fill one
 * field at a time, so each call meets the next validation rule in turn.
 */
package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registration, password recovery and reset, and the password change.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest extends AppTest {

    /**
     * Settling after the click lets the requests and screen starts caused by the click run before
     * the caller inspects them.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * No address the app asked for carries a password, as server and proxy logs keep addresses.
     */
    private void assertNoPasswordInAddresses() {
        // Every recorded request line is scanned, and a failing line becomes the assertion
        // message. Matching "assword=" catches the parameter name with either a lower- or
        // upper-case first letter.
        for (String request : server.requests()) {
            assertFalse(request, request.contains("assword="));
        }
    }

    @Test
    public void theLoginScreenOpensRegistrationAndRecovery() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // nextStarted takes each started intent off the queue, so the second assertion is checked
        // against the second click's own intent.
        login.findViewById(R.id.login_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        login.findViewById(R.id.login_find_pwd).performClick();
        assertEquals(FindPwdActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aPhoneRegistersWithItsCodeAndThenLogsIn() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_account, "13900000009");
        activity.sendVerCode(null);
        // There are two waits: the code must show in the server log, and the button must show a
        // countdown ending in " 秒". The form is filled only after the app has handled the reply.
        waitFor(() -> codeSentTo("13900000009") != null);
        waitFor(() -> ((TextView) activity.findViewById(R.id.register_code_btn)).getText().toString().endsWith(" 秒"));
        type(activity, R.id.register_code, codeSentTo("13900000009"));
        type(activity, R.id.register_pwd_one, "abc123");
        type(activity, R.id.register_pwd_two, "abc123");
        activity.register(null);
        // The success dialog appears only after the server replies, hence the wait. The address
        // check runs once the register request has been logged.
        waitFor(() -> "恭喜你注册成功，点击确定去登录".equals(latestDialogMessage()));
        assertNoPasswordInAddresses();
        confirmLatestDialog();
        // Confirming the dialog opens the login screen and leaves the new account saved as the
        // user name.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("13900000009", prefs.getUserName());

        login("13900000009", "abc123");
        // A non-empty token after logging in shows the server took the password chosen at
        // registration.
        assertFalse(prefs.getAccessToken().isEmpty());
    }

    @Test
    public void registrationChecksItsInputAndTheCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // "xiaoming" is neither a phone number nor an address, so both register and sendVerCode
        // refuse it before any request.
        type(activity, R.id.register_account, "xiaoming");
        activity.register(null);
        assertEquals("请输入正确的手机号或邮箱!", latestDialogMessage());
        activity.sendVerCode(null);
        assertEquals("请输入正确的手机号或邮箱!", latestDialogMessage());
        type(activity, R.id.register_account, "new@example.com");
        activity.register(null);
        assertEquals("请填写验证码！", latestDialogMessage());
        type(activity, R.id.register_code, "123456");
        // Five characters is one under the 6-character minimum.
        type(activity, R.id.register_pwd_one, "abc12");
        activity.register(null);
        assertEquals("密码长度6~20位!", latestDialogMessage());
        type(activity, R.id.register_pwd_one, "abc123");
        type(activity, R.id.register_pwd_two, "abc124");
        activity.register(null);
        assertEquals("两次输入的密码不一致！", latestDialogMessage());
        type(activity, R.id.register_pwd_two, "abc123");
        activity.register(null);
        // Only this last attempt reaches the server. No code was ever requested for this address,
        // so "123456" is reported as wrong or expired.
        waitFor(() -> "验证码错误或已失效".equals(latestDialogMessage()));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // The stub resolves the name "xiaoming" to the phone 13800000001. The tip shows that phone
        // once the code row is visible, and the code is sent there.
        type(find, R.id.find_account_et, "xiaoming");
        find.find(null);
        View codeRow = find.findViewById(R.id.find_vercode_ll);
        waitFor(() -> codeRow.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) find.findViewById(R.id.find_vercode_tips)).getText().toString().contains("13800000001"));
        find.sendVerCode(null);
        waitFor(() -> codeSentTo("13800000001") != null);
        type(find, R.id.find_vercode_et, codeSentTo("13800000001"));
        // With the code row visible, a second find call submits the code. Success starts the reset
        // screen with the phone as KEY_ACCOUNT.
        find.find(null);
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent reset = nextStarted(find);
        assertEquals("13800000001", reset.getStringExtra(ResetPwdActivity.KEY_ACCOUNT));

        // The reset screen is built from the exact intent recovery started, so it receives the
        // account.
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
        type(activity, R.id.reset_pwd_one, "newpass1");
        type(activity, R.id.reset_pwd_two, "newpass1");
        activity.resetCommit(null);
        waitFor(() -> "恭喜你密码修改成功，点击确定去登录".equals(latestDialogMessage()));
        confirmLatestDialog();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("13800000001", prefs.getUserName());

        login("13800000001", "newpass1");
        // u1001 is the id xiaoming logs in with elsewhere, so the new password reached the same
        // user.
        assertEquals("u1001", prefs.getUserId());
    }

    @Test
    public void recoveryChecksTheAccountAndTheCode() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // An empty account fails locally at once, so no wait is needed. "nobody" goes to the
        // server and comes back as unknown.
        find.find(null);
        assertEquals("请输入手机号、邮箱", latestDialogMessage());
        type(find, R.id.find_account_et, "nobody");
        find.find(null);
        waitFor(() -> "该账号不存在".equals(latestDialogMessage()));
        type(find, R.id.find_account_et, "xiaoming@example.com");
        find.find(null);
        // An email address also brings up the code row. An empty code is refused locally, and a
        // wrong one by the server, after which no screen has started.
        waitFor(() -> find.findViewById(R.id.find_vercode_ll).getVisibility() == View.VISIBLE);
        find.find(null);
        assertEquals("请填写收到的验证码!", latestDialogMessage());
        type(find, R.id.find_vercode_et, "000000");
        find.find(null);
        waitFor(() -> "验证码错误或已失效".equals(latestDialogMessage()));
        assertEquals(null, shadowOf(find).peekNextStartedActivity());
    }

    @Test
    public void theResetChecksBothPasswords() {
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // This screen reports through toasts. Its checks run empty first, then length, then
        // equality, so the mismatch case pairs a valid second password with a different first one.
        activity.resetCommit(null);
        assertEquals("请填写您要设置的密码！", latestToast());
        type(activity, R.id.reset_pwd_one, "abc12");
        type(activity, R.id.reset_pwd_two, "abc12");
        activity.resetCommit(null);
        assertEquals("密码长度不能少于6位！", latestToast());
        type(activity, R.id.reset_pwd_two, "abc123");
        type(activity, R.id.reset_pwd_one, "abc124");
        activity.resetCommit(null);
        assertEquals("两次输入的密码不一致！", latestToast());
    }

    @Test
    public void aChangedPasswordLogsOutAndTheNewOneLogsIn() {
        login("xiaoming", "123456");
        // A non-zero tab position lets the test see the logout reset it to 0.
        App.checkedPosition = 4;
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(activity, R.id.change_pwd_old, "123456");
        type(activity, R.id.change_pwd_new, "654321");
        type(activity, R.id.change_pwd_again, "654321");
        activity.save(null);
        // The dialog check comes first because latestDialogMessage would fail while no dialog
        // exists yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "密码修改成功，你需要使用新密码重新登录!".equals(latestDialogMessage()));
        assertNoPasswordInAddresses();
        confirmLatestDialog();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Confirming clears the token to an empty string, resets the tab and finishes the screen.
        // login then waits until the new password succeeds, or times out.
        assertEquals("", prefs.getAccessToken());
        assertEquals(0, App.checkedPosition);
        assertTrue(activity.isFinishing());
        login("xiaoming", "654321");
    }

    @Test
    public void thePasswordChangeChecksItsInputAndTheOldPassword() {
        login("xiaoming", "123456");
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The order of refusals is empty fields, then a mismatch, then a length outside 6 to 16,
        // where 17 characters is one over. Only the last attempt, with a wrong old password,
        // reaches the server, and the session survives it.
        activity.save(null);
        assertEquals("请检查信息是否填写完整", latestToast());
        type(activity, R.id.change_pwd_old, "000000");
        type(activity, R.id.change_pwd_new, "654321");
        type(activity, R.id.change_pwd_again, "654322");
        activity.save(null);
        assertEquals("请确认两次输入密码相同！", latestToast());
        type(activity, R.id.change_pwd_new, "12345678901234567");
        type(activity, R.id.change_pwd_again, "12345678901234567");
        activity.save(null);
        assertEquals("密码长度为6-16位！", latestToast());
        type(activity, R.id.change_pwd_new, "654321");
        type(activity, R.id.change_pwd_again, "654321");
        activity.save(null);
        waitFor(() -> "原密码错误".equals(latestToast()));
        assertFalse(prefs.getAccessToken().isEmpty());
    }
}
