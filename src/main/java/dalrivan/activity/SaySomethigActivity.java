/*
 * Edits the user's personal note and hands it back to the calling screen. initView reads S_UID and
 * TOKEN from shared preferences, defaulting to "-1", and the OK button posts them with the trimmed
 * note text. On a reply whose code is "1", onSuccess returns the note as the SAY_SOMETHING extra
 * with RESULT_OK and closes.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.BaseBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 个人说明
 *
 */
public class SaySomethigActivity extends BaseActivity implements ResultCallBack {
    private EditText etNote;
    private Button btnOk;
    private String suid;
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_something);

    }

    @Override
    public void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ImageView ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        etNote = $(R.id.et_message);
        btnOk = $(R.id.btn_ok);
        ivSetting.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.drawable.back);
        tvTitleText.setText("个人说明");
        btnOk.setOnClickListener(this);
        // Read once here rather than at send time, so updateNote relies on initView having run
        // first.
        suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_user:
                finish();
                break;
            case R.id.btn_ok:
                updateNote();
                break;
        }
    }

    /**
     * 更新个人说明
     */
    public void updateNote() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map = requestParams.updateServerNote(suid, token, etNote.getText().toString().trim());

        // No flag argument is passed, and onSuccess treats every reply the same way.
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/UpdateServerNote", map, this, true);
    }


    @Override
    public void onSuccess(String response, int flag) {
        try {
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            if (baseBean.getCode().equals("1")) {
                Intent intent = new Intent();
                // The note is read again from the field when the reply arrives rather than kept
                // from the request.
                intent.putExtra("SAY_SOMETHING", etNote.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            // A parse failure or missing code is only logged, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }
}
