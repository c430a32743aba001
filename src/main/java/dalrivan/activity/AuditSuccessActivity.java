/*
 * Shows the audit success screen with a themed title bar. The title bar's user icon becomes a back
 * arrow that calls onBackPressed, and the message icon is hidden.
 */
package dalrivan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivan.R;

public class AuditSuccessActivity extends BaseActivity {

    private TextView tvTitleText;
    private ImageView ivBack;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_success);

    }

    @Override
    public void initView() {
        RelativeLayout icTitle = (RelativeLayout) findViewById(R.id.ic_title);
        icTitle.setBackgroundColor(getResources().getColor(R.color.pony_master_theme));
        // The user icon slot of the title bar is reused as the back button.
        ivBack = ($(R.id.iv_user));
        ivBack.setImageResource(R.drawable.back_white);
        tvTitleText = $(R.id.tv_title_text);
        tvTitleText.setTextColor(getResources().getColor(R.color.pony_master_text_white));
        findViewById(R.id.iv_message).setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
