/*
 * Lets the user edit a saved payout account, either an Ali account or a bank card, chosen by the
 * "CARD_TYPE" extra and prefilled from the first item of the "CARD_INFO" bean. initView reads the
 * stored uid and token, then getIntentData, which for bank cards also starts a bank-list request
 * whose response builds bankUtils. Tapping the bank-name row tries to derive the bank from the
 * typed card number through bankUtils, and otherwise opens BankListActivity for a result. Submit
 * validates the input and posts the account with suanType as the request flag, and a response code
 * of "1" closes the screen and records "USER_BANK" locally.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;

import okhttp3.Request;

import dalrivan.bean.BankModelBean;
import dalrivan.bean.BaseBean;
import dalrivan.bean.UserAccountNumberBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.BankUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.CardEditTextView;

public class EditCardInfoActivity extends BaseActivity implements
		ResultCallBack {

	private LinearLayout linearAli, linearUnion, linearUnionName;

	private ImageView ivBack;

	private TextView tvSubmit, tvUnionName;

	private EditText etAliNumber;

	private EditText etUnionUser;

	private CardEditTextView cetUnionNumber;

	/**
	 * Only a default: getIntentData overwrites it from the "CARD_TYPE" extra before setUpView
	 * reads it.
	 */
	private boolean isAli = true;

	private String suid, token;

	/**
	 * Filled by checkInput just before saveAccountInfo sends it, so it always holds the value that
	 * was validated.
	 */
	private String suanNumber;

	private UserAccountNumberBean mBankInfo;

	/**
	 * 1 for the Ali account, 2 for a bank card; it is sent to the server and also used as the
	 * request flag, so the save response lands in onSuccess case 1 or 2.
	 */
	private int suanType;

	/**
	 * Stays null until the flag-3 bank list response is parsed, and while null every tap on the
	 * bank-name row opens the bank list.
	 */
	private BankUtils bankUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_card_info);
	}

	@Override
	public void initView() {
		// Both fall back to "-1" when nothing is stored, and getIntentData below needs them for
		// the bank-list request.
		suid = SharePreferenceUtils.getStringSharePerference(mContext,
				"S_UID", "-1");
		token = SharePreferenceUtils.getStringSharePerference(mContext,
				"TOKEN", "-1");
		// Must run before setUpView, which reads both mBankInfo and isAli.
		getIntentData();
		linearAli = $(R.id.linear_ali_pay);
		linearUnion = $(R.id.linear_union_pay);
		ivBack = $(R.id.iv_back);
		tvSubmit = $(R.id.tv_submit);
		etAliNumber = $(R.id.et_ali_number);
		cetUnionNumber = $(R.id.et_union_number);
		linearUnionName = $(R.id.linear_union_name);
		tvUnionName = $(R.id.tv_union_name);
		etUnionUser = $(R.id.et_union_user);
		// 设置UI
		setUpView();
	}

	private void setUpView() {

		if (isAli) {
			linearAli.setVisibility(View.VISIBLE);
			linearUnion.setVisibility(View.GONE);
			// Precondition: the intent must carry a "CARD_INFO" bean with at least one item, or
			// this get(0) throws.
			etAliNumber.setText(mBankInfo.getItems().get(0).getSuanNumber()
					+ "");
		} else {
			linearUnion.setVisibility(View.VISIBLE);
			linearAli.setVisibility(View.GONE);
			// 设置银行卡内容
			cetUnionNumber.setText(mBankInfo.getItems().get(0).getSuanNumber()
					+ "");
			tvUnionName.setText(mBankInfo.getItems().get(0).getSuanBankAccount()
					+ "");
			etUnionUser.setText(mBankInfo.getItems().get(0).getSuanBankName()
					+ "");

			// The bank-name row is only clickable in bank-card mode, so the flag-3 request and
			// bankUtils only matter there.
			linearUnionName.setOnClickListener(this);
		}

		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	/**
	 * 保存用户银行卡
	 */
	private void saveAccountInfo() {
		// The bank name and holder views are read even in Ali mode, where they stay hidden and
		// hold whatever text they were given.
		OKHttpUtils.getInstance().postAsync(
				mContext,
				"https://api.service-host.example/exm_api2.0/SEVALOAPI.svc/Json/SaveAanUpdateAccountNumber",
				new RequestParams().saveUserAccount(suid, token, suanType + "",
						suanNumber, tvUnionName.getText().toString().trim(),
						etUnionUser.getText().toString().trim()),
				EditCardInfoActivity.this, true, suanType);
	}

	/**
	 * 获得intent传值
	 */
	private void getIntentData() {
		mBankInfo = (UserAccountNumberBean) getIntent().getSerializableExtra(
				"CARD_INFO");
		// A missing extra defaults to the Ali account.
		isAli = getIntent().getBooleanExtra("CARD_TYPE", true);
		if (isAli) {
			suanType = 1;
		} else {
			suanType = 2;
		}
		if (!isAli) {
			// Flag 3 routes the reply to the bankUtils branch of onSuccess; the call is
			// asynchronous, so an early tap on the row may still find bankUtils null.
			OKHttpUtils.getInstance().postAsync(
					mContext,
					"https://api.service-host.example/exm_api2.0/SEVALOAPI.svc/Json/getBank",
					new RequestParams().getBank(suid, token),
					EditCardInfoActivity.this, true, 3);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			doSubmit();
			break;
		case R.id.linear_union_name:
			// Looks the bank up from the digits only; for a result such as "A·B" the split keeps
			// "A", the part before the first "·".
			String bankNmae = bankUtils == null ? "" : bankUtils.getNameOfBank(cetUnionNumber
					.getTextWithoutSpace());
			// Empty means either no bank list yet or no match, and both fall back to picking from
			// the list.
			if (bankNmae.equals("")) {
				doIntent();
			} else {
				tvUnionName.setText(bankNmae.split("·")[0]);
			}
			break;

		default:
			break;
		}
	}

	private void doIntent() {
		Intent bankIntent = new Intent(EditCardInfoActivity.this,
				BankListActivity.class);
		// Request code 123 is the one onActivityResult checks.
		startActivityForResult(bankIntent, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK updates the name, so backing out of the list leaves it as it was.
				tvUnionName.setText(data.getStringExtra("CARD_NAME"));
			}
			break;

		default:
			break;
		}
	}

	private void doSubmit() {
		checkInput();
	}

	private void checkInput() {
		if (isAli) {
			// Not trimmed; a value of only spaces passes the empty check.
			suanNumber = etAliNumber.getText().toString();
			if (TextUtils.isEmpty(suanNumber)) {
				showToast("请输入支付宝账号");
			} else {
				saveAccountInfo();
			}
		} else {
			suanNumber = cetUnionNumber.getTextWithoutSpace();
			// Spaces are stripped first, so "6222 0000 0000 000" counts as 15 digits and passes,
			// while 14 digits are rejected.
			if (suanNumber.length() < 15) {
				showToast("请输入正确银行卡号");
			} else if (TextUtils.isEmpty(tvUnionName.getText().toString()
					.trim())) {
				showToast("请选择开户行");
			} else if (TextUtils.isEmpty(etUnionUser.getText().toString()
					.trim())) {
				showToast("请输入户主姓名");
			} else {
				saveAccountInfo();
			}
		}
	}

	/**
	 * Network failures are ignored, so the user sees no message and the screen stays open.
	 */
	@Override
	public void onFailure(Request request, IOException e, int flag) {

	}

	@Override
	public void onSuccess(String response, int flag) {
		Log.e("response", "response" + response);
		switch (flag) {
		// Cases 1 and 2 (Ali and bank-card saves) are handled the same way.
		case 1:
			try {
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				if (baseBean.getCode().equals("1")) {
					finish();
					// 本地记录已绑定银行卡
					SharePreferenceUtils.setStringSharePerference(mContext,
							"USER_BANK", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				if (baseBean.getCode().equals("1")) {
					finish();
					// 本地记录已绑定银行卡
					SharePreferenceUtils.setStringSharePerference(mContext,
							"USER_BANK", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3:
			try {
				BankModelBean bankModelBean = JSON.parseObject(response,
						BankModelBean.class);
				// A parse failure is swallowed and leaves bankUtils null, so the row keeps opening
				// the bank list.
				bankUtils = new BankUtils(bankModelBean);
			} catch (Exception e) {

			}
			break;

		}

	}
}
