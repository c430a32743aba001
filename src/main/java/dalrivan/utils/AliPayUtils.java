/*
 * Runs an Alipay SDK payment on a new worker thread and reports a result code to the shared
 * PayDialog on the UI thread.
 */
package dalrivan.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import dalrivan.view.PayDialog;

/**
 * 支付宝支付，结果交给 PayDialog
 */
public class AliPayUtils {

	private Activity mActivity;

	public AliPayUtils(Activity activity) {
		mActivity = activity;
	}

	public void pay(String orderInfo, String sign) {
		// Appends the signature in quotes: orderInfo "a=1" and sign "s" give a=1&sign="s".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(payInfo, true);
				// Switches back to the UI thread before touching the dialog.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayDialog.getInstance().setPayResult(payResult(result));
					}
				});
			}
		}.start();
	}

	/**
	 * resultStatus 9000 成功，6001 用户取消，其它失败；换成 PayDialog.setPayResult 的结果码
	 */
	private static int payResult(String result) {
		if (result.contains("resultStatus={9000}")) {
			return 0;
		} else if (result.contains("resultStatus={6001}")) {
			return -2;
		}
		// Any other status, or a result with no status at all, falls through to -1.
		return -1;
	}
}
