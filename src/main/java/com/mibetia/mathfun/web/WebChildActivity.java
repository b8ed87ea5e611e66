/*
 * Shows one web page full screen, locked to landscape unless the intent asks for portrait, with a
 * failure banner when there is no network or the main page fails to load. onCreate reads the URL,
 * title and flags from the intent. initView then builds the web view, exposes a JsCallObj to page
 * scripts under the name MathFun, wires the chrome and view clients and loads the page. Lifecycle
 * callbacks pause and resume the web view and background music and record the last callback in
 * state, which onCloseEvent reads so that only a resumed screen is finished. EventBus events,
 * delivered on the main thread, close the screen, set its title, re-hide the navigation bar and
 * ask the page to reload user info or its location.
 */
package com.mibetia.mathfun.web;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.JsCallObj;
import com.mibetia.mathfun.bean.event.CloseEvent;
import com.mibetia.mathfun.bean.event.LocationReloadEvent;
import com.mibetia.mathfun.bean.event.ReloadUserEvent;
import com.mibetia.mathfun.bean.event.StateBarEvent;
import com.mibetia.mathfun.bean.event.TitleEvent;
import com.mibetia.mathfun.helper.SoftKeyBoardListener;
import com.mibetia.mathfun.utils.NavigationBarUtil;
import com.mibetia.mathfun.utils.NetWorkUtil;
import com.mibetia.mathfun.utils.SoftKeyboardUtil;
import com.mibetia.mathfun.utils.SystemUIVisibilityUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebChildActivity extends BaseActivity {

    /**
     * Intent extra keys: KEY_URL and KEY_TITLE are read as strings, and KEY_TOOLBAR and
     * KEY_PORTRAIT as booleans defaulting to false.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TOOLBAR = "KEY_TOOLBAR";
    public static final String KEY_PORTRAIT = "portrait";
    public static final String KEY_PDF = "KEY_PDF";

    private X5WebView webView;
    private String pageUrl;
    private LinearLayout llFail, llWeb;
    private JsCallObj jsCallObj = null;
    private ProgressBar progressBar;
    private String pageTitle = "";
    private boolean isShowToolbar = true;
    private boolean isPortrait = false;
    /**
     * Last lifecycle callback seen, one of the STATE_ constants; it stays 0 until onStart runs.
     */
    private int state = 0;
    private static final int STATE_START = 1;
    private static final int STATE_RESUME = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_RESTART = 5;
    private static final int STATE_DESTORY = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        NavigationBarUtil.hide(getWindow());
        // Landscape is requested from creation; onResume switches to portrait when the isPortrait
        // extra is set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            //固定为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_web_child);
        if (getIntent() != null) {
            pageUrl = getIntent().getStringExtra(KEY_URL);
            pageTitle = getIntent().getStringExtra(KEY_TITLE);
            isShowToolbar = getIntent().getBooleanExtra(KEY_TOOLBAR, false);
            isPortrait = getIntent().getBooleanExtra(KEY_PORTRAIT, false);
        }
        setTitle(pageTitle);
        initView();
        // Registered after initView so that event handlers, which use jsCallObj and the window,
        // find them set up.
        EventBus.getDefault().register(this);
    }

    protected void initView() {
        llWeb = findViewById(R.id.layout_web_child);
        llFail = findViewById(R.id.layout_page_failed_banner_detail);
        FrameLayout layout = findViewById(R.id.child_content);
        progressBar = findViewById(R.id.web_progress);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar serves as the action bar, with its up arrow calling onBackPressed, but it is
        // kept hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        toolbar.setVisibility(View.GONE);

        // Built with the activity as its context, so dialogs built on webView.getContext(), as in
        // onReceivedError, get an activity context.
        webView = new X5WebView(this, null);
        layout.addView(webView);
        jsCallObj = new JsCallObj(webView);
        // Page scripts reach jsCallObj's exposed methods through a global object named MathFun.
        webView.addJavascriptInterface(jsCallObj, "MathFun");

        // The video parameters are set only when the extension object is available; otherwise this
        // block is skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏；不设置默认false，
            data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

            webView.setWebChromeClient(new MyWebChromeClient(this, progressBar){
                @Override
                public void onShowCustomView(View myVideoView, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                    // The base class puts the video overlay on the decor view first; only then are
                    // the system bars hidden for fullscreen playback.
                    super.onShowCustomView(myVideoView, customViewCallback);
                    SystemUIVisibilityUtil.hideSystemUI(getWindow().getDecorView());
                }

                @Override
                public void onHideCustomView() {
                    // The overlay is removed before the system bars are shown again.
                    super.onHideCustomView();
                    SystemUIVisibilityUtil.showSystemUI(getWindow().getDecorView());
                }
            });
            webView.setWebViewClient(new MyWebViewClient(pageUrl, progressBar) {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    // Every page start clears a banner left by an earlier error or by a missing
                    // network in initView or refresh.
                    llWeb.setVisibility(View.VISIBLE);
                    llFail.setVisibility(View.GONE);

                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    // Only the page itself failing shows the banner; a failed image or script doesn't.
                    if (!webResourceRequest.isForMainFrame()) {
                        return;
                    }
                    // The banner replaces the web area, and a modal dialog shows the error code
                    // and description joined by a colon.
                    llWeb.setVisibility(View.GONE);
                    llFail.setVisibility(View.VISIBLE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebChildActivity.this.webView.getContext());
                    builder.setTitle("提示");
                    builder.setMessage(webResourceError.getErrorCode()+"："+webResourceError.getDescription());
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
            });

        // Back key presses on the web view step back through its history and are consumed. With no
        // history the key is not consumed and reaches onBackPressed, which finishes the activity.
        webView.setOnKeyListener((view, keyCode, keyEvent) ->{
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }
            return false;
        });
        // Without a connection the page is never requested; the banner and a toast appear, and
        // refresh can retry later.
        if (NetWorkUtil.netWorkConnection(this)) {
            webView.loadUrl(pageUrl);
        } else {
            llWeb.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
            Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show();
        }

        // The navigation bar is hidden again on every keyboard show and hide; the reported height
        // is not used.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                NavigationBarUtil.hide(getWindow());
            }

            @Override
            public void keyBoardHide(int height) {
                NavigationBarUtil.hide(getWindow());
            }
        });
    }

    /**
     * Its View parameter is not read. The intent's URL is reloaded only when a connection exists;
     * otherwise only a toast appears.
     */
    public void refresh(View view) {
        if (NetWorkUtil.netWorkConnection(this)) {
            llFail.setVisibility(View.GONE);
            llWeb.setVisibility(View.VISIBLE);
            webView.loadUrl(pageUrl);
        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same history rule as the key listener, so both the toolbar arrow and system
        // back step back before closing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, on API 19 or later, the immersive flags are set
        // again: the layout extends under the bars, both bars are hidden, and IMMERSIVE_STICKY
        // lets a swipe show them briefly before they hide again.
        if(hasFocus&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |//全屏
                    View.SYSTEM_UI_FLAG_FULLSCREEN |//隐藏状态栏
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        state = STATE_START;
        // Background music starts on each start when enabled in prefs, and onPause stops it, so it
        // plays only while the screen is in the foreground.
        if (prefs.getMusicEnable()) {
            jsCallObj.playBackgroundMusic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        state = STATE_STOP;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view and its timers are paused along with the music; onResume resumes the web
        // view and timers.
        jsCallObj.stopBackgroundMusic();
        webView.onPause();
        webView.pauseTimers();
        state = STATE_PAUSE;
    }

    @Override
    public void onResume() {
        // Tablets are forced back to sensor landscape first. isPortrait is checked afterwards and
        // wins, so a portrait request holds on tablets as well.
        if(App.isTabletDevice() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            //固定为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // Any soft keyboard left open is closed each time the screen returns.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        state = STATE_RESUME;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        state = STATE_RESTART;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the subscriber is unregistered so no later
        // event reaches the destroyed activity.
        webView.removeAllViews();
        webView.destroy();
        EventBus.getDefault().unregister(this);
        state = STATE_DESTORY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        if (event.getClose()) {
            // Only a resumed screen is finished. With state at STATE_PAUSE, STATE_STOP or
            // STATE_RESTART, or still 0, the close event leaves the activity open.
            if (state != STATE_STOP && state != STATE_RESTART)
                if (state == STATE_RESUME) {
                    finish();
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleEvent(TitleEvent event) {
        setTitle(event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateBarEvent(StateBarEvent event) {
        // Only code 0 acts and any other code is ignored; the next two handlers also do nothing
        // while jsCallObj is null.
        if (event.getCode() == 0)
            NavigationBarUtil.hide(getWindow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUserEvent(ReloadUserEvent event) {
        if (event.getCode() == 0)
            if (jsCallObj != null)
                jsCallObj.reloadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReloadEvent(LocationReloadEvent event) {
        if (event.getCode() == 0)
            if (jsCallObj != null)
                jsCallObj.locationReload();
    }

}
