/*
 * Registers a new account from a phone number or mail address, a code sent to it, and a password
 * typed twice. sendVerCode asks the server to send the code, and a successful VerCodeEvent then
 * blocks the code button behind a countdown. register checks the form and sends it, keeping the
 * account in a field. The RegisterEvent answer then either shows the server's message or saves
 * that account and offers the way to the login screen. Both events reach this screen only between
 * onStart and onStop, while it is registered with EventBus.
 */
package com.mibetia.mathfun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.BaseResp;
import com.mibetia.mathfun.bean.event.RegisterEvent;
import com.mibetia.mathfun.bean.event.VerCodeEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.utils.TimeCountHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registration with a phone number or a mail address and the code sent to it.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * The purpose of the code the server sends: registration.
     */
    private static final int CODE_TYPE_REGISTER = 2;
    /**
     * Values getAccountType returns and registerUser receives as the account type; 0 means the
     * text matched neither test.
     */
    private static final int ACCOUNT_TYPE_PHONE = 1;
    private static final int ACCOUNT_TYPE_EMAIL = 2;

    private EditText etAccount, etCode, etPwdOne, etPwdTwo;
    private Button btnCode;
    /**
     * The account sent by the last register call, kept so onRegisterEvent can save it once the
     * server answers.
     */
    private String account;
    /**
     * Replaced on each successful code request and kept so onDestroy can cancel the latest
     * countdown.
     */
    private TimeCountHelper timeCountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        etAccount = findViewById(R.id.register_account);
        etCode = findViewById(R.id.register_code);
        etPwdOne = findViewById(R.id.register_pwd_one);
        etPwdTwo = findViewById(R.id.register_pwd_two);
        btnCode = findViewById(R.id.register_code_btn);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown would go on ticking on this screen's views.
        if (timeCountHelper != null) {
            timeCountHelper.cancel();
        }
    }

    /**
     * 1 for a phone number, 2 for a mail address, 0 for neither.
     */
    private int getAccountType(String str) {
        // The phone test runs first, so text that passes both tests counts as a phone number.
        if (StringUtils.isMobile(str)) {
            return ACCOUNT_TYPE_PHONE;
        } else if (StringUtils.isEmail(str)) {
            return ACCOUNT_TYPE_EMAIL;
        }
        return 0;
    }

    public void sendVerCode(View view) {
        // The trimmed text decides whether the phone or the mail endpoint is asked; text matching
        // neither only shows a tip and sends nothing.
        String phoneOrEmail = etAccount.getText().toString().trim();
        switch (getAccountType(phoneOrEmail)) {
            case ACCOUNT_TYPE_PHONE:
                InterfaceRequestManager.sendPhoneVerCode(this, phoneOrEmail, CODE_TYPE_REGISTER);
                break;
            case ACCOUNT_TYPE_EMAIL:
                InterfaceRequestManager.sendEmailVerCode(this, phoneOrEmail, CODE_TYPE_REGISTER);
                break;
            default:
                DialogUtils.showTips(this, "请输入正确的手机号或邮箱!");
                break;
        }
    }

    public void register(View view) {
        // The checks run in order and stop at the first failure, so one tap shows at most one tip
        // and sends nothing until all pass.
        String phoneOrEmail = etAccount.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String one = etPwdOne.getText().toString().trim();
        String two = etPwdTwo.getText().toString().trim();
        int type = getAccountType(phoneOrEmail);
        if (type == 0) {
            DialogUtils.showTips(this, "请输入正确的手机号或邮箱!");
            return;
        }
        if (StringUtils.isNullOrEmpty(code)) {
            DialogUtils.showTips(this, "请填写验证码！");
            return;
        }
        // Length is measured after trim, so "  abc12 " counts as 5 and is refused, while 20
        // characters pass and 21 do not.
        if (one.length() < 6 || one.length() > 20) {
            DialogUtils.showTips(this, "密码长度6~20位!");
            return;
        }
        // Both entries are trimmed before comparing, so entries that differ only in leading or
        // trailing spaces are treated as the same.
        if (!one.equals(two)) {
            DialogUtils.showTips(this, "两次输入的密码不一致！");
            return;
        }
        // Saved just before the request so the answer handler knows which account was registered
        // even if the field is edited meanwhile.
        account = phoneOrEmail;
        DialogUtils.showProgressDialog(this);
        InterfaceRequestManager.registerUser(phoneOrEmail, one, code, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerCodeEvent(VerCodeEvent event) {
        // Only a zero event code starts the countdown; after a failed request the button stays
        // usable at once.
        if (event.getCode() == 0) {
            timeCountHelper = new TimeCountHelper(60000, 1000, new TimeCountHelper.OnTimeCountHelperListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnCode.setClickable(false);
                    // Integer division drops the remainder, so 45800 left shows as "45 秒".
                    btnCode.setText(String.format("%s 秒", millisUntilFinished / 1000));
                    btnCode.setBackgroundResource(R.drawable.uenable_gray);
                }

                @Override
                public void onFinish() {
                    // Restores the label, clickability and background that onTick changed, so the
                    // code can be requested again.
                    btnCode.setText("获取验证码");
                    btnCode.setClickable(true);
                    btnCode.setBackgroundResource(R.drawable.bg_blue_oval_6);
                }
            });
            timeCountHelper.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        // The progress dialog shown by register is dismissed before either outcome is reported.
        DialogUtils.dismissProgressDialog();
        // A non-zero event code is a failed request; a zero one still carries the server's own
        // code in resp.
        if (event.getCode() != 0) {
            DialogUtils.showTips(this, "注册失败，请稍后再试！");
            return;
        }
        BaseResp resp = event.getResp();
        if (resp.getCode() == 0) {
            // The new account fills the login screen's account field.
            prefs.setUserName(account);
            // The positive button opens LoginActivity and finishes this screen, so going back does
            // not return to the filled form.
            AlertDialog dialog = DialogUtils.createAlertDialog(this, "提示", "恭喜你注册成功，点击确定去登录", 0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog1, which) -> {
                dialog1.dismiss();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            });
            dialog.show();
        } else if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
            DialogUtils.showTips(this, resp.getMessage());
        }
    }
}
