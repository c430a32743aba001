/*
 * Entry screen for insurance with two image buttons that open in-app web pages, one for buying a
 * policy and one for looking up policies. Each page URL ends with openId set to the stored
 * "USER_TEL" value, or "-1" when none is stored. The top-left icon becomes a back button.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

import dalrivan.utils.SharePreferenceUtils;

public class InsuranceActivity extends BaseActivity {

	private ImageView ivAdd, ivList, ivBack;

	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
	}

	@Override
	public void initView() {
		tvTitle = $(R.id.tv_title_text);
		ivAdd = $(R.id.iv_add);
		ivList = $(R.id.iv_list);
		$(R.id.iv_user).setOnClickListener(this);
		// INVISIBLE keeps the message icon's space, so the title stays where the layout puts it.
		$(R.id.iv_message).setVisibility(View.INVISIBLE);
		ivBack = $(R.id.iv_user);

		tvTitle.setText("我要保险");
		ivAdd.setOnClickListener(this);
		ivList.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		
		// The iv_user icon is reused as a back arrow, and onClick maps it to onBackPressed.
		ivBack.setImageResource(R.drawable.back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_add:
			Intent insureIntent = new Intent(mContext, MyWebActivity.class);
			// The openId is the phone number read at click time, so a login change shows up on the
			// next tap.
			String url = "http://insure.partner-service.example/gxbweixinouter/horse/html/my/turnTo.html?channelId=10&appId=2&openId="
					+ SharePreferenceUtils.getStringSharePerference(mContext, "USER_TEL", "-1");
			insureIntent.putExtra("URL", url + "");
			Log.e("url", "url" + url);
			insureIntent.putExtra("TITLE", "我要投保");
			insureIntent.putExtra("is_browser", false);
			startActivity(insureIntent);
			break;
		case R.id.iv_list:
			Intent orderIntent = new Intent(mContext, MyWebActivity.class);
			// Same query parameters as the policy page, only the page path differs.
			String orderUrl = "http://insure.partner-service.example/gxbweixinouter/horse/html/my/order.html?channelId=10&appId=2&openId="
					+ SharePreferenceUtils.getStringSharePerference(mContext, "USER_TEL", "-1");
			orderIntent.putExtra("URL", orderUrl + "");
			Log.e("url", "url" + orderUrl);
			orderIntent.putExtra("TITLE", "保单查询");
			orderIntent.putExtra("is_browser", false);
			startActivity(orderIntent);
			break;
		case R.id.iv_user:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
