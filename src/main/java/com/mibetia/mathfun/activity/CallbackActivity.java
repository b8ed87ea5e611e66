/*
 * Collects feedback from the user and posts it to the server. The submit click validates the
 * contact and the content, locks the button and shows a progress dialog, then sends a Volley POST
 * with the feedback and session values from the inherited prefs. Both the success and the error
 * listener restore the button and close the dialog, and only a success code closes the screen. The
 * three view fields are the state shared between the click handler and those callbacks.
 */
package com.mibetia.mathfun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.BaseResp;
import com.mibetia.mathfun.http.GsonRequest;
import com.mibetia.mathfun.http.RequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class CallbackActivity extends BaseActivity {

    /**
     * Set once in initView and read later by the click listener and both request callbacks.
     */
    private EditText etContact, etContent;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_phone);
        initView();
    }

    /**
     * Must run after setContentView, since every lookup here searches the layout set in onCreate.
     */
    protected void initView() {

        etContact = findViewById(R.id.callback_contact);
        etContent = findViewById(R.id.callback_content);
        btnCommit = findViewById(R.id.callback_commit);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("建议反馈");
        setSupportActionBar(mToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a field holding only spaces counts as empty.
                String contact = etContact.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(contact)) {
                    toast("请填写您的联系方式！");
                    return;
                }
                // The contact passes if either check accepts it, so a phone number that fails
                // isEmail still passes through isMobile.
                if (!StringUtils.isMobile(contact) && !StringUtils.isEmail(contact)) {
                    toast("请检查邮箱或手机号是否正确填写！");
                    return;
                }
                if (StringUtils.isNullOrEmpty(content)) {
                    toast("请输入您想反馈的建议！");
                    return;
                }

                // Disabling and greying the button while the request is in flight stops repeated
                // taps from sending the same feedback twice; each listener below undoes all three
                // changes.
                btnCommit.setEnabled(false);
                btnCommit.setText("提交中……");
                btnCommit.setBackgroundResource(R.drawable.bg_gray_oval_6);
                DialogUtils.showProgressDialog(CallbackActivity.this);

                // The user name, tokens and server URL all come from the inherited prefs, so the
                // request carries whatever session values are stored there.
                Map<String, String> params = new HashMap<>();
                params.put("userName", prefs.getUserName());
                params.put("token", prefs.getAppToken());
                params.put("suggestions", content);
                params.put("contactInfo", contact);
                params.put("access_token", prefs.getAccessToken());

                GsonRequest<BaseResp> request = new GsonRequest<>(Method.POST,
                        prefs.getMoocServerUrl() + "/moocapi/feedBack/create", BaseResp.class, params,
                        new Response.Listener<BaseResp>() {
                            @Override
                            public void onResponse(BaseResp resp) {
                                // The button is reset before the code is checked, so it is usable
                                // again whatever the server answered.
                                btnCommit.setEnabled(true);
                                btnCommit.setText("提交");
                                btnCommit.setBackgroundResource(R.drawable.bg_blue_oval_6);
                                DialogUtils.dismissProgressDialog();
                                // Only code 0 counts as success: it thanks the user and finishes.
                                // Any other code shows the server's message, or nothing when that
                                // message is empty.
                                if (resp.getCode() == 0) {
                                    toast("感谢您的意见反馈");
                                    finish();
                                } else {
                                    if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
                                        toast(resp.getMessage());
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley calls this on network failures and error HTTP statuses;
                                // the form keeps its text so the user can submit again.
                                btnCommit.setEnabled(true);
                                btnCommit.setText("提交");
                                btnCommit.setBackgroundResource(R.drawable.bg_blue_oval_6);
                                toast("提交失败！");
                                DialogUtils.dismissProgressDialog();
                            }
                        });
                // The request runs asynchronously on the shared queue from RequestManager, built
                // with the application context rather than this activity.
                RequestManager.getInstance(App.getCtx()).getQueue()
                        .add(request);
            }
        });

    }
}
