/*
 * First step of password recovery: the user types a phone number and a six-digit SMS code, then
 * the code is checked on the server before moving on to ResetPasswordActivity. Text watchers keep
 * the flags isPhoneNum and isCode current, and they enable the "get code" link and the Next
 * button. Tapping the link starts a 60-second countdown on a background thread, which posts to a
 * UI-thread Handler, and it sends the code request. Next posts the number and code, and a response
 * code of "1" hands the number on as "tel" and finishes this screen.
 */
package dalrivan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.BaseBean;
import dalrivan.bean.CodeBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ResultCallBack {


	private ImageView ivBack, ivSetting;

	private TextView tvTitleText, tvGetCode;

	private EditText etPhoneNumber, etCode;

	private Button btnNext;

	/**
	 * Written only by the two text watchers; checkInput and changeGetCode read them to enable the
	 * controls.
	 */
	private boolean isPhoneNum, isCode;
	/**
	 * True from changeButton(false) until the countdown ends, so typing in the phone field cannot
	 * re-enable the link mid-countdown.
	 */
	private boolean isCounting;
	private int colorTheme,colorGray;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 改变倒计时时间
			int time = 60 - msg.what;
			if(time==0){
				changeButton(true);
			}else{
				tvGetCode.setText("重新获取" + time + "s");
			}
		};
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
	}

	@Override
	public void initView() {
		ivBack = $(R.id.iv_user);
		ivSetting = $(R.id.iv_message);
		tvTitleText = $(R.id.tv_title_text);
		
		etPhoneNumber = $(R.id.et_phone_number);
		etCode = $(R.id.et_code);
		tvGetCode = $(R.id.tv_get_code);
		btnNext = $(R.id.btn_next);
		
		colorTheme = mContext.getResources().getColor(R.color.pony_master_theme);
		colorGray = mContext.getResources().getColor(R.color.pony_master_sex_gra_small);
		
		ivBack.setImageResource(R.drawable.back);
		ivBack.setOnClickListener(this);
		
		tvGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so these false calls must come after it to
		// start both controls disabled.
		btnNext.setClickable(false);
		tvGetCode.setClickable(false);

		ivSetting.setVisibility(View.GONE);
		tvTitleText.setText("找回密码");

		etPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// matches() needs the whole text to fit: a 1 followed by exactly ten digits,
				// eleven in all; a twelfth digit makes it false again.
				isPhoneNum = s.toString().matches(
						"1[0-9]{10}");
				checkInput();
				// Only the phone watcher refreshes the link, because the link depends only on the
				// number and the countdown.
				changeGetCode();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the length is checked; any six characters count as a code.
				isCode = s.length() == 6;
				checkInput();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


	}
	@SuppressLint("HandlerLeak") public void getCode(){
		//开始倒计时
		startTime();
		//获取验证码
		Map<String, String> params = new RequestParams().getCode(etPhoneNumber.getText().toString().trim());		
		OKHttpUtils.getInstance().postAsync(mContext, "https://api.service-host.example/exm_api2.0/SEVALOAPI.svc/Json/RetrieveServerUserPasswordSendMSG", params, ForgetPasswordActivity.this, true, REQUEST_GET_CODE);
	}
	
	//检测输入的手机号和验证码是否正确
	public void checkCode(){
		String phone = etPhoneNumber.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		Map<String, String> params = new RequestParams().checkCode(phone, code);
		OKHttpUtils.getInstance().postAsync(mContext, "https://api.service-host.example/exm_api2.0/SEVALOAPI.svc/Json/CheckCode", params, ForgetPasswordActivity.this, true, REQUEST_CHECK_CODE);
		
	}
	
	public boolean checkInput(){
		// Returns true only when both number and code are valid, and it recolours and enables Next
		// to match.
		boolean isNext = true;
		if(isPhoneNum && isCode){
			btnNext.setBackgroundResource(R.color.pony_master_theme);
			btnNext.setClickable(true);
		}else{
			btnNext.setBackgroundResource(R.color.pony_master_sex_gra_small);
			btnNext.setClickable(false);
			isNext = false;
		}
		
		return isNext;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.tv_get_code:
			getCode();
			break;
		case R.id.btn_next:
			checkCode();
			break;
		case R.id.iv_user:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始倒计时
	 */
	public void startTime() {
		//控制按钮的状态
		changeButton(false);
		
		// Sends 61 messages, i from 0 to 60, about 999 ms apart, so the link comes back after
		// roughly 60 seconds.
		new Thread(){
			public void run() {
				super.run();
				int time = 60;
				for(int i = 0; i <=time; i++){
					handler.sendEmptyMessage(i);
					try {
						sleep(999);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	public void changeGetCode(){
		if(isPhoneNum && !isCounting){
			tvGetCode.setTextColor(colorTheme);
			tvGetCode.setClickable(true);
		}else{
			tvGetCode.setTextColor(colorGray);
			tvGetCode.setClickable(false);
		}
	}
	/**
	 * 控制获取验证码的状态
	 * 
	 * @param clickable
	 */
	public void changeButton(boolean clickable) {
		// isCounting is always the opposite of the link's clickable state.
		isCounting = !clickable;
		tvGetCode.setClickable(clickable);
		if (clickable) {
			tvGetCode.setTextColor(colorTheme);
			tvGetCode.setText("获取验证码");
		} else {
			tvGetCode.setTextColor(colorGray);
			// Matches what the first countdown message (what 0) shows, so the text does not
			// flicker.
			tvGetCode.setText("重新获取60s");
		}
	}

	/**
	 * Flags passed to postAsync and handed back to onSuccess to tell the two replies apart.
	 */
	private final static int REQUEST_GET_CODE = 1;
	private final static int REQUEST_CHECK_CODE = 2;
	
	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case REQUEST_GET_CODE:
			try {
				CodeBean codeBean = JSON.parseObject(response,CodeBean.class);
				// A code other than "1" shows nothing.
				if(codeBean.getCode().equals("1")){
					ToastUtils.getInstance().makeText(mContext, "发送成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			case REQUEST_CHECK_CODE:
				try {
					BaseBean baseBean = JSON.parseObject(response,BaseBean.class);
					if(baseBean.getCode().equals("1")){
						Intent intent = new Intent(mContext, ResetPasswordActivity.class);
						// Passes the untrimmed text, while the check request sent the trimmed
						// number.
						intent.putExtra("tel", etPhoneNumber.getText().toString());
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast appears only when parsing throws; a parsed code other than
					// "1" does nothing.
					showToast("验证失败");
				}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Failures are ignored; the countdown keeps running and the user gets no message.
	 */
	@Override
	public void onFailure(Request request, IOException e, int flag) {
		
	}

}
