/*
 * Stand-in for the Alipay SDK (billing), which can't be had here. pay answers as Alipay would, in
 * its "resultStatus={…};memo={…};result={…}" form: refused (4000) unless a test has called
 * setPaid(true), then paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    /** For tests only: whether payments go through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
