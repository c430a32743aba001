/*
 * Stand-in for the WeChat SDK (billing), which can't be had here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;
}
