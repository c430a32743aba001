/*
 * Shows a guide page bundled with the app in a WebView with JavaScript enabled, under a title bar
 * whose back icon acts like the system back key.
 */
package dalrivan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

public class NewUserGuideActivity extends BaseActivity {
	private ImageView ivBack,ivSetting;
	private TextView tvTitle;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_guide);
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.wv_user_guide);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The page comes from the app's assets, so it loads without a network connection.
		webView.loadUrl("file:///android_asset/guidance.html");
		// With a plain WebViewClient set, links open inside this WebView and not in an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		
		ivBack = $(R.id.iv_user);
		tvTitle = $(R.id.tv_title_text);
		ivSetting = $(R.id.iv_message);
		ivSetting.setVisibility(View.GONE);
		tvTitle.setText("新手引导");
		ivBack.setOnClickListener(this);
		ivBack.setImageResource(R.drawable.back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_user:
			// Uses onBackPressed rather than finish, so back handling defined elsewhere in the
			// class hierarchy still applies.
			onBackPressed();
			break;
		}
	}
}
