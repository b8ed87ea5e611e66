/*
 * Lets the user choose a new password for an account and then sends them to login. onCreate reads
 * a key and an account from the launching Intent and finds the two password fields. resetCommit
 * checks the fields and sends the request through InterfaceRequestManager. The reply comes back as
 * a ResetPasswordEvent on the EventBus and is handled in onResetPasswordEvent. The subscription
 * only lives between onStart and onStop, so a reply posted while the activity is stopped is not
 * delivered to it.
 */
package com.mibetia.mathfun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.BaseResp;
import com.mibetia.mathfun.bean.event.ResetPasswordEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPwdActivity extends BaseActivity {
    /**
     * Intent extra names the launching code uses to pass the key and the account, which are
     * forwarded unchanged to resetPassword.
     */
    public final static String KEY_DATA = "KEY_DATA";
    public final static String KEY_ACCOUNT = "KEY_ACCOUNT";
    private String key, account;
    private EditText etOne, etTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(KEY_DATA);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        setContentView(R.layout.activity_reset_pwd_phone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("重置密码");
        setSupportActionBar(toolbar);
        //设置返回按钮
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        //设置返回按钮的点击事件
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        etOne = findViewById(R.id.reset_pwd_one);
        etTwo = findViewById(R.id.reset_pwd_two);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps each register matched by exactly one
        // unregister, since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes a View so it can serve as a click handler. The checks run in order: both fields
     * non-empty after trimming, both at least 6 characters, then equal. For example, "abc12" typed
     * twice fails on length before equality is ever tested.
     */
    public void resetCommit(View view) {
        String one = etOne.getText().toString().trim();
        String two = etTwo.getText().toString().trim();
        if (!StringUtils.isNullOrEmpty(one) && !StringUtils.isNullOrEmpty(two)) {
            if (one.length() < 6 || two.length() < 6) {
                toast("密码长度不能少于6位！");
                return;
            }
            if (!one.equals(two)) {
                toast("两次输入的密码不一致！");
                return;
            }
            // Nothing is returned here; the outcome arrives later through onResetPasswordEvent.
            InterfaceRequestManager.resetPassword(key, account, one);

        } else {
            toast("请填写您要设置的密码！");
        }
    }

    /**
     * Runs on the main thread so it can show dialogs directly. A non-zero event code only
     * dismisses the progress dialog, with no message to the user. A zero event code means a
     * response arrived, and the response's own code then decides success (0) or failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordEvent(ResetPasswordEvent event) {
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            BaseResp resp = event.getResp();
            if (resp.getCode() == 0) {
                // Saves the account carried by the event, not the field read from the Intent, as
                // the remembered user name.
                prefs.setUserName(event.getAccount());
                AlertDialog alertDialog = DialogUtils.createAlertDialog(this,
                        "提示", "恭喜你密码修改成功，点击确定去登录", 0);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            startActivity(new Intent(this, LoginActivity.class));
                            // Finishing after starting LoginActivity keeps Back from returning to
                            // this screen.
                            finish();
                        });
                alertDialog.show();
            } else {//失败
                // A failure with an empty message closes the progress dialog silently.
                if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
                    AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", resp.getMessage(), 0);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    alertDialog.show();
                }
            }
        }
    }

}
