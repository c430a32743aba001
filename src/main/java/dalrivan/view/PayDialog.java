/*
 * A bottom-anchored dialog lets the user choose WeChat, Alipay or UnionPay, then pays for the
 * order with the chosen method. It posts the order id, plus a user id and token read from shared
 * preferences, to a server endpoint. The server's order data is then handed to the matching
 * payment SDK. Row clicks only record the choice in payType. The pay button calls doPayByType, and
 * this dialog is itself the ResultCallBack, so the async reply comes back into onSuccess or
 * onFailure. Outcomes reach the caller through PayResultCallBack, which must be set before a
 * response or setPayResult arrives, because those paths call it directly.
 */
package dalrivan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.AliPayBean;
import dalrivan.bean.WeiXinPayBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AliPayUtils;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 支付方式选择对话框
 *
 */
public class PayDialog extends Dialog implements View.OnClickListener, ResultCallBack, DialogInterface.OnShowListener {

	/**
	 * These boxes only show the choice; payType is what doPayByType reads.
	 */
	private CheckBox cbWeixinPay;
	private CheckBox cbAliPay;
	private CheckBox cbUnionPay;
	
	private TextView tvAmount;// 支付金额
	private Button btnPayNow;

	private LinearLayout linearWeixin;
	private LinearLayout linearAlipay;
	private LinearLayout linearUnionPay;

	private Activity mActivity;
	
	private IWXAPI api;
	
	/**
	 * payType starts as PAY_BY_WEIXIN, so pressing pay without tapping a row goes down the WeChat
	 * path.
	 */
	private final static int PAY_BY_WEIXIN = 1;
	private final static int PAY_BY_ALIPAY = 2;
	private final static int PAY_BY_UNION = 3;
	
	private int payType = PAY_BY_WEIXIN;
	
	/**
	 * Passed in by the constructor and sent as the last argument of both notify requests.
	 */
	private String mObid = "";
	//金额
	private String mPrice = "100";
	
	private PayResultCallBack onPayResultCallBack;

	/**
	 * Holds the most recently constructed dialog; each new PayDialog overwrites it, and
	 * getInstance returns it.
	 */
	private static PayDialog instance;
	
	public PayDialog(Activity activity, String obid) {
		super(activity, R.style.dialog_transform);
		this.mActivity = activity;
		this.mObid = obid;
		instance = this;
	}
	
	public static PayDialog getInstance(){
		return instance;
	}
	
	public void init(Activity mActivity, String obid) {

	}
	
	public void setOnPayResultCallBack(PayResultCallBack onPayResultCallBack) {
		this.onPayResultCallBack = onPayResultCallBack;
	}
	
	
	public String getmPrice() {
		return mPrice;
	}

	/**
	 * The price is only display text; onShow copies it into tvAmount, so set it before show() for
	 * it to appear.
	 */
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);
		// Full width, content height and bottom gravity make the dialog sit along the bottom edge
		// of the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wmlp);
		getWindow().setWindowAnimations(R.style.photo_dialog_animstyle);// 设置窗口弹出动画
		// Must run after setContentView, because findViewById searches the layout just set.
		init();
		// The amount is refreshed in onShow on every show, not once at creation.
		setOnShowListener(this);
	}

	public void init() {
		cbWeixinPay = (CheckBox) findViewById(R.id.cb_weixin_pay);
		cbAliPay = (CheckBox) findViewById(R.id.cb_ali_pay);
		cbUnionPay = (CheckBox) findViewById(R.id.cb_union_pay);
	
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		btnPayNow = (Button) findViewById(R.id.btn_pay_now);

		linearWeixin = (LinearLayout) findViewById(R.id.linear_weixin);
		linearAlipay = (LinearLayout) findViewById(R.id.linear_alipay);
		linearUnionPay = (LinearLayout) findViewById(R.id.linear_union_pay);

		// 设置监听事件
		linearWeixin.setOnClickListener(this);
		linearAlipay.setOnClickListener(this);
		linearUnionPay.setOnClickListener(this);
		btnPayNow.setOnClickListener(this);

	}
	
	/**
	 * 修改CheckBox选中状态
	 *
	 */
	public void changeCheckBox(View v, CheckBox cb) {

		// Unchecks every box and re-enables every row, then disables the tapped row and checks its
		// box. Exactly one box ends up checked, and tapping the active row again does nothing.
		cbAliPay.setChecked(false);
		cbWeixinPay.setChecked(false);
		cbUnionPay.setChecked(false);
	
		linearWeixin.setClickable(true);
		linearAlipay.setClickable(true);
		linearUnionPay.setClickable(true);
	
		v.setClickable(false);
		
		cb.setChecked(true);
	}
	
	@Override
	public void onClick(View v) {
		// Row clicks only record the choice; payment starts only from btn_pay_now.
		switch (v.getId()) {
		  case R.id.linear_union_pay://银联支付
				changeCheckBox(v, cbUnionPay);
				payType = PAY_BY_UNION;
				break;
		  case R.id.linear_weixin://微信支付
				changeCheckBox(v, cbWeixinPay);
				payType = PAY_BY_WEIXIN;
				break;
		  case R.id.linear_alipay://支付宝支付
				changeCheckBox(v, cbAliPay);
				payType = PAY_BY_ALIPAY;
				break;
			case R.id.btn_pay_now:
				doPayByType();
				break;
	
			default:
				break;
		}
	}
	
	public void doPayByType(){
		// Both values fall back to "-1" when not stored and are sent to the server as they are.
		String suid = SharePreferenceUtils.getStringSharePerference(mActivity, "S_UID", "-1");
		String token = SharePreferenceUtils.getStringSharePerference(mActivity, "TOKEN", "-1");
		switch (payType) {
		  case PAY_BY_WEIXIN://微信支付
				// The WeChat path dismisses before the request. The Alipay path dismisses only
				// after valid order data comes back.
				dismiss();
			  	// sendWeixinPay later uses this api, so it depends on this branch having run
			  	// first.
			  	api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID");
				api.registerApp("YOUR_WEIXIN_APP_ID");
				Map<String, String> mapPayParams = new RequestParams().weiXinPayNotify("2", suid, token, mObid);
				// The final argument, 1, comes back as flag in onSuccess or onFailure.
				OKHttpUtils.getInstance().postAsync(mActivity, "https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/WeixinPayNotify", mapPayParams, this, true, 1);
				break;
		  case PAY_BY_ALIPAY://支付宝支付
		  		// Built with the same builder and the same arguments as the WeChat request, then
		  		// posted to the Alipay endpoint with flag 2.
		  		Map<String, String> mapAliPayParams = new RequestParams().weiXinPayNotify("2", suid, token, mObid);
		  		OKHttpUtils.getInstance().postAsync(mActivity, "https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/AliPayNotify", mapAliPayParams, this, true, 2);
			  	
				break;
		  case PAY_BY_UNION://银联支付
				break;
			
			default:
				break;
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		Log.e("response", response+"msg");
		// The branch is picked by payType, not by the flag the response carries.
		switch (payType) {
		  case PAY_BY_WEIXIN:
			  try {
				  	// Only code "1" continues; any other code does nothing. A parse error, a null
				  	// code or an empty items list (get(0) throws) lands in the catch and reports
				  	// "付款失败" (payment failed).
				  	WeiXinPayBean weiXinPayBean = JSON.parseObject(response, WeiXinPayBean.class);
				  	if(weiXinPayBean.getCode().equals("1")){
				  		// The pay request is sent only if the WeChat package is installed;
				  		// otherwise a toast says WeChat is not installed.
				  		if(isWeixinAvilible(mActivity)){
				  			sendWeixinPay(weiXinPayBean.getItems().get(0));
				  		}else{
				  			ToastUtils.getInstance().makeText(mActivity, "您还没有安装微信");
				  		}
				  	}
			} catch (Exception e) {
				e.printStackTrace();
				onPayResultCallBack.payFailed("付款失败");
			}
			  break;
		  case PAY_BY_ALIPAY://支付宝支付
		  	try {
		  		// The first item's order info and sign go to AliPayUtils.pay, and the dialog
		  		// closes after the call.
		  		AliPayBean aliPaybean = JSON.parseObject(response, AliPayBean.class);
			  	if(aliPaybean.getCode().equals("1")){
			  		AliPayUtils aliPayUtils = new AliPayUtils(mActivity);
			  		aliPayUtils.pay(aliPaybean.getItems().get(0).getOrderinfo(), aliPaybean.getItems().get(0).getSign());
			  		dismiss();
			  	}
			  	
			} catch (Exception e) {
				e.printStackTrace();
				onPayResultCallBack.payFailed("付款失败");
			}
		  	
			  break;
		  case PAY_BY_UNION://银联支付
			  break;
	
			default:
				break;
		}
	}
	
	
	public  void sendWeixinPay(WeiXinPayBean.ItemsBean weiXinPayItems){
		// Copies the server's prepay fields from the first item into the request sent to WeChat.
		final PayReq req = new PayReq();
	    req.appId = weiXinPayItems.getAppid();
	    req.partnerId =weiXinPayItems.getPartnerid();
	    req.prepayId  = weiXinPayItems.getPrepayid();
	    req.nonceStr  =weiXinPayItems.getNoncestr();
	    req.timeStamp =weiXinPayItems.getTimestamp();
	    req.packageValue = weiXinPayItems.getPackageValue();
	    req.sign  = weiXinPayItems.getSign();
	    req.extData  = "app data"; // optional
	    ToastUtils.getInstance().makeText(mActivity, "正在调起支付 请稍等...");
	    // No result is returned here. setPayResult is the entry point that turns a result code
	    // into a callback.
	    dismiss();
		api.sendReq(req);
	}
	
	/**
	 * 0 reports success, -1 failure, and -2 "用户取消了付款" (user cancelled the payment). Any other
	 * value is ignored.
	 */
	public  void setPayResult(int result){
		if(result == 0){
			onPayResultCallBack.paySuccess("付款成功");
		}else if(result == -1){
			onPayResultCallBack.payFailed("付款失败");
		}else if(result == -2){
			onPayResultCallBack.payFailed("用户取消了付款");
		}
	}
	
	@Override
	public void onFailure(Request request, IOException e, int flag) {
		// Every network failure, for either request flag, is reported with the same "网络异常"
		// (network error) message.
		onPayResultCallBack.payFailed("网络异常");
	}
	
	public interface PayResultCallBack{
		void paySuccess(String msg);
		void payFailed(String msg);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Because this runs on each show, a setmPrice call between shows takes effect the next
		// time the dialog appears.
		tvAmount.setText(mPrice);
	}
	
	

    /**
     * 判断手机中是否安装了微信客户端， 如果已经安装，则返回true, 否则返回false
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks the installed-package list and returns true on the first package named
        // com.tencent.mm. A null list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
