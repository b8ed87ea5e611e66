/*
 * Lets the user change their password. save, a public View handler, checks the three fields
 * locally and then calls updatePwd, which posts the old and new password with the access token. On
 * code 0 it logs the change and shows a dialog, and its OK button opens LoginActivity, marks the
 * stored user as logged out and closes this screen; other codes show the server's message. Fields
 * are filled in initView, which onCreate calls after setting the layout.
 */
package com.mibetia.mathfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request.Method;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.UpdatePwdResp;
import com.mibetia.mathfun.http.GsonRequest;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.SoftKeyboardUtil;
import com.mibetia.mathfun.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
    /**
     * Filled in initView and read only in save.
     */
    private EditText etPwdOld, etPwdNew, etPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_phone);
        initView();
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("修改密码");
        setSupportActionBar(mToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        etPwdOld = findViewById(R.id.change_pwd_old);
        etPwdNew = findViewById(R.id.change_pwd_new);
        etPwdAgain = findViewById(R.id.change_pwd_again);
    }

    public void save(View view) {
        final String pwdOld = etPwdOld.getText().toString().trim();
        final String pwdNew = etPwdNew.getText().toString().trim();
        final String pwdAgain = etPwdAgain.getText().toString().trim();
        // Checks run in order (any empty field, then a mismatch, then length), and only the first
        // failing check shows its toast and stops.
        if (StringUtils.isNullOrEmpty(pwdOld)
                || StringUtils.isNullOrEmpty(pwdNew)
                || StringUtils.isNullOrEmpty(pwdAgain)) {
            toast("请检查信息是否填写完整");
            return;
        }
        if (!pwdNew.equals(pwdAgain)) {
            toast("请确认两次输入密码相同！");
            return;
        }
        // Length is measured after trimming and 6 to 16 is inclusive: "abc12" (5 characters) is
        // rejected, 16 characters pass, 17 are rejected.
        if (pwdNew.length() < 6 || pwdNew.length() > 16) {
            toast("密码长度为6-16位！");
            return;
        }
        // updatePwd only queues the request, so the keyboard is hidden at once, before any
        // response arrives.
        updatePwd(pwdOld, pwdNew);
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    // 请求修改密码
    private void updatePwd(String pwdOld, String pwdNew) {
        DialogUtils.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = prefs.getMoocServerUrl() + "/moocapi/user/updatePassword";
        params.put("access_token", prefs.getAccessToken());
        params.put("oldPassword", pwdOld);
        params.put("newPassword", pwdNew);
        GsonRequest<UpdatePwdResp> request = new GsonRequest<>(Method.POST,
                url,
                UpdatePwdResp.class, params,
                resp -> {
                    DialogUtils.dismissProgressDialog();
                    // Any exception thrown while handling the response, including while building
                    // the dialog, is caught here and only its stack trace is printed.
                    try {
                        if (resp.getCode() == 0) {
                            // 存储修改密码的log
                            InterfaceRequestManager.saveLog(prefs.getUserId(), "10", "1004", "App端操作，修改密码成功！");
                            // Only the OK button leads to the logout steps below.
                            new AlertDialog.Builder(this).setTitle("提示").setMessage(
                                    "密码修改成功，你需要使用新密码重新登录!").setPositiveButton(R.string.ok,
                                    (dialog, which) -> {
                                Intent intent = new Intent(ChangePwdActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                // The stored state is set to logged out after LoginActivity is
                                // started and before this screen finishes, and App.checkedPosition
                                // is reset to 0.
                                prefs.setUserStateLogout();
                                App.checkedPosition = 0;
                                finish();
                            }).show();
                        } else if (StringUtils.isNullOrEmpty(resp.getMessage())) {
                        } else {
                            toast(resp.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> DialogUtils.dismissProgressDialog());
        // Uses the queue inherited from BaseActivity, while CallbackActivity gets its queue from
        // RequestManager.
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
