/*
 * Stand-in for the WeChat SDK (billing), which can't be had here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
