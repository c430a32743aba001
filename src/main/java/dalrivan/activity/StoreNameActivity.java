/*
 * Edits a store name received from the caller under the STORE_NAME extra and returns the result
 * under the same key. The submit button is enabled only while the field is non-empty, through
 * checkInput called from a TextWatcher. On submit, an unchanged name is returned at once without a
 * network call. A changed name is sent to the server and returned only after a reply with code
 * "1". The caller receives RESULT_OK together with the STORE_NAME extra.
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
 * 门店名称
 */
public class StoreNameActivity extends BaseActivity implements View.OnClickListener, ResultCallBack {
    private ImageView ivBack;
    private ImageView ivSetting;
    private TextView tvTitleText;
    private EditText etShoreName;
    private ImageView ivClear;
    private Button btnSubmit;
    /**
     * The name passed in by the caller, compared against the field on submit to decide whether a
     * server call is needed.
     */
    private String oldStoreName;
    /**
     * Holds the incoming intent first, then is replaced by the result intent built on submit or
     * success.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_name);
    }

    @Override
    public void initView() {
        // Must run before the setText call below, which fills the field from oldStoreName.
        getDataFromIntent();
        ivBack = $(R.id.iv_user);
        ivSetting = $(R.id.iv_message);
        tvTitleText = $(R.id.tv_title_text);
        etShoreName = $(R.id.et_store_name);
        ivClear = $(R.id.iv_clear);
        btnSubmit = $(R.id.btn_submit);

        ivBack.setImageResource(R.drawable.back);
        ivSetting.setVisibility(View.GONE);
        tvTitleText.setText("基本信息");

        ivBack.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts unclickable; checkInput is the only place that enables it.
        btnSubmit.setClickable(false);

        etShoreName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires the watcher, and the explicit checkInput call then sets the button state
        // from the initial name as well.
        etShoreName.setText(oldStoreName);
        checkInput(oldStoreName);
    }

    public void getDataFromIntent(){
       intent = getIntent();
        oldStoreName = intent.getStringExtra("STORE_NAME");
    }

    /**
     * Only length is checked, so whitespace counts: "  " enables the button even though doSubmit
     * trims it to an empty name.
     */
    public boolean checkInput(CharSequence s) {
        boolean isValid = false;
        if (s.length() > 0) {
            btnSubmit.setBackgroundResource(R.color.pony_master_theme);
            btnSubmit.setClickable(true);
            isValid = true;
        } else {
            btnSubmit.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btnSubmit.setClickable(false);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing fires the watcher, which greys out and disables the submit button.
                etShoreName.setText("");
                break;
            case R.id.iv_user:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // The comparison uses the untrimmed text, so "Shop " against an original "Shop"
                // counts as changed and is sent to the server as "Shop".
                if (!etShoreName.getText().toString().equals(oldStoreName)) {
                    doSubmit();
                } else {
                    intent = new Intent();
                    // This branch returns the trimmed text, while the success branch in onSuccess
                    // returns the text untrimmed.
                    intent.putExtra("STORE_NAME", etShoreName.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    public void doSubmit() {
        RequestParams requestParams = new RequestParams();
        // Missing values default to "-1" and are still sent.
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, "S_UID", "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, "TOKEN", "-1");
        String storeName = etShoreName.getText().toString().trim();
        Map<String, String> params = requestParams.saveStoreName(suid, token, storeName);
        // Tag 1 routes the reply to onSuccess; the true flag differs from the version checks,
        // which pass false.
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/exm_api2.0/SEVALOAPI.svc/Json/SaveStoreName", params, this, true, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {

                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    // Code "1" means saved; any other code shows the server's message and keeps
                    // the screen open, and a parse exception is only printed.
                    if (baseBean.getCode().equals("1")) {
                        intent = new Intent();
                        intent.putExtra("STORE_NAME", etShoreName.getText().toString());
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        showToast(baseBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A network failure gives no feedback and leaves the screen open.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }
}
