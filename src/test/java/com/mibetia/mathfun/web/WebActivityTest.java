/*
 * Tests of the two web screens, WebThemeActivity and WebChildActivity, each holding an X5WebView
 * in child_content. They check the URL and toolbar taken from the intent extras, the failure
 * banner and its refresh, the offline case and back handling. They also check the JavaScript
 * bridge JsCallObj registered on the page. The helpers unwrap the X5 view to the platform WebView
 * so that ShadowWebView can report the last loaded URL, the registered interface and the
 * WebViewClient. Load failures are injected by calling that client's onReceivedError with the
 * small Request and Error classes at the end.
 */
package com.mibetia.mathfun.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.activity.LoginActivity;
import com.mibetia.mathfun.bean.JsCallObj;
import com.mibetia.mathfun.bean.event.ReloadUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTest {

    /**
     * Every test screen is launched with the same extras: the URL, the toolbar flag set to true
     * and the help-centre title.
     */
    private static Intent page(Class<? extends Activity> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TOOLBAR", true);
        intent.putExtra("KEY_TITLE", "帮助中心");
        return intent;
    }

    private static android.webkit.WebView systemWebView(Activity activity) {
        FrameLayout content = activity.findViewById(R.id.child_content);
        // The first child of child_content is cast to X5WebView, and getView() yields the platform
        // WebView that Robolectric shadows.
        return (android.webkit.WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    private static ShadowWebView shadowWebView(Activity activity) {
        return shadowOf(systemWebView(activity));
    }

    private static JsCallObj bridge(Activity activity) {
        return (JsCallObj) shadowWebView(activity).getJavascriptInterface(JsCallObj.JS_OBJ_NAME);
    }

    @Test
    public void aPageOpensItsUrlWithTheBridgeAndTheToolbarTitle() {
        // With music on, a playBackgroundMusic script is loaded after the page, as the bridge test
        // shows. Turning music off keeps the page itself as the last loaded URL.
        prefs.setMusicEnable(false);
        String url = server.url() + "/mooc/helps/funmath";
        WebThemeActivity activity = Robolectric.buildActivity(WebThemeActivity.class, page(WebThemeActivity.class, url)).setup().get();
        assertEquals(url, shadowWebView(activity).getLastLoadedUrl());
        assertTrue(bridge(activity) != null);
        assertEquals("帮助中心", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aLoadErrorShowsTheBannerAndRefreshLoadsThePageAgain() {
        String url = server.url() + "/games/sort/index.html";
        WebChildActivity activity = Robolectric.buildActivity(WebChildActivity.class, page(WebChildActivity.class, url)).setup().get();
        // WebChildActivity keeps its toolbar hidden even though the intent asks for one.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        android.webkit.WebView webView = systemWebView(activity);
        // A failure of a sub-resource, not the main frame, must leave the banner hidden and open
        // no dialog.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new Request(url + "/missing.png", false), new Error());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_page_failed_banner_detail).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new Request(url, true), new Error());
        // Only a main-frame failure shows the banner and hides the page layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_page_failed_banner_detail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_web_child).getVisibility());

        // Loading about:blank first means the URL check below passes only if the refresh control
        // really loaded the page again.
        webView.loadUrl("about:blank");
        ViewGroup banner = activity.findViewById(R.id.layout_page_failed_banner_detail);
        // Child 1 of the banner is the refresh control. Pressing it hides the banner, shows the
        // page layout and reloads the original URL.
        banner.getChildAt(1).performClick();
        assertEquals(url, shadowWebView(activity).getLastLoadedUrl());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_web_child).getVisibility());
    }

    @Test
    public void theThemePagesErrorDialogBelongsToItsScreen() {
        prefs.setMusicEnable(false);
        String url = server.url() + "/pointExplain4Android.html";
        WebThemeActivity activity = Robolectric.buildActivity(WebThemeActivity.class, page(WebThemeActivity.class, url)).setup().get();
        android.webkit.WebView webView = systemWebView(activity);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new Request(url, true), new Error());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_page_failed_banner_detail).getVisibility());
        Context context = ShadowDialog.getLatestDialog().getContext();
        // Dialog contexts can be wrapped, so the chain of ContextWrappers is unwound until an
        // Activity appears. It must be this screen, not the application.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertEquals(activity, context);
    }

    @Test
    public void withoutANetworkThePageIsNotLoadedAndTheUserIsTold() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The page is then never loaded, and
        // a toast and the banner appear instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        prefs.setMusicEnable(false);
        WebChildActivity activity = Robolectric.buildActivity(WebChildActivity.class,
                page(WebChildActivity.class, server.url() + "/shape.html")).setup().get();
        assertEquals("请检查网络是否连接!", latestToast());
        assertEquals(null, shadowWebView(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_page_failed_banner_detail).getVisibility());
    }

    @Test
    public void backGoesBackInThePageHistoryElseCloses() {
        WebChildActivity activity = Robolectric.buildActivity(WebChildActivity.class,
                page(WebChildActivity.class, server.url() + "/shape.html")).setup().get();
        // When the page can go back, back calls goBack once and the screen stays open; otherwise
        // back finishes the screen.
        shadowWebView(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWebView(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBridgeGivesTheUserAndStoresTheMusicChoice() {
        login("xiaoming", "123456");
        WebChildActivity activity = Robolectric.buildActivity(WebChildActivity.class,
                page(WebChildActivity.class, server.url() + "/shape.html")).setup().get();
        JsCallObj bridge = bridge(activity);
        // getUserInfo returns JSON that includes the logged-in user's name. With music left on,
        // the last load is the playBackgroundMusic script.
        assertTrue(bridge.getUserInfo().contains("\"userName\":\"xiaoming\""));
        assertEquals("javascript:window.playBackgroundMusic();", shadowWebView(activity).getLastLoadedUrl());
        bridge.saveMusicEnable(false);
        // The music choice is stored through the bridge and becomes visible in the preferences
        // after settle().
        settle();
        assertFalse(bridge.getMusicEnable());
        assertFalse(prefs.getMusicEnable());
    }

    @Test
    public void theBridgeOpensPagesAndLogin() {
        WebThemeActivity activity = Robolectric.buildActivity(WebThemeActivity.class,
                page(WebThemeActivity.class, server.url() + "/pointExplain4Android.html")).setup().get();
        bridge(activity).jumpWebChildActivity(server.url() + "/multiply.html");
        settle();
        // The bridge starts screens from the application context, so the intents are read from the
        // application shadow rather than the activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebChildActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + "/multiply.html", opened.getStringExtra("KEY_URL"));
        bridge(activity).jumpLoginActivity();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBridgeHidesTheBarsChangesTheTitleAndReloads() {
        WebChildActivity activity = Robolectric.buildActivity(WebChildActivity.class,
                page(WebChildActivity.class, server.url() + "/games/sort/index.html")).setup().get();
        // The system UI flags are cleared first, so the check proves that hideStateBar itself set
        // HIDE_NAVIGATION.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        bridge(activity).hideStateBar();
        settle();
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        bridge(activity).changeTitle("第二关");
        settle();
        assertEquals("第二关", activity.getTitle().toString());
        bridge(activity).levelLocationReload();
        settle();
        // A level reload and a ReloadUserEvent posted on EventBus each reach the page as a
        // javascript: URL.
        assertEquals("javascript:window.location.reload();", shadowWebView(activity).getLastLoadedUrl());
        EventBus.getDefault().post(new ReloadUserEvent(0));
        settle();
        assertEquals("javascript:window.reloadUserInfo();", shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void closeCurrentActivityClosesOnlyAResumedPage() {
        ActivityController<WebChildActivity> controller = Robolectric.buildActivity(WebChildActivity.class,
                page(WebChildActivity.class, server.url() + "/games/sort/index.html")).setup();
        // A paused and stopped screen must ignore closeCurrentActivity. After it is resumed again,
        // the same call finishes it.
        controller.pause().stop();
        bridge(controller.get()).closeCurrentActivity();
        settle();
        assertFalse(controller.get().isFinishing());
        controller.restart().start().resume();
        bridge(controller.get()).closeCurrentActivity();
        settle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theProtocolAndPrivacyPagesAreAssetsOfTheApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userProtocol(null);
        Intent protocol = shadowOf(login).getNextStartedActivity();
        assertEquals("file:///android_asset/user_protocol.html", protocol.getStringExtra("KEY_URL"));
        login.privacyStatement(null);
        assertEquals("file:///android_asset/privacy_statement.html", shadowOf(login).getNextStartedActivity().getStringExtra("KEY_URL"));
        for (String asset : new String[]{"user_protocol.html", "privacy_statement.html"}) {
            try (java.io.InputStream in = login.getAssets().open(asset)) {
                assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h2>"));
            }
        }
        prefs.setMusicEnable(false);
        // The intent produced by the login screen is reused as-is to check that WebThemeActivity
        // loads the asset URL.
        WebThemeActivity page = Robolectric.buildActivity(WebThemeActivity.class, protocol).setup().get();
        assertEquals("file:///android_asset/user_protocol.html", shadowWebView(page).getLastLoadedUrl());
    }

    /**
     * Only the URL and the main-frame flag vary between injected requests. Every other property
     * answers as a plain GET with no redirect, no gesture and no headers.
     */
    private static class Request implements WebResourceRequest {
        private final String url;
        private final boolean mainFrame;

        Request(String url, boolean mainFrame) {
            this.url = url;
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return new java.util.HashMap<>();
        }
    }

    /**
     * Every injected failure reports the same fixed code and a connection-refused description.
     */
    private static class Error extends WebResourceError {
        @Override
        public int getErrorCode() {
            return -2;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_CONNECTION_REFUSED";
        }
    }
}
