/*
 * Runs the login screen. It offers account-and-password, phone-and-code, visitor and third-party
 * sign-in through the share SDK. Each path ends in an InterfaceRequestManager call whose answer
 * comes back as an EventBus event, handled by the @Subscribe methods on the main thread. Those
 * events are only received between onStart and onStop, because the activity registers and
 * unregisters there. The checkedPath field records which tab is open and decides what the login
 * button does. The third-party path is a chain: permission request, SDK authorization into
 * authListener, checkThirdAndRegister, then onCheckThirdRegisterEvent passes the returned account
 * to checkLogin, so it finishes in onCheckLoginEvent like the password and visitor paths.
 */
package com.mibetia.mathfun.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.CheckLoginResp;
import com.mibetia.mathfun.bean.CheckThirdRegister;
import com.mibetia.mathfun.bean.event.CheckLoginEvent;
import com.mibetia.mathfun.bean.event.CheckThirdRegisterEvent;
import com.mibetia.mathfun.bean.event.ReloadUserEvent;
import com.mibetia.mathfun.bean.event.VerCodeEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.CheckInstallAppUtil;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.ImageUtil;
import com.mibetia.mathfun.utils.SoftKeyboardUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.utils.TimeCountHelper;
import com.mibetia.mathfun.web.WebThemeActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final int CHECKED_PATH_ACC = 1;
    private static final int CHECKED_PATH_PHONE = 2;
    /**
     * Holds CHECKED_PATH_ACC or CHECKED_PATH_PHONE. The start value 0 matches neither, so the
     * login button would do nothing until onCreate selects the account tab.
     */
    private int checkedPath = 0;
    /**
     * Obtained and configured in onCreate. The permission callback and onActivityResult both rely
     * on it being set by then.
     */
    private UMShareAPI umShareAPI;

    private ImageView imgBg;
    private EditText etUser, etPwd;
    private EditText etPhone, etCode;
    private LinearLayout llAcc, llPhone;
    private TextView tvTitle, tvByAcc, tvByPhone;
    private TextView tvVisitor;
    private Button btnLogin, btnCode;
    private ImageView imgLoginWx, imgLoginQQ;
    private CheckBox cbPrivacy;

    /**
     * Counts taps on the title toward the server-address dialog. Only that dialog's three buttons
     * reset it to 0, so closing the dialog any other way leaves it at 8 or more, and the next tap
     * reopens the dialog at once.
     */
    private int times;
    /**
     * Replaced with a new countdown each time a code send succeeds. onDestroy cancels the current
     * one.
     */
    private TimeCountHelper timeCountHelper;

    /**
     * Receives the share SDK's authorization result for both platforms. A progress dialog is shown
     * on start and dismissed on completion, error and cancel.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DialogUtils.showProgressDialog(LoginActivity.this, "开始授权");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DialogUtils.dismissProgressDialog();
            // Reads the avatar and nickname from the SDK's map under the keys "iconurl" and
            // "name".
            String headurl = data.get("iconurl");
            String nick = data.get("name");

            // Adds to the SDK's own map rather than a copy. The whole map, SDK entries included,
            // becomes the checkThirdAndRegister payload.
            data.put("type", platform.toString());
            data.put("userType", "4");
            // The avatar and nickname are re-keyed as iconUrl and nickName only when non-empty, so
            // an absent value sends no key rather than an empty one.
            if (!StringUtils.isNullOrEmpty(headurl)) {
                data.put("iconUrl", headurl);
            }
            if (!StringUtils.isNullOrEmpty(nick)) {
                data.put("nickName", nick);
            }
            // A fresh progress dialog covers the server round trip. Its answer arrives as a
            // CheckThirdRegisterEvent.
            DialogUtils.showProgressDialog(LoginActivity.this);
            InterfaceRequestManager.checkThirdAndRegister(LoginActivity.this, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DialogUtils.dismissProgressDialog();
            toast(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DialogUtils.dismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the share SDK to authorize when user info is fetched. The config is applied
        // before any getPlatformInfo call can happen.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI = UMShareAPI.get(this);
        umShareAPI.setShareConfig(config);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        // toolbar上的返回键
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow follows the same path as the system back key, which hides the
        // keyboard before finishing.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        imgBg = findViewById(R.id.login_bg);
        etUser = findViewById(R.id.login_username);
        etPwd = findViewById(R.id.login_nickname);
        btnLogin = findViewById(R.id.login);
        tvTitle = findViewById(R.id.title);
        tvByAcc = findViewById(R.id.login_by_acc);
        tvByPhone = findViewById(R.id.login_by_phone);
        llAcc = findViewById(R.id.login_path_acc_ll);
        llPhone = findViewById(R.id.login_path_phone_ll);

        etPhone = findViewById(R.id.login_phone);
        etCode = findViewById(R.id.login_code);
        btnCode = findViewById(R.id.btn_code);
        tvVisitor = findViewById(R.id.login_visitor);

        cbPrivacy = findViewById(R.id.login_checkbox);

        imgLoginWx = findViewById(R.id.login_wx);
        imgLoginQQ = findViewById(R.id.login_qq);
        TextView tvRegister = findViewById(R.id.login_register);
        TextView tvFindPwd = findViewById(R.id.login_find_pwd);

        btnLogin.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvByAcc.setOnClickListener(this);
        tvByPhone.setOnClickListener(this);

        btnCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvVisitor.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        imgLoginWx.setOnClickListener(this);
        imgLoginQQ.setOnClickListener(this);

        // The checkbox starts from the stored privacy flag. Its listener writes every change back,
        // and the login gates read the stored flag, not the checkbox.
        if (prefs.isPrivacy()) {
            cbPrivacy.setChecked(true);
        } else {
            cbPrivacy.setChecked(false);
        }
        cbPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.setIsPrivacy(isChecked));

        // Pre-fills the account field with the stored user name, so a returning user usually only
        // types the password.
        if (!StringUtils.isNullOrEmpty(prefs.getUserName())) {
            etUser.setText(prefs.getUserName());
        }

        // Decodes the background through ImageUtil rather than setting the drawable directly.
        imgBg.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.bg_login));
        // Has to run after the views above are found, since setCheckLoginPath recolours and shows
        // them.
        setCheckLoginPath(CHECKED_PATH_ACC);
    }

    /**
     * 输入账号或手机号和密码登录
     */
    public void loginByAcc() {
        // Unlike the phone fields, the account and password are not trimmed; spaces count toward
        // the password length.
        String usName = etUser.getText().toString();
        String psWord = etPwd.getText().toString();
        // Checks run in a fixed order: privacy consent, then account, then password, then length.
        // Only the first failing check shows a dialog.
        if (!prefs.isPrivacy()) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "您需要阅读并同意《用户协议》!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return;
        }
        if (StringUtils.isNullOrEmpty(usName)) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "请输入手机号或账号!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return;
        }
        if (StringUtils.isNullOrEmpty(psWord)) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "请输入密码!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return;
        }
        // The limit is inclusive. A 5-character password fails, 6 and 20 pass, and 21 fails.
        if (psWord.length() >= 6 && psWord.length() <= 20) {
            // The button stays disabled until onCheckLoginEvent re-enables it, which blocks a
            // double submit while the request is out.
            btnLogin.setEnabled(false);
            DialogUtils.showProgressDialog(this);
            // Marks this as a non-third-party login. onCheckThirdRegisterEvent sets the same flag
            // to true.
            prefs.setIsThirdLaunch(false);
            // The empty second argument is the unionId slot, which the third-party path fills in.
            InterfaceRequestManager.checkLogin(this, usName, "", psWord);
        } else {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "密码长度6~20位!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }

    /**
     * 输入手机号和验证码登录
     */
    private void loginByPhone() {
        // Trims both values, so pasted numbers or codes with surrounding spaces still validate.
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Phone validity is judged by StringUtils.isMobile here, while getVerCode uses its own
        // length-and-prefix test.
        if (!StringUtils.isMobile(phone)) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "请检查手机号填写是否正确!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return;
        }
        if (StringUtils.isNullOrEmpty(code)) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "请填写验证码！", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return;
        }
        // Unlike the account path, no progress dialog is shown and the button is not disabled
        // before this request.
        prefs.setIsThirdLaunch(false);
        InterfaceRequestManager.loginByPhoneCode(this, phone, code);
    }

    /**
     * Resets both tabs, then highlights and shows only the chosen one. Any value other than the
     * two constants leaves both panels hidden.
     */
    private void setCheckLoginPath(int checkedPath) {
        setAllLoginPathNormal();
        this.checkedPath = checkedPath;
        switch (this.checkedPath) {
            case CHECKED_PATH_ACC:
                tvByAcc.setTextColor(ContextCompat.getColor(this, R.color.white));
                llAcc.setVisibility(View.VISIBLE);
                break;
            case CHECKED_PATH_PHONE:
                tvByPhone.setTextColor(ContextCompat.getColor(this, R.color.white));
                llPhone.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Restores both tab labels to the unselected colour and hides both input panels.
     */
    private void setAllLoginPathNormal() {
        tvByAcc.setTextColor(ContextCompat.getColor(this, R.color.tv_blue_white));
        tvByPhone.setTextColor(ContextCompat.getColor(this, R.color.tv_blue_white));
        llAcc.setVisibility(View.GONE);
        llPhone.setVisibility(View.GONE);
    }

    /**
     * 获取手机号验证码
     */
    private void getVerCode() {
        String phone = etPhone.getText().toString().trim();
        // Accepts exactly 11 characters starting with "1". A 10-character or 12-character string,
        // or one starting with another digit, gets the error dialog.
        if (phone.length() == 11 && phone.startsWith("1")) {
            // On success, the result arrives as a VerCodeEvent, which starts the resend countdown.
            InterfaceRequestManager.sendPhoneVerCode(this, phone, 1);
        } else {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "请检查手机号填写是否正确!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not stay up over the previous screen.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here and is undone in onStop, so answers posted while the screen is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Also removes any progress dialog left showing when the screen stops.
        DialogUtils.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown would go on ticking on this screen's views.
        if (timeCountHelper != null) {
            timeCountHelper.cancel();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so it can complete an authorization that
        // returned through this activity.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 and 124 are the request codes used by getUserInfoFromQQ and getUserInfoFromWX. The
        // platform fetch starts for the matching code without reading grantResults.
        switch (requestCode) {
            case 123:
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case 124:
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckLoginEvent(CheckLoginEvent event) {
        // Runs for every outcome, so the button disabled in loginByAcc comes back whether the
        // login worked or not.
        btnLogin.setEnabled(true);
        int code = event.getCode();
        // Code 0 means the request completed. A non-zero code shows a generic failure dialog
        // instead.
        if (code == 0) {
            CheckLoginResp loginResp = event.getLoginResp();
            // A refused login also arrives here; checkLogin shows the server's message for it.
            if (loginResp != null && loginResp.getCode() == 200) {
                CheckLoginResp.ResultBean result = loginResp.getResult();
                // Saves the returned user before posting ReloadUserEvent, so subscribers reloading
                // on that event read the new user.
                prefs.saveUserInfo(result);
                SoftKeyboardUtil.hideSoftKeyboard(this);
                toast("登录成功！");
                EventBus.getDefault().post(new ReloadUserEvent(0));
                // The screen closes only on a server code of 200. Any other server code leaves the
                // user on the form.
                finish();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("提示");
            builder.setMessage("抱歉，登录失败，请稍后重试！");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create();
            builder.show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckThirdRegisterEvent(CheckThirdRegisterEvent event) {
        int code = event.getCode();
        // A completed request with a null body shows nothing. A body whose result is null gets the
        // authorization-failed toast.
        if (code == 0) {
            CheckThirdRegister checkThirdRegister = event.getCheckThirdRegister();
            if (checkThirdRegister != null) {
                CheckThirdRegister.ResultBean result = checkThirdRegister.getResult();
                if (result == null) {
                    toast("授权登录失败！");
                } else {
                    // Sets the flag before checkLogin, so the saved login is recorded as
                    // third-party.
                    prefs.setIsThirdLaunch(true);
                    String account = result.getAccount();
                    String passWord = result.getPassword();
                    // The server's userName field is sent as the unionId argument, paired with the
                    // returned account and password.
                    String unionId = result.getUserName();
                    String thIconUrl = result.getThIconUrl();
                    if (!StringUtils.isNullOrEmpty(thIconUrl)) {
                        prefs.setThPhoto(thIconUrl);
                    }
                    // Hands over to the ordinary login request. Its answer goes to
                    // onCheckLoginEvent.
                    InterfaceRequestManager.checkLogin(this, account, unionId, passWord);
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("提示");
            builder.setMessage("抱歉，登录失败，请稍后重试！");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create();
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerCodeEvent(VerCodeEvent event) {
        // Dismisses any progress dialog, whether the send worked or not. A failed send starts no
        // countdown, so the button stays usable.
        DialogUtils.dismissProgressDialog();
        int code = event.getCode();
        if (code == 0) {
            //倒计时开始
            timeCountHelper = new TimeCountHelper(60000, 1000, new TimeCountHelper.OnTimeCountHelperListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnCode.setClickable(false);
                    // Uses integer division, so 59500 ms left shows as "59 秒".
                    btnCode.setText(String.format("%s 秒", (millisUntilFinished / 1000)));
                    btnCode.setBackgroundResource(R.drawable.uenable_gray);
                }

                @Override
                public void onFinish() {
                    btnCode.setText("获取验证码");
                    btnCode.setClickable(true);
                    btnCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    btnCode.setBackgroundResource(R.drawable.bg_blue_oval_6);
                }
            });
            timeCountHelper.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:// 登录
                // The login button does different work for each tab. With checkedPath at neither
                // constant, it does nothing.
                switch (checkedPath) {
                    case CHECKED_PATH_ACC:
                        loginByAcc();
                        break;
                    case CHECKED_PATH_PHONE:
                        loginByPhone();
                        break;
                }
                break;
            case R.id.login_wx:// 微信登录
                getUserInfoFromWX();
                break;
            case R.id.login_qq:// QQ登录
                getUserInfoFromQQ();
                break;
            case R.id.login_register:// 立即注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_find_pwd:// 立即找回
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            // Each tap on the title counts toward opening the server-address dialog in changeUrl.
            case R.id.title:
                changeUrl();
                break;
            case R.id.login_visitor:
                // The visitor login goes straight to checkLogin with fixed credentials, skipping
                // the privacy and field checks. Its answer also arrives in onCheckLoginEvent.
                DialogUtils.showProgressDialog(this);
                InterfaceRequestManager.checkLogin(this, "visitorStu", "", "111111");
                break;
            case R.id.login_by_acc:
                setCheckLoginPath(CHECKED_PATH_ACC);
                break;
            case R.id.login_by_phone:
                setCheckLoginPath(CHECKED_PATH_PHONE);
                break;
            case R.id.btn_code://获取验证码
                getVerCode();
                break;
        }
    }

    private void getUserInfoFromQQ() {
        // Checks privacy consent before the QQ client check, so a user who has not agreed sees the
        // agreement dialog even when the client is missing.
        if (!prefs.isPrivacy()) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "您需要阅读并同意《用户协议》!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return;
        }
        if (!CheckInstallAppUtil.isQQClientAvailable(this)) {
            toast("对不起，您需要安装QQ后才能使用该功能！");
            return;
        }
        // 判断手机系统的版本 即API大于等于23 就是安卓6.0或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 123;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        } else {
            umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
        }
    }

    private void getUserInfoFromWX() {
        // Follows the same gate order as getUserInfoFromQQ: privacy consent, then the
        // client-installed check.
        if (!prefs.isPrivacy()) {
            AlertDialog alertDialog = DialogUtils.createAlertDialog(this, "提示", "您需要阅读并同意《用户协议》!", 0);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return;
        }
        if (!CheckInstallAppUtil.isWeixinAvilible(this)) {
            toast("对不起，您需要安装微信后才能使用该功能！");
            return;
        }
        // 判断手机系统的版本 即API大于等于23 就是安卓6.0或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 124;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        } else {
            umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        }
    }

    private void changeUrl() {
        // Taps 1 to 7 do nothing. Tap 8 and any further tap show the dialog until one of its
        // buttons sets times back to 0.
        times++;
        if (times >= 8) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .create();
            alertDialog.setTitle("默认地址修改");
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView tvApi = new TextView(this);
            tvApi.setText("api地址");
            final EditText etApi = new EditText(this);
            // Each field is pre-filled with the address now stored, so the user edits rather than
            // retypes it.
            etApi.setText(prefs.getServerUrl());
            etApi.setSingleLine();
            linearLayout.addView(tvApi);
            linearLayout.addView(etApi);

            TextView tvWeb = new TextView(this);
            tvWeb.setText("web地址");
            final EditText etWeb = new EditText(this);
            etWeb.setText(prefs.getWebServerUrl());
            etWeb.setSingleLine();
            linearLayout.addView(tvWeb);
            linearLayout.addView(etWeb);

            TextView tvMooc = new TextView(this);
            tvMooc.setText("mooc地址");
            final EditText etMooc = new EditText(this);
            etMooc.setText(prefs.getMoocServerUrl());
            etMooc.setSingleLine();
            linearLayout.addView(tvMooc);
            linearLayout.addView(etMooc);
            alertDialog.setView(linearLayout);
            // The two preset buttons overwrite all three stored addresses at once and ignore
            // whatever is typed in the fields.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "生产", (dialog, which) -> {
                prefs.setServerUrl("http://203.0.113.10:8085");
                prefs.setWebServerUrl("http://www.prod-web.example");
                prefs.setMoocServerUrl("http://www.prod-mooc.example");
                times = 0;
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "测试", (dialog, which) -> {
                prefs.setServerUrl("http://192.168.11.10:8085");
                prefs.setWebServerUrl("http://192.168.11.10:8080");
                prefs.setMoocServerUrl("http://192.168.11.11");
                times = 0;
            });
            // Saves only the fields left non-empty. A cleared field keeps its stored address
            // rather than storing an empty one.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> {
                times = 0;
                String mooc = etMooc.getText().toString();
                if (!StringUtils.isNullOrEmpty(mooc)) {
                    prefs.setMoocServerUrl(mooc);
                }
                String web = etWeb.getText().toString();
                if (!StringUtils.isNullOrEmpty(web)) {
                    prefs.setWebServerUrl(web);
                }
                String api = etApi.getText().toString();
                if (!StringUtils.isNullOrEmpty(api)) {
                    prefs.setServerUrl(api);
                }
            });
            // Hides the keyboard however the dialog closes, since its fields may have had focus.
            alertDialog.setOnDismissListener(dialog -> SoftKeyboardUtil.hideSoftKeyboard(LoginActivity.this));
            alertDialog.show();
        }
    }

    /**
     * Opens the bundled user agreement page in WebThemeActivity with a toolbar and title.
     */
    public void userProtocol(View view) {
        Intent intent = new Intent(this, WebThemeActivity.class);
        intent.putExtra("KEY_URL", "file:///android_asset/user_protocol.html");
        intent.putExtra("KEY_TOOLBAR", true);
        intent.putExtra("KEY_TITLE", "用户协议");
        startActivity(intent);
    }

    /**
     * Opens the bundled privacy statement in WebThemeActivity, using the same extras as
     * userProtocol.
     */
    public void privacyStatement(View view) {
        Intent intent = new Intent(this, WebThemeActivity.class);
        intent.putExtra("KEY_URL", "file:///android_asset/privacy_statement.html");
        intent.putExtra("KEY_TOOLBAR", true);
        intent.putExtra("KEY_TITLE", "隐私政策");
        startActivity(intent);
    }
}
