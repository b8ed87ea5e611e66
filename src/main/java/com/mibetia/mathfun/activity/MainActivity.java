/*
 * Runs the app's main screen with two tabs, home and "me", switching between their fragments with
 * one FragmentManager and updating the tab bar, the toolbar and the screen orientation to match.
 * On creation it builds the views and asks the server for the latest version, and on phones it may
 * show a help dialog that opens the help web page or turns itself off through prefs. The version
 * reply arrives as an EventBus event, which is delivered only between onStart and onStop, when the
 * activity is registered. If the server version is newer, an update dialog opens, and the download
 * URL and force flag are kept in PermissionCheckUtil statics for onRequestPermissionsResult to
 * use. The selected tab lives in the static App.checkedPosition (0 for home, 4 for "me") and is
 * reapplied in every onResume.
 */
package com.mibetia.mathfun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.CheckVersionResp;
import com.mibetia.mathfun.bean.event.CheckVersionEvent;
import com.mibetia.mathfun.fragment.HomeFragment;
import com.mibetia.mathfun.fragment.MeFragment;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.http.UpdateManager;
import com.mibetia.mathfun.utils.AppInfoUtils;
import com.mibetia.mathfun.utils.DensityUtil;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.PermissionCheckUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.view.CustomToolbar;
import com.mibetia.mathfun.web.WebThemeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags given to each fragment when it is first added to R.id.content.
     */
    private final static String TAG_HOME = "home";
    private final static String TAG_ME = "me";

    private FragmentManager fragmentManager;

    /**
     * Created lazily by setMenuChecked; null means the fragment has not been added yet, which
     * setAllFragmentHide relies on.
     */
    private HomeFragment homeFragment;
    private MeFragment meFragment;

    private LinearLayout homell, mell;
    private ImageView homeimg, meimg;
    private TextView hometv, metv;

    private CustomToolbar toolbar;
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring old
        // fragments, whose references would be null here and so would be added a second time.
        super.onCreate(null);
        // Must be set before onResume calls setMenuChecked, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_main);

        initView();
        // The reply is handled in onCheckVersionEvent, which can receive it only after onStart has
        // registered this activity.
        InterfaceRequestManager.getLastVersion();

        // Shown only on phones and while the prefs flag is set; the "不再提示" button clears the flag
        // so the dialog never appears again.
        if (!App.isTabletDevice() && prefs.isShowHelp()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("提示");
            Spanned esc = null;
            // The two-argument fromHtml overload exists only from API 24 (N); older devices use
            // the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                esc = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" +
                        "欢迎使用趣味·数学探究馆，如果您有疑问，可以点击下方<span style=\"color:#FF8C00;\">‘确定’</span>按钮进入帮助中心，您也在‘我的’页面中查看帮助中心", Html.FROM_HTML_MODE_COMPACT);
            } else {
                esc = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" +
                        "欢迎使用趣味·数学探究馆，如果您有疑问，可以点击下方<span style=\"color:#FF8C00;\">‘确定’</span>按钮进入帮助中心，您也在‘我的’页面中查看帮助中心");
            }
            // A custom TextView with 10 dp padding on each side is used so that the HTML colour
            // span in the message is rendered.
            TextView tv = new TextView(this);
            tv.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10));
            tv.setText(esc);
            alertDialog.setView(tv);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", (dialog, which) -> dialog.dismiss());
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "不再提示", (dialog, which) -> {
                dialog.dismiss();
                prefs.setShowHelp(false);
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ?
                    Html.fromHtml("<span style=\"color:#FF8C00;\">确定</span>", Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml("<span style=\"color:#FF8C00;\">确定</span>"), (dialog, which) -> {
                dialog.dismiss();

                // Builds the same help URL and extras that the toolbar click in initView sends to
                // WebThemeActivity.
                String url = prefs.getMoocServerUrl() + "/mooc/helps/funmath";
                Intent intent = new Intent(MainActivity.this, WebThemeActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TOOLBAR", true);
                intent.putExtra("KEY_TITLE", "帮助中心");
                startActivity(intent);
            });
            alertDialog.show();
        }

    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means version events posted while the
        // screen is stopped are not received.
        super.onStart();
        //活动所在类注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //活动所在类解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivity1", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity1", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the tab saved in the static App.checkedPosition, so returning from another
        // screen keeps the last tab.
        setMenuChecked(App.checkedPosition);
        toolbar.setVisibility(View.VISIBLE);
        // The "me" tab always hides the toolbar; for other tabs, tablets are forced to sensor
        // landscape with the toolbar shown, and phones to portrait with it hidden.
        if (App.checkedPosition == 4) {
            toolbar.setVisibility(View.GONE);
        } else {

            if (App.isTabletDevice()) {
                // The orientation is requested only when it differs from the current request,
                // because each change can trigger a configuration change.
                Boolean isPortrait = getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if (isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                toolbar.setVisibility(View.VISIBLE);
            } else {
                Boolean isPortrait = getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                toolbar.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage permission request
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == PermissionCheckUtil.PERMISSIONS_STORAGE.length
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The download dialog opens only while a URL is still stored; the "立刻更新"
                    // handler sets it to null, so a grant after that path opens no second dialog.
                    if (!StringUtils.isNullOrEmpty(PermissionCheckUtil.downloadUrl)) {
                        updateManager = new UpdateManager(this, PermissionCheckUtil.downloadUrl);
                        updateManager.showDownloadDialog(PermissionCheckUtil.isForce);
                    }


                }
                break;
            }
            // install permission request
            case 2: {
                // Set by either download path; null if no download has started in this activity
                // instance, in which case nothing is installed.
                if (updateManager != null) {
                    updateManager.installApk();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already started finishing this activity.
        App.getCtx().exit();
        finish();
    }

    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("趣味·数学探究馆");
        // Toolbar clicks open the same help centre page as the help dialog's confirm button.
        toolbar.setOnToolbarClickListener(() -> {
            String url = prefs.getMoocServerUrl() + "/mooc/helps/funmath";
            Intent intent = new Intent(MainActivity.this, WebThemeActivity.class);
            intent.putExtra("KEY_URL", url);
            intent.putExtra("KEY_TOOLBAR", true);
            intent.putExtra("KEY_TITLE", "帮助中心");

            startActivity(intent);
        });


        homell = findViewById(R.id.main_home_ll);
        mell = findViewById(R.id.main_me_ll);

        homeimg = findViewById(R.id.main_home_img);
        meimg = findViewById(R.id.main_me_img);

        hometv = findViewById(R.id.main_home_tv);
        metv = findViewById(R.id.main_me_tv);

        // Both tab containers are routed to onClick, which tells them apart by view id.
        homell.setOnClickListener(this);
        mell.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersionEvent(CheckVersionEvent event) {
        // The progress dialog is dismissed whether or not an update is found.
        DialogUtils.dismissProgressDialog();
        // Any exception while handling the reply, such as one from a null response, is printed and
        // dropped, so no dialog appears.
        try {
            CheckVersionResp resp = event.getResp();
            if (resp.getCode() == 0) {
                CheckVersionResp.ResultBean bean = resp.getResult();
                if (bean != null) {
                    // Example: installed versionCode 5 and server number 6 open the dialog; 6 and
                    // 6 do nothing.
                    if (AppInfoUtils.getVersionCode(this) < bean.getNumber()) {
                        // These are kept statically so that onRequestPermissionsResult can open
                        // the download dialog once storage access is granted, while the update
                        // is still pending.
                        PermissionCheckUtil.downloadUrl = bean.getUrl();
                        PermissionCheckUtil.isForce = bean.isForce();
                        String downloadUrl = bean.getUrl();
                        boolean force = bean.isForce();
                        if (!StringUtils.isNullOrEmpty(downloadUrl)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("版本更新提示");
                            builder.setMessage(bean.getContent());
                            // A forced update dialog cannot be cancelled, and its negative button
                            // exits the app; an optional one has a cancel button with a null
                            // listener that only dismisses it.
                            if (bean.isForce()) {
                                builder.setCancelable(false);
                                builder.setNegativeButton("退出", (dialog, which) -> {
                                    App.getCtx().exit();
                                });
                            } else {

                                builder.setCancelable(true);
                                builder.setNegativeButton(R.string.cancel, null);
                            }
                            builder.setPositiveButton("立刻更新", (dialog, which) -> {
                                // The permission request is asynchronous, so the download dialog
                                // opens at once, and the update is no longer pending for a grant
                                // under request code 1.
                                PermissionCheckUtil.verifyStoragePermissions(MainActivity.this);

                                // Uses the local copies captured by the lambda, so clearing the
                                // static URL on the next lines does not affect this download.
                                updateManager = new UpdateManager(MainActivity.this, downloadUrl);
                                updateManager.showDownloadDialog(force);
                                PermissionCheckUtil.downloadUrl = null;

                            })
                                    .show();
                        }


                    }
                }
            } else {
                // A non-zero code shows the server message as a toast, if there is one.
                if (resp.getMessage() != null)
                    toast(resp.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMenuChecked(int position) {

        try {
            // One transaction hides every fragment, then shows or adds the selected one, and is
            // committed at the end.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            setAllMenuNormal();
            setAllFragmentHide(ft);
            // The position is stored before the switch; values other than 0 and 4 leave every
            // fragment hidden and no tab highlighted.
            App.checkedPosition = position;
            switch (position) {
                case 0:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        ft.add(R.id.content, homeFragment, TAG_HOME);
                    } else {
                        ft.show(homeFragment);
                    }
                    homeimg.setImageResource(R.drawable.ic_home_2);
                    hometv.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                    break;
                case 4:
                    if (meFragment == null) {
                        meFragment = new MeFragment();
                        ft.add(R.id.content, meFragment, TAG_ME);
                    } else {
                        ft.show(meFragment);
                    }
                    // Called on every selection, including the first, before the add is committed.
                    meFragment.onMeFragmentShow();
                    meimg.setImageResource(R.drawable.ic_me_2);
                    metv.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                    break;
            }

            // Any exception in the transaction is printed; the tab colours have already been reset
            // by then.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The null checks skip fragments that have not been created yet.
     */
    private void setAllFragmentHide(FragmentTransaction ft) {
        if (homeFragment != null)
            ft.hide(homeFragment);
        if (meFragment != null)
            ft.hide(meFragment);
    }

    /**
     * Resets both tabs to the normal colour and icon before setMenuChecked highlights the selected
     * one.
     */
    private void setAllMenuNormal() {
        hometv.setTextColor(ContextCompat.getColor(this, R.color.tv_85));
        metv.setTextColor(ContextCompat.getColor(this, R.color.tv_85));
        homeimg.setImageResource(R.drawable.ic_home_1);
        meimg.setImageResource(R.drawable.ic_me_1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_home_ll:
                setMenuChecked(0);
                // Matches onResume: the home tab shows the toolbar only on tablets.
                if (App.isTabletDevice()) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
                break;
            case R.id.main_me_ll:
                // The "me" tab needs both stored user info and an access token. Without them, a
                // non-cancellable prompt opens: cancel returns to home, and login leaves the tab
                // unchanged until onResume runs.
                if (StringUtils.isNullOrEmpty(prefs.getUserInfo()) || StringUtils.isNullOrEmpty(prefs.getAccessToken())) {
                    androidx.appcompat.app.AlertDialog dialog = DialogUtils.createAlertDialog(this, "提示", "对不起，您需要登录账号后才能使用该页面功能！", 0);
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog1, which) -> {
                        dialog1.dismiss();
                        setMenuChecked(0);
                    });
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去登录", (dialog1, which) -> {
                        dialog1.dismiss();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    setMenuChecked(4);
                    toolbar.setVisibility(View.GONE);
                }
                break;
        }
    }
}
