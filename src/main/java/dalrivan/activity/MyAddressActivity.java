/*
 * Shows and edits the signed-in user's saved address and posts changes to the server. initView
 * loads the stored address with request flag 1. Picking a place in LocationActivity, started with
 * request code 5, fills province, city, district, detail and coordinates from the returned
 * PoiItem. The save button is enabled when the detail text is non-empty and either a place was
 * picked or the text differs from the loaded detail. Saving posts with flag 2, and onSuccess
 * finishes with RESULT_OK when the server code is "1".
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.AddressBean;
import dalrivan.bean.BaseBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

public class MyAddressActivity extends BaseActivity implements ResultCallBack {
	private RelativeLayout rlAddress;
	private TextView tvAddress;
	private EditText etAddress;
	private ImageView ivBack;
	private ImageView ivSetting;
	private TextView tvTtile;
	private Button btnSave;
	private String suid;
	private String token;
	/**
	 * Set by a successful pick and never cleared, so after a pick any non-empty detail text
	 * enables saving.
	 */
	private boolean isCanSave = false;
	private PoiItem poiItem;
	/**
	 * Starts as an empty item, is replaced by the server's first item on load, or is filled from a
	 * picked POI.
	 */
	private AddressBean.Items addressItems = new AddressBean.Items();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
	}

	@Override
	public void initView() {
		rlAddress = $(R.id.rl_user_address);
		tvAddress = $(R.id.tv_user_address);
		etAddress = $(R.id.et_user_address);
		ivBack = $(R.id.iv_user);
		ivSetting = $(R.id.iv_message);
		tvTtile = $(R.id.tv_title_text);
		btnSave = $(R.id.btn_user_save);
		rlAddress.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tvTtile.setText("所在地区");
		ivSetting.setVisibility(View.GONE);
		ivBack.setImageResource(R.drawable.back);
		btnSave.setBackgroundResource(R.drawable.activity_order_gray_btn_shape);
		ivBack.setOnClickListener(this);
		btnSave.setClickable(false);
		// "-1" is returned when nothing is stored under the key.
		suid = SharePreferenceUtils.getStringSharePerference(mContext,
				"S_UID", "-1");
		token = SharePreferenceUtils.getStringSharePerference(mContext,
				"TOKEN", "-1");
		etAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// If the loaded detail is "A", typing back to "A" greys the button and "AB"
				// enables it. With no loaded detail and nothing picked, a non-empty text leaves
				// the button's state unchanged.
				if (s.length() != 0) {
					if (isCanSave) {
						btnSave.setClickable(true);
						btnSave.setBackgroundResource(R.drawable.activity_order_yellow_btn_shape);
					} else {
						if (addressItems.getDetail() != null) {
							if (!addressItems.getDetail().equals(
									s.toString())) {
								btnSave.setClickable(true);
								btnSave.setBackgroundResource(R.drawable.activity_order_yellow_btn_shape);
							}else {
								btnSave.setClickable(false);
								btnSave.setBackgroundResource(R.drawable.activity_order_gray_btn_shape);
							}
						}
						
					}

				} else {
					btnSave.setClickable(false);
					btnSave.setBackgroundResource(R.drawable.activity_order_gray_btn_shape);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getDataFromWeb();
	}

	/* 获取地址信息 */
	public void getDataFromWeb() {
		// Flag 1 comes back through onSuccess to mark this response as the address load.
		Map<String, String> params = new RequestParams().getUserAddress(suid,
				token);
		OKHttpUtils.getInstance().postAsync(mContext,
				"https://api.service.example/api2.0/Api.svc/Json/GetAddress", params, this, true, 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_user_address:
			Intent addressIntent = new Intent(this, LocationActivity.class);
			startActivityForResult(addressIntent, 5);
			break;
		case R.id.btn_user_save:
			saveAddress();
			break;
		case R.id.iv_user:
			onBackPressed();
			break;
		}
	}

	/* 保存地址信息 */
	public void saveAddress() {
		String province = addressItems.getProvince();
		String city = addressItems.getCity();
		String district = addressItems.getDistrict();
		// The detail comes from the edited text field, not from addressItems, so manual edits
		// after a pick are what gets saved.
		String detail = etAddress.getText().toString().trim();
		// Concatenating with "" turns a null coordinate into the text "null".
		String longitude = addressItems.getLongitude()+"";
		String latitude = addressItems.getLatitude()+"";
		Map<String, String> params = new RequestParams().saveUserAddress(suid,
				token, province, city, district, detail, longitude, latitude);
		OKHttpUtils.getInstance().postAsync(mContext,
				"https://api.service.example/api2.0/Api.svc/Json/SaveAddress", params, this, true, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 5:
			// Leaving LocationActivity without picking returns no intent, so nothing changes, and
			// resultCode is not checked.
			if (intent != null) {
				Bundle bundle = intent.getBundleExtra("address");
				poiItem = bundle.getParcelable("address");
				addressItems.setProvince(poiItem.getProvinceName());
				addressItems.setCity(poiItem.getCityName());
			    addressItems.setDistrict(poiItem.getAdName());
				addressItems.setDetail(poiItem.getTitle());
				addressItems.setLatitude(poiItem.getLatLonPoint().getLatitude()+"");	
				addressItems.setLongitude(poiItem.getLatLonPoint().getLongitude()+"");
				isCanSave = true;
				// setAddress sets the text field, which fires the watcher; the explicit enabling
				// that follows leaves the button clickable either way.
				setAddress();
				btnSave.setBackgroundResource(R.drawable.activity_order_yellow_btn_shape);
				btnSave.setClickable(true);
			}
			break;
		}
	}

	/* 设置地址信息 */
	public void setAddress() {
		tvAddress.setText(addressItems.getProvince() + "-"
				+ addressItems.getCity() + "-" + addressItems.getDistrict()+"");
		etAddress.setText(addressItems.getDetail() + "");
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			try {
				AddressBean addressBean = JSON.parseObject(response,
						AddressBean.class);
				// Only an item with a non-empty city replaces addressItems, and any parse or
				// lookup exception is swallowed, leaving the screen unchanged.
				if (addressBean.getCode().equals("1")) {
					if (!addressBean.getItems().get(0).getCity().equals("")) {
						addressItems = addressBean.getItems().get(0);
						setAddress();
					}
					
				}
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				BaseBean basebean = JSON.parseObject(response, BaseBean.class);
				// Only code "1" closes the screen, so any other code leaves the user on it with
				// the button still enabled.
				if (basebean.getCode().equals("1")) {
					setResult(RESULT_OK);
					finish();
				}

			} catch (Exception e) {
			}
			break;
		}

	}

	/**
	 * Network failures for both flags are ignored, and the screen stays as it was.
	 */
	@Override
	public void onFailure(Request request, IOException e, int flag) {
	}
}
