/*
 * Shows a URL in an in-app WebView under a title bar, or hands the URL to an outside viewer when
 * is_browser is set. initView runs inside setContentView, so the title and back button are ready
 * before the WebView is configured.
 */
package dalrivan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

/**
 * 网页：extra URL 为地址，TITLE 为标题；is_browser 为 true 时用系统浏览器打开
 */
public class MyWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL");
        // In outside-viewer mode the activity finishes without setting a layout, so initView never
        // runs.
        if (getIntent().getBooleanExtra("is_browser", false)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
            return;
        }
        setContentView(R.layout.activity_my_web);
        WebView webView = $(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside the WebView instead of opening an
        // outside app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void initView() {
        ((TextView) $(R.id.tv_title_text)).setText(getIntent().getStringExtra("TITLE"));
        // The title bar's iv_user view works as the back button on this screen, and iv_message is
        // hidden.
        ImageView ivBack = $(R.id.iv_user);
        ivBack.setOnClickListener(this);
        $(R.id.iv_message).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_user) {
            finish();
        }
    }
}
