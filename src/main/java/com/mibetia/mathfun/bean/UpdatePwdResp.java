package com.mibetia.mathfun.bean;

/**
 * The answer to a password change.
 */
public class UpdatePwdResp extends BaseResp {
}
