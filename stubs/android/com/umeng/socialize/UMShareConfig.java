/*
 * Stand-in in stubs/ for the Umeng sign-in SDK (a sign-in service, not rebuilt here): the sign-in
 * settings, kept and not acted on.
 */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        this.needAuthOnGetUserInfo = needAuth;
        return this;
    }
}
