/*
 * Lets a user set a new password for the phone number passed in as the "tel" extra. initView
 * attaches a text watcher to each password field, and each watcher keeps isPwd (length 6 to 16)
 * and isRePwd (both fields equal) current and calls checkInput. checkInput colours and enables the
 * confirm button only when both hold. Pressing the button posts the trimmed new password and tel
 * through OKHttpUtils under flag 1, and onSuccess closes the screen when the reply's code is "1".
 */
package dalrivan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity implements ResultCallBack {
    /**
     * True while the new password is 6 to 16 characters long; only the first watcher sets it.
     */
    private boolean isPwd;
    /**
     * True while both fields hold identical text; both watchers recompute it, since editing either
     * field can make or break the match.
     */
    private boolean isRePwd;
    private Button btIsUpdata;
    private ImageView ivBack;
    private ImageView ivSetting;
    private TextView tvTitleText;
    private LinearLayout linearOldPwd;
    private EditText etPassword, etConfirmPassword;
    /**
     * Phone number sent with the new password in the reset request; initView replaces it with the
     * intent's "tel" extra.
     */
    private String tel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_parsword);

    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        tel = getIntent().getStringExtra("tel");
        ivBack = $(R.id.iv_user);
        ivSetting = $(R.id.iv_message);
        tvTitleText = $(R.id.tv_title_text);
        linearOldPwd = $(R.id.linear_old_pwd);
        etPassword = $(R.id.et_password);
        etConfirmPassword = $(R.id.et_confirm_password);
        btIsUpdata = $(R.id.bt_is_updata);
        ivBack.setImageResource(R.drawable.back);
        ivBack.setOnClickListener(this);
        ivSetting.setVisibility(View.GONE);
        linearOldPwd.setVisibility(View.GONE);
        tvTitleText.setText("重置密码");
        btIsUpdata.setOnClickListener(this);
        btIsUpdata.setText("确 定");
        // The button starts unclickable until checkInput sees a valid, matching pair.
        btIsUpdata.setClickable(false);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bounds are inclusive: 5 characters gives false, 6 or 16 give true, 17 gives
                // false.
                if (s.length() >= 6 && s.length() <= 16) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
                // s is the password field's new text; comparing it with the current confirmation
                // means that typing a password that now equals an earlier confirmation enables the
                // button.
                isRePwd = etConfirmPassword.getText().toString().equals(s.toString());
                checkInput();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only equality is checked here; the length rule comes from isPwd, which the first
                // watcher keeps.
                isRePwd = etPassword.getText().toString().equals(s.toString());
                checkInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword() {


        RequestParams requestParams = new RequestParams();
        // Leading and trailing spaces are trimmed from the password before it is sent.
        Map<String, String> params = requestParams.resetPassword(tel, etPassword.getText().toString().trim());

        // The last argument, 1, is the flag that onSuccess switches on to recognise this reply.
        OKHttpUtils.getInstance().postAsync(mContext, "https://api.repair-service.example/api2.0/SEVALOAPI.svc/Json/ResetServerUserPassword", params, this, true, 1);

    }

    /**
     * 检查输入信息
     */
    public boolean checkInput() {
        // Returns the same verdict it applies to the button, so a caller can also use it as a
        // plain check.
        if (isPwd && isRePwd) {
            btIsUpdata.setBackgroundResource(R.color.pony_master_theme);
            btIsUpdata.setClickable(true);
            return true;
        } else {
            btIsUpdata.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btIsUpdata.setClickable(false);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.iv_user:
                onBackPressed();
                break;
            case R.id.bt_is_updata:
                resetPassword();
                break;
        }
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    // Only code "1" closes the screen; any other code leaves it open without a
                    // message. A reply that fails to parse or lacks a code throws here and ends in
                    // the reset-failed toast.
                    if (baseBean.getCode().equals("1")) {
                        finish();
                    }
                } catch (Exception e) {
                    showToast("重置失败");
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }
}
