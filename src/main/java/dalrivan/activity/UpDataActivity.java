/*
 * Change-password form with three fields: the old password, the new one, and a confirmation. Each
 * field's TextWatcher updates one boolean flag. checkInput combines the three flags to enable or
 * disable the update button. On press, the trimmed old and new passwords are posted with the
 * stored uid and token. A reply with code "1" shows the server's message, marks the next launch as
 * needing a login, and returns to MainActivity.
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

import dalrivan.MainActivity;
import dalrivan.bean.UpdatePasswordBean;
import dalrivan.constant.ConfigConstant;
import dalrivan.http.HttpAddress;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;

/**
 * 更新密码页面
 */
public class UpDataActivity extends BaseActivity implements ResultCallBack {
    private ImageView ivBack;
    private ImageView ivSetting;
    private TextView tvTitleText;
    private EditText etPassword;
    private EditText etOldPwd;
    private EditText etConfirmPassword;
    private Button btIsUpdata;
    /**
     * True while the new password is 6 to 16 characters long.
     */
    private boolean isPwd;
    /**
     * True while the confirmation exactly equals the new password; both watchers recompute it so
     * that editing either field keeps it current.
     */
    private boolean isRePwd;
    /**
     * True while the old password is 6 to 16 characters long; all three flags start false, so the
     * button begins disabled.
     */
    private boolean isOldPed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_parsword);
    }

    @Override
    public void initView() {
        ivBack = $(R.id.iv_user);
        ivSetting = $(R.id.iv_message);
        tvTitleText = $(R.id.tv_title_text);
        etPassword = $(R.id.et_password);
        etOldPwd = $(R.id.et_old_pwd);
        etConfirmPassword = $(R.id.et_confirm_password);
        btIsUpdata = $(R.id.bt_is_updata);

        ivBack.setImageResource(R.drawable.back);
        ivBack.setOnClickListener(this);
        btIsUpdata.setOnClickListener(this);
        // Starts unclickable; only checkInput turns it on.
        btIsUpdata.setClickable(false);
        ivSetting.setVisibility(View.GONE);
        tvTitleText.setText("修改密码");
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bounds are inclusive and count untrimmed characters: "abc12" (5) fails, and
                // "abc123" (6) passes.
                if (s.length() >= 6 && s.length() <= 16) {
                    isOldPed = true;
                } else {
                    isOldPed = false;
                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 6 to 16 inclusive rule as the old password.
                if (s.length() >= 6 && s.length() <= 16) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
                // the confirmation must still match after the new password changes
                isRePwd = etConfirmPassword.getText().toString().equals(s.toString());
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exact, untrimmed match, so "abc123" against "abc123 " does not count as equal.
                isRePwd = etPassword.getText().toString().equals(s.toString()) ? true : false;
                checkInput();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every keystroke in any of the three fields re-evaluates all three flags together, and the
     * button is enabled only when all are true.
     */
    private boolean checkInput() {
        boolean isOk = false;
        if (isOldPed && isPwd && isRePwd) {
            btIsUpdata.setBackgroundResource(R.color.pony_master_theme);
            btIsUpdata.setClickable(true);
            isOk = true;
        } else {
            btIsUpdata.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btIsUpdata.setClickable(false);
            isOk = false;
        }
        return isOk;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user:
                finish();
                break;
            case R.id.bt_is_updata:
                doUpdate();
                break;
        }
    }

    public void doUpdate() {
        RequestParams requestParams = new RequestParams();
        String uid = SharePreferenceUtils.getStringSharePerference(mContext, ConfigConstant.S_UID, "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext, ConfigConstant.TOKEN, "-1");
        // Both values are trimmed before sending, but the length checks counted untrimmed text, so
        // "abc12 " passes with 6 characters and is sent as 5.
        String beforePwd = etOldPwd.getText().toString().trim();
        String newPwd = etPassword.getText().toString().trim();
        Map<String, String> params = requestParams.updatePassword(uid, token, beforePwd, newPwd);
        // Tag 1 routes the reply to onSuccess.
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.SAVE_PASSWORD, params, this, false, 1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {

                    UpdatePasswordBean updatePwdBean = JSON.parseObject(response, UpdatePasswordBean.class);
                    if (updatePwdBean.getCode().equals("1")) {
                        showToast(updatePwdBean.getMsg());
                        // This is the same flag SettingActivity.doExit sets on logout; here the
                        // saved password is not blanked.
                        SharePreferenceUtils.setBooleanSharePerference(mContext, ConfigConstant.IS_FIRST_LOGIN, true);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // MainActivity, this screen included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // On a rejected change, the server's message is shown and the typed fields
                        // are kept.
                        showToast(updatePwdBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A network failure gives no feedback and leaves the form as it is.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {
    }
}
