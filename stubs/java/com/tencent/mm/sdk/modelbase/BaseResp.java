/*
 * Stand-in for the WeChat SDK (billing), which can't be had here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 paid, -1 failed, -2 cancelled. */
    public int errCode;

    public abstract int getType();
}
