/*
 * Receives a WeChat payment result. The SDK API object parses the launching intent, or a later
 * intent delivered to the running activity, and calls back onReq or onResp. A pay response's error
 * code goes to the PayDialog singleton, and the activity then closes.
 */
package com.dalrivan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrivan.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dalrivan.constant.ConfigConstant;
import dalrivan.view.PayDialog;

/**
 * 微信支付结果页：微信支付完成后回调此页，结果交给 PayDialog
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, ConfigConstant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayDialog.getInstance().setPayResult(resp.errCode);
        }
        // finish runs for every response type, not only for payments.
        finish();
    }
}
