/*
 * Bridge object for a web view. Methods marked @JavascriptInterface are callable from page script,
 * while the unmarked ones let native code run page functions by loading javascript: URLs. Methods
 * that start activities, touch the view or post EventBus events route the work through
 * webView.post, so it runs on the view's thread. Those events (status bar, reload, title, close)
 * go to subscribers elsewhere. User info and the music flag are read from and written to Prefs.
 */
package com.mibetia.mathfun.bean;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mibetia.mathfun.activity.LoginActivity;
import com.mibetia.mathfun.bean.event.CloseEvent;
import com.mibetia.mathfun.bean.event.LocationReloadEvent;
import com.mibetia.mathfun.bean.event.StateBarEvent;
import com.mibetia.mathfun.bean.event.TitleEvent;
import com.mibetia.mathfun.utils.Prefs;
import com.mibetia.mathfun.web.WebChildActivity;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * JS调用对象。
 * 具有静态变量JS_OBJ_NAME和webview引用，内部方法control注入的js，也有关于由App打开的Activity的操作；
 * 也有事件方法；也有与SharedPreferences操作的相关方法；
 */
public class JsCallObj {

    public static final String JS_OBJ_NAME = "MathFun";

    private WebView webView;


    public JsCallObj(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getUserInfo() {  //获取本地的用户信息，给Js传递
        // prefs is declared lower in the class, but field initializers run during construction, so
        // it is set before any call.
        return prefs.getUserInfo(); //(从SharedPreferences中返回本地用户信息)
    }

    /**
     * This and the next three native-side calls do nothing when webView is null. Each needs the
     * page to define the named window function.
     */
    public void reloadUserInfo() {   //重新加载User信息
        if (webView == null) {
            return;
        }
        webView.post(() -> webView.loadUrl("javascript:window.reloadUserInfo();"));
    }

    public void locationReload() {      //重新加载当前页面。
        if (webView == null) {
            return;
        }
        webView.post(() -> webView.loadUrl("javascript:window.location.reload();"));
    }

    public void playBackgroundMusic() {
        if (webView == null) {
            return;
        }
        webView.post(() -> webView.loadUrl("javascript:window.playBackgroundMusic();"));
    }

    public void stopBackgroundMusic() {
        if (webView == null) {
            return;
        }
        webView.post(() -> webView.loadUrl("javascript:window.stopBackgroundMusic();"));
    }

    private Prefs prefs = Prefs.getPrefs();//创建本地存储对象


    //JS程序中调用此函数，跳转到WebChildActivity，打开html5的网页
    @JavascriptInterface //发布接口，可以在JS程序中调用,要传个参数地址url。
    public void jumpWebChildActivity(String url) {  //在js中调用jumpWebChildActivity
        // The url is handed over under the extra key KEY_URL.
        webView.post(() -> {
            Intent intent = new Intent(webView.getContext(), WebChildActivity.class);
            intent.putExtra("KEY_URL", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //创建任务栈。
            webView.getContext().startActivity(intent);

        });
    }

    //   JS程序中调用此函数，跳转到LoginActivity界面，登录页面
    @JavascriptInterface
    public void jumpLoginActivity() {  //在js中调用jumpLoginActivity
        webView.post(() -> { //在主线程中执行
            Intent intent = new Intent(webView.getContext(), LoginActivity.class);
            // setFlags replaces all flags rather than adding to them. On a fresh intent, the
            // effect is the same as addFlags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        });
    }

    //JS程序中调用此函数，隐藏状态栏，通过事件的形式（EventBus的形式）
    @JavascriptInterface
    public void hideStateBar() {    //隐藏状态栏的事件
        webView.post(() -> EventBus.getDefault().post(new StateBarEvent(0)));
    }

    //JS程序中调用此函数，通过事件通知重新加载关卡页面
    @JavascriptInterface
    public void levelLocationReload() {
        webView.post(() -> EventBus.getDefault().post(new LocationReloadEvent(0)));
    }

    //JS程序中调用此函数 写入本地音乐状态 到SharedPreferences
    @JavascriptInterface
    public void saveMusicEnable(boolean isMusic) { //存在本地
        // The write is posted, so it happens after this call returns. A getMusicEnable made right
        // after from script can still read the old value.
        webView.post(() -> prefs.setMusicEnable(isMusic));
    }

    //JS程序中调用此函数，取出本地音乐状态
    @JavascriptInterface
    public boolean getMusicEnable() {
        // Reads Prefs directly on the calling thread, without posting.
        return prefs.getMusicEnable();
    }

    @JavascriptInterface
    public void changeTitle(String titleStr) {  //修改标题
        // The title text reaches the screen only through a subscriber to TitleEvent.
        webView.post(() -> EventBus.getDefault().post(new TitleEvent(titleStr)));
    }

    @JavascriptInterface
    public void closeCurrentActivity() {//关闭事件
        // Closing is left to whichever subscriber handles CloseEvent.
        webView.post(() -> EventBus.getDefault().post(new CloseEvent(true)));
    }
}
