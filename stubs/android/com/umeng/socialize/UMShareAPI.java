/*
 * Stand-in in stubs/ for the Umeng sign-in SDK (a sign-in service, not rebuilt here). No platform
 * app is asked: getPlatformInfo answers at once with this device's user of the platform (its uid
 * made from the platform and the device's ANDROID_ID), so that the app's own third-party login
 * path runs.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private final Context context;
    private UMShareConfig config;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = platform.name().toLowerCase() + "_" + (deviceId == null ? "device" : deviceId);
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + uid.substring(uid.length() - 4));
        listener.onComplete(platform, 0, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
