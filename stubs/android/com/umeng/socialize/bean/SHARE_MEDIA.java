/*
 * Stand-in in stubs/ for the Umeng sign-in SDK (a sign-in service, not rebuilt here): the
 * platforms the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
