package com.mibetia.mathfun.bean;

/**
 * The answer to a sign-in.
 */
public class SignAddResp extends BaseResp {
}
