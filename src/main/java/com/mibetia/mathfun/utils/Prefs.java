/*
 * Keeps server addresses, the logged-in user, and app flags in one private SharedPreferences file.
 * Every getter reads that file through the application context, and every setter writes it
 * asynchronously with apply(). A login writes the user's keys in saveUserInfo, and logout removes
 * them. Settings and the user name stay across logins.
 */
package com.mibetia.mathfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.bean.CheckLoginResp;

/**
 * The app's stored settings and the logged-in user, in SharedPreferences.
 */
public class Prefs {
    /**
     * Name of the one preferences file that all keys here live in.
     */
    private static final String NAME = "mathfun";
    /**
     * Base address of the app's API server, overridden only when setServerUrl stores one.
     */
    private static final String SERVER_URL = "serverUrl";
    private static final String WEB_SERVER_URL = "webServerUrl";
    private static final String MOOC_SERVER_URL = "moocServerUrl";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String NICK_NAME = "nickName";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String APP_TOKEN = "appToken";
    /**
     * The whole login result as JSON, not just the single fields stored beside it.
     */
    private static final String USER_INFO = "userInfo";
    private static final String PHOTO = "photo";
    private static final String TH_PHOTO = "thPhoto";
    /**
     * A long value that logout clears. It reads as 0 when absent.
     */
    private static final String DATE = "date";
    /**
     * Cleared on logout, so it reads false again after the next login.
     */
    private static final String THIRD_LAUNCH = "thirdLaunch";
    /**
     * Not cleared on logout, so the flag stays with the device and not with the user.
     */
    private static final String PRIVACY = "privacy";
    private static final String SHOW_HELP = "showHelp";
    private static final String MUSIC_ENABLE = "musicEnable";
    private static final String LAST_CHECK_THEME_POSITION = "lastCheckThemePosition";

    /**
     * Created lazily by getPrefs and then reused. The instance holds no state, since each call
     * reads the file again.
     */
    private static Prefs prefs;

    public static Prefs getPrefs() {
        if (prefs == null) {
            prefs = new Prefs();
        }
        return prefs;
    }

    private SharedPreferences sp() {
        // Uses the application context from App, so these calls need no caller context and hold no
        // activity.
        return App.getCtx().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // Missing keys read as an empty string, never null, so callers test for emptiness and not
        // for null.
        return sp().getString(key, "");
    }

    private void putString(String key, String value) {
        // apply() returns at once and writes to disk in the background. A read right after still
        // sees the new value from memory.
        sp().edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getServerUrl() {
        // When no address is stored, this built-in default is returned.
        return sp().getString(SERVER_URL, "http://203.0.113.10:8085");
    }

    public void setServerUrl(String url) {
        putString(SERVER_URL, url);
    }

    public String getWebServerUrl() {
        return sp().getString(WEB_SERVER_URL, "http://www.prod-web.example");
    }

    public void setWebServerUrl(String url) {
        putString(WEB_SERVER_URL, url);
    }

    public String getMoocServerUrl() {
        return sp().getString(MOOC_SERVER_URL, "http://www.prod-mooc.example");
    }

    public void setMoocServerUrl(String url) {
        putString(MOOC_SERVER_URL, url);
    }

    /**
     * Stores the user that a login returned, and the whole user as JSON for the web pages.
     */
    public void saveUserInfo(CheckLoginResp.ResultBean user) {
        // A single editor writes all of the user's keys together, so readers never see half of a
        // login.
        sp().edit()
                .putString(USER_ID, user.getId())
                .putString(USER_NAME, user.getUserName())
                .putString(NICK_NAME, user.getNickName())
                .putString(PHOTO, user.getHeadIcon())
                .putString(APP_TOKEN, user.getToken())
                .putString(ACCESS_TOKEN, user.getAccessToken())
                .putString(USER_INFO, new Gson().toJson(user))
                .apply();
    }

    /**
     * Forgets the logged-in user; the user name stays for the next login.
     */
    public void setUserStateLogout() {
        // Removes the session keys in one edit. Server addresses, privacy, help, music, and theme
        // settings remain.
        sp().edit()
                .remove(USER_ID)
                .remove(NICK_NAME)
                .remove(PHOTO)
                .remove(TH_PHOTO)
                .remove(APP_TOKEN)
                .remove(ACCESS_TOKEN)
                .remove(USER_INFO)
                .remove(DATE)
                .remove(THIRD_LAUNCH)
                .apply();
    }

    public String getUserId() {
        return getString(USER_ID);
    }

    public String getUserName() {
        return getString(USER_NAME);
    }

    public void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public String getNickName() {
        return getString(NICK_NAME);
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN);
    }

    public String getAppToken() {
        return getString(APP_TOKEN);
    }

    public String getUserInfo() {
        return getString(USER_INFO);
    }

    public String getPhoto() {
        return getString(PHOTO);
    }

    public void setPhoto(String photo) {
        putString(PHOTO, photo);
    }

    public String getThPhoto() {
        return getString(TH_PHOTO);
    }

    public void setThPhoto(String photo) {
        putString(TH_PHOTO, photo);
    }

    public long getDate() {
        // 0 when nothing is stored, which is also the value logout leaves behind.
        return sp().getLong(DATE, 0L);
    }

    public void setDate(long date) {
        sp().edit().putLong(DATE, date).apply();
    }

    public boolean isThirdLaunch() {
        return sp().getBoolean(THIRD_LAUNCH, false);
    }

    public void setIsThirdLaunch(boolean thirdLaunch) {
        putBoolean(THIRD_LAUNCH, thirdLaunch);
    }

    public boolean isPrivacy() {
        return sp().getBoolean(PRIVACY, false);
    }

    public void setIsPrivacy(boolean privacy) {
        putBoolean(PRIVACY, privacy);
    }

    public boolean isShowHelp() {
        // True by default, so help shows until it is set to false.
        return sp().getBoolean(SHOW_HELP, true);
    }

    public void setShowHelp(boolean showHelp) {
        putBoolean(SHOW_HELP, showHelp);
    }

    public boolean getMusicEnable() {
        // Music is on until the user turns it off.
        return sp().getBoolean(MUSIC_ENABLE, true);
    }

    public void setMusicEnable(boolean musicEnable) {
        putBoolean(MUSIC_ENABLE, musicEnable);
    }

    public int getLastCheckThemePosition() {
        // Position 0 when no theme was chosen yet.
        return sp().getInt(LAST_CHECK_THEME_POSITION, 0);
    }

    public void setLastCheckThemePosition(int position) {
        sp().edit().putInt(LAST_CHECK_THEME_POSITION, position).apply();
    }
}
