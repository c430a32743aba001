/*
 * Shows one of two remote HTML pages in a WebView, chosen by the "tag" string extra of the
 * launching intent: "register" opens the user agreement and any other value opens the about page.
 * The title bar is restyled and the back icon closes the screen.
 */
package dalrivan.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

/**
 * 使用协议与关于页面
 */
public class NegotiateActivity extends BaseActivity {
    private WebView negotiateWv;
    private String tag;
    private String webUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negotiate);
        // initView is called here, after setContentView, so the findViewById lookups inside it
        // resolve.
        initView();
    }

    @Override
    public void initView() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title_text);
        findViewById(R.id.iv_user).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_user)).setImageResource(R.drawable.back_white);
        findViewById(R.id.iv_message).setVisibility(View.GONE);
        findViewById(R.id.rl_title).setBackgroundResource(R.color.pony_master_theme);
        titleTv.setTextColor(mContext.getResources().getColor(R.color.pony_master_text_white));
        // The intent must carry a String extra "tag". A missing one leaves tag null, and the
        // equals call below would throw.
        tag = (String) getIntent().getSerializableExtra("tag");
        if (tag.equals("register")) {
            titleTv.setText("用户使用协议");
            webUrl = "http://api.repair-service.example/api2.0/AppPage/protocol.html";
        } else {
            titleTv.setText("关于小马");
            webUrl = "http://api.repair-service.example/api2.0/AppPage/about.html";
        }

        negotiateWv = (WebView) findViewById(R.id.activity_negotiate_wv);
        // JavaScript is enabled before loading, so scripts on the chosen page can run.
        negotiateWv.getSettings().setJavaScriptEnabled(true);
        negotiateWv.loadUrl(webUrl);
        negotiateWv.setWebViewClient(new InviteWebViewClient());
    }


    @Override
    public void onClick(View v) {
        // The back icon finishes the activity, and super.onClick runs afterwards for every click.
        switch (v.getId()) {
            case R.id.iv_user:
                finish();
                break;
        }
        super.onClick(v);
    }

    private class InviteWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into this same WebView, and returning true tells the WebView
            // the navigation has been handled here.
            view.loadUrl(url);
            return true;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
