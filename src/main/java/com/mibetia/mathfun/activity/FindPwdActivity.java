/*
 * Runs a two-step password recovery over EventBus replies. On the first tap of the find button,
 * find() sends the typed account for validation. onValidAccountEvent then sets findType and
 * bindAccount from the server result and shows the code panel. sendVerCode requests a code by
 * email or SMS, and onVerCodeEvent starts a 120-second button countdown. A second find() checks
 * bindAccount plus the code, and onValidAccountAndCodeEvent opens ResetPwdActivity. Editing the
 * account field resets findType and bindAccount, so the sequence starts over from validation.
 */
package com.mibetia.mathfun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.ValidAccountAndCodeResp;
import com.mibetia.mathfun.bean.ValidAccountResp;
import com.mibetia.mathfun.bean.event.ValidAccountAndCodeEvent;
import com.mibetia.mathfun.bean.event.ValidAccountEvent;
import com.mibetia.mathfun.bean.event.VerCodeEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.utils.TimeCountHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPwdActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etVerCode;
    private LinearLayout llVerCode;
    private Button btnCode;
    private TextView tvTips;

    /**
     * Zero means the account has not been validated yet. After validation it holds the type from
     * the server result, which switches find() into the code-check step.
     */
    private int findType = 0;
    /**
     * The phone or email bound to the account, as taken from the validation reply. Sending and
     * checking the code use this value rather than the typed text.
     */
    private String bindAccount = "";
    private TimeCountHelper timeCountHelper;

    /**
     * 2 * 60 * 1000 = 120000 ms, the wait before the code button becomes clickable again.
     */
    private static final int REGISTER_TIME = 2 * 60 * 1000;

    /**
     * These type values are compared against both the input's format (via
     * checkIsEmailOrPhoneOrAccount) and the binding type returned by the server.
     */
    private static final int FIND_TYPE_PHONE = 1;
    private static final int FIND_TYPE_EMAIL = 2;
    private static final int FIND_TYPE_ACC = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_phone);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("密码找回");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        etAccount = findViewById(R.id.find_account_et);
        etVerCode = findViewById(R.id.find_vercode_et);
        llVerCode = findViewById(R.id.find_vercode_ll);
        btnCode = findViewById(R.id.find_refresh_btn);
        tvTips = findViewById(R.id.find_vercode_tips);

        //监听输入框
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the code panel and clears findType and bindAccount, so the next
                // find() validates the new text instead of reusing an older binding.
                llVerCode.setVisibility(View.GONE);
                findType = 0;
                bindAccount = "";
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the @Subscribe handlers below
        // receive events only while the screen is started.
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
     * Does one of two things depending on findType: validate the account while it is 0, otherwise
     * check the entered code. Replies arrive asynchronously through the event handlers.
     */
    public void find(View view) {
        String account = etAccount.getText().toString().trim();
        String verCode = etVerCode.getText().toString().trim();

        if (findType == 0) {//点击验证
            if (StringUtils.isNullOrEmpty(account)) {
                AlertDialog dialog = DialogUtils.createAlertDialog(FindPwdActivity.this, "提示", "请输入手机号、邮箱", 0);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog1, which) -> {
                    dialog1.dismiss();
                });
                dialog.show();
                return;
            }
            // The result comes back in onValidAccountEvent, which decides whether the code panel
            // appears.
            InterfaceRequestManager.validAccount(account);
        } else {//点击下一步
            if (StringUtils.isNullOrEmpty(verCode)) {
                AlertDialog dialog = DialogUtils.createAlertDialog(FindPwdActivity.this, "提示", "请填写收到的验证码!", 0);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog12, which) -> {
                    dialog12.dismiss();
                });
                dialog.show();
                return;
            }
            //校验账号和验证码
            InterfaceRequestManager.validAccountAndCode(bindAccount, verCode, findType);
        }
    }

    /**
     * sendType is the format of what the user typed. resultType is the server's binding type and
     * is read only for account-name input, where account is the bound address quoted in the tip.
     */
    private void setVerCodeViewBySendType(int sendType, int resultType, String account) {
        llVerCode.setVisibility(View.VISIBLE);
        switch (sendType) {
            case FIND_TYPE_PHONE:
                btnCode.setText("发送短信验证码");
                tvTips.setText("短信可能稍有延误，请耐心等待");
                break;
            case FIND_TYPE_EMAIL:
                btnCode.setText("发送邮箱验证码");
                tvTips.setText("邮箱可能稍有延误，请耐心等待");
                break;
            case FIND_TYPE_ACC:
                // For an account name, the tip names the bound email or phone so the user knows
                // where the code will be sent.
                if (resultType == FIND_TYPE_EMAIL) {
                    btnCode.setText("发送邮箱验证码");
                    tvTips.setText(String.format("您好，已成功检测到当前用户名绑定的邮箱为\"%s\"点击发送邮箱验证码获取验证码", account));
                } else if (resultType == FIND_TYPE_PHONE) {
                    btnCode.setText("发送短信验证码");
                    tvTips.setText("短信可能稍有延误，请耐心等待");
                    tvTips.setText(String.format("您好，已成功检测到当前用户名绑定的手机号为\"%s\"点击发送短信验证码获取验证码", account));
                    tvTips.setTextColor(ContextCompat.getColor(FindPwdActivity.this, R.color.tv_blue));
                }
                break;
        }
    }

    /**
     * Requests a code for the address that the last validation bound; the reply is handled by
     * onVerCodeEvent.
     */
    public void sendVerCode(View view) {
        if (StringUtils.isNullOrEmpty(etAccount.getText().toString().trim())) {
            AlertDialog dialog = DialogUtils.createAlertDialog(FindPwdActivity.this, "提示", "请检查是否填写手机号或邮箱或用户名！", 0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Returns without feedback when no bound address exists, for example before validation,
        // after an edit cleared it, or when the server type matched neither phone nor email.
        if (StringUtils.isNullOrEmpty(bindAccount)) return;
        // The channel follows the server type stored in findType, not the format of the typed
        // text.
        if (findType == FIND_TYPE_EMAIL) {//邮箱大类
            InterfaceRequestManager.sendEmailVerCode(this, bindAccount, 3);
        } else if (findType == FIND_TYPE_PHONE) {//手机大类
            InterfaceRequestManager.sendPhoneVerCode(this, bindAccount, 3);
        }
    }

    /**
     * 判断是Email还是手机号还是账号
     *
     * @return 1：手机号， 2：邮箱，3: 账号名
     */
    public int checkIsEmailOrPhoneOrAccount(String str) {
        // Mobile is tested before email, so a string matching both counts as a phone number.
        // Anything matching neither is treated as an account name.
        if (StringUtils.isMobile(str)) {
            return FIND_TYPE_PHONE;
        } else if (StringUtils.isEmail(str)) {
            return FIND_TYPE_EMAIL;
        }
        return FIND_TYPE_ACC;
    }

    /**
     * Reply to validAccount. A non-zero event code is ignored, and a non-zero response code shows
     * the server message if there is one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidAccountEvent(ValidAccountEvent event) {
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            ValidAccountResp resp = event.getResp();
            if (resp.getCode() == 0) {
                ValidAccountResp.ResultBean resultBean = resp.getResult();
                if (resultBean != null) {
                    // findType takes the server type before the switch, so any successful reply
                    // with a result moves the next find() to the code-check step.
                    findType = resultBean.getType();
                    // Branches on how the user's input looks, while the server type decides which
                    // bound address is used.
                    switch (checkIsEmailOrPhoneOrAccount(event.getAccount())) {
                        case FIND_TYPE_PHONE://手机号大类
                            // The panel appears only when the server type agrees with the input
                            // format, for example a phone number bound as a phone.
                            if (resp.getResult().getType() == FIND_TYPE_PHONE) {//手机号大类中的手机号类
                                setVerCodeViewBySendType(FIND_TYPE_PHONE, 0, null);
                            }
                            bindAccount = resp.getResult().getPhone();
                            break;
                        case FIND_TYPE_EMAIL://邮箱大类
                            if (resp.getResult().getType() == FIND_TYPE_EMAIL) {//邮箱大类中的邮箱类
                                setVerCodeViewBySendType(FIND_TYPE_EMAIL, 0, null);
                            }
                            bindAccount = resp.getResult().getEmail();
                            break;
                        case FIND_TYPE_ACC://账号名大类
                            // For an account name, userName stays empty unless the server type is
                            // 1 or 2, which leaves bindAccount empty.
                            String userName = "";
                            if (resp.getResult().getType() == FIND_TYPE_PHONE) {//账号名大类中的手机类
                                userName = resp.getResult().getPhone();
                            } else if (resp.getResult().getType() == FIND_TYPE_EMAIL) {//账号名大类中的邮箱类
                                userName = resp.getResult().getEmail();
                            }
                            bindAccount = userName;
                            setVerCodeViewBySendType(FIND_TYPE_ACC, resp.getResult().getType(), bindAccount);
                            break;
                    }
                }
            } else {
                // An empty server message shows nothing, so the user gets no feedback in that
                // case.
                if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
                    AlertDialog dialog = DialogUtils.createAlertDialog(FindPwdActivity.this, "提示", resp.getMessage(), 0);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Reply to a code request; only a successful event code starts the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerCodeEvent(VerCodeEvent event) {
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            //120秒倒计时
            timeCountHelper = new TimeCountHelper(REGISTER_TIME, 1000, new TimeCountHelper.OnTimeCountHelperListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnCode.setClickable(false);
                    // Integer division drops the fraction, so 119500 ms remaining shows "119 秒".
                    btnCode.setText(String.format("%s 秒", millisUntilFinished / 1000));
                    btnCode.setBackgroundResource(R.drawable.uenable_gray);
                }

                @Override
                public void onFinish() {
                    // Restores the label, clickability and blue background that onTick replaced.
                    btnCode.setText("获取验证码");
                    btnCode.setClickable(true);
                    btnCode.setBackgroundResource(R.drawable.bg_blue_oval_6);
                }
            });
            // The helper is kept in a field so onDestroy can cancel it.
            timeCountHelper.start();
        }
    }

    /**
     * Final step: a successful check returns a key that is handed to ResetPwdActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidAccountAndCodeEvent(ValidAccountAndCodeEvent event) {
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            ValidAccountAndCodeResp resp = event.getResp();
            if (resp.getCode() == 0) {
                ValidAccountAndCodeResp.ResultBean resultBean = resp.getResult();
                if (resultBean != null) {
                    String resultKey = resultBean.getKey();
                    //跳转到重置密码页面
                    Intent intent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
                    // The reset screen receives the server key under KEY_DATA and the bound
                    // address under KEY_ACCOUNT.
                    intent.putExtra("KEY_DATA", resultKey);
                    intent.putExtra("KEY_ACCOUNT", bindAccount);
                    // No finish() is called, so this screen stays on the back stack under the
                    // reset screen.
                    startActivity(intent);
                }
            } else {
                if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
                    AlertDialog dialog = DialogUtils.createAlertDialog(FindPwdActivity.this, "提示", resp.getMessage(), 0);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    dialog.show();
                }
            }
        }
    }
}
