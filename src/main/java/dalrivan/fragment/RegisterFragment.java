/*
 * Registration screen built on a chain of three requests, told apart by flag constants. Get-code
 * requests a verification code and starts a 60-second countdown on the get-code text. Register
 * first checks the entered code, and only if that check succeeds does it submit the registration.
 * A successful registration saves the user id and token, marks a login as done and opens the order
 * list. Every request reports back to this fragment's own onSuccess, which branches on the flag.
 */
package dalrivan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.NegotiateActivity;
import dalrivan.bean.BaseBean;
import dalrivan.bean.CodeBean;
import dalrivan.bean.RegisterBean;
import dalrivan.constant.ConfigConstant;
import dalrivan.http.HttpAddress;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.UniquIdentifier;

public class RegisterFragment extends BaseFragment implements ResultCallBack{
    /**
     * Flags sent with each request and passed back to onSuccess to tell the responses apart, so
     * they must stay distinct.
     */
    private static final int REQUEST_GET_CODE = 1;
    private static final int REQUEST_CHECK_CODE = 2;
    private static final int REQUEST_REGISTER = 3;
    private boolean isPhoneNum;
    private boolean isCode;
    private boolean isPwd;
    /**
     * Mirrors the checkbox state, and registration is allowed only when it is true.
     */
    private boolean isChacke;
    /**
     * True while the countdown runs. changeButton sets it, and changeGetCode reads it so that
     * typing a valid phone cannot re-enable get-code mid-countdown.
     */
    private boolean isCounting;

    private Button btnRegist;
    private TextView tvGetCode;

    private EditText etPhoneNumber;
    private EditText etYangzhen;
    private EditText etPassword;
    private EditText etInviteCode;

    private CheckBox cbCheck;
    /**
     * These are resolved colour values for setTextColor, unlike the register button, which uses
     * resource ids directly.
     */
    private int colorTheme ;
    private int colorGray ;

    @Override
    protected int setView() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {
        colorTheme = mContext.getResources().getColor(R.color.pony_master_theme);
        colorGray = mContext.getResources().getColor(R.color.pony_master_sex_gra_small);
        etPhoneNumber = $(R.id.et_phone_number);
        etYangzhen = $(R.id.et_num_yz);
        etPassword = $(R.id.et_pasword);
        cbCheck = $(R.id.cb_check);
        btnRegist = $(R.id.btn_register);
        tvGetCode = $(R.id.tv_get_code);
        etInviteCode = $(R.id.et_invitation);

        btnRegist.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnRegist.setClickable(false);
        // Both controls start unclickable until the watchers mark the input as valid.
        tvGetCode.setClickable(false);
        $(R.id.tv_nego).setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same 11-digit rule as login: 1 followed by ten digits.
                isPhoneNum = s.toString().matches("1[0-9]{10}");

                checkRegisterInputInfo();
                // changeGetCode also checks isCounting, so a running countdown keeps get-code
                // disabled.
                changeGetCode();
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

                // Same 6-to-16-character rule as the login screen.
                if(s.length()>=6&&s.length()<=16) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
                checkRegisterInputInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etYangzhen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 6 characters counts as a code; the characters themselves are not
                // checked.
                isCode = (s.length() == 6);

                checkRegisterInputInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChacke = isChecked;
                checkRegisterInputInfo();
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getCode(){
        // The countdown starts before the request is sent and runs whatever the response is.
        startTime();

        RequestParams params = new RequestParams();
        Map<String,String> maps = params.getCode(etPhoneNumber.getText().toString().trim());
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.SERVER_USER_REGISTER_VERIFY,maps,this,true,REQUEST_GET_CODE);
    }

    /**
     * 检验验证码是否有效
     */
    public void checkCode(){
        String phone = etPhoneNumber.getText().toString().trim();
        String code = etYangzhen.getText().toString().trim();
        RequestParams params = new RequestParams();
        Map<String,String> maps = params.checkCode(phone, code);
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.CHECK_CODE, maps, this, true, REQUEST_CHECK_CODE);
    }

    /**
     * 注册
     */
    public void register(){
        String phone = etPhoneNumber.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String ip = AppUtils.getIp(mContext);
        UniquIdentifier uniquIdentifier = new UniquIdentifier(mContext);
        String alias = uniquIdentifier.getszUniqueID();
        String inviteCode = etInviteCode.getText().toString().trim();
        String code = etYangzhen.getText().toString().trim();
        RequestParams params = new RequestParams();
        Map<String,String> maps = params.register(phone, password, ip, alias, inviteCode, code);
        OKHttpUtils.getInstance().postAsync(mContext,HttpAddress.SERVER_USER_REGISTER_SUBMIT,maps,this,true,REQUEST_REGISTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_register:
                // The register button does not submit directly. It sends the code check, and
                // onSuccess calls register only if that check returns code "1".
                checkCode();
                break;
            case R.id.tv_nego:
                Intent intent = new Intent(mContext,NegotiateActivity.class);
                // The "register" tag goes with the intent so NegotiateActivity can tell which
                // screen opened it.
                intent.putExtra("tag","register");
                mContext.startActivity(intent);
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the number of seconds elapsed, from 0 to 60, so the text counts down.
            // For example, what=15 shows 45s, and what=60 gives 0, which restores the get-code
            // text and clickability.
            int currentTime = 60 - msg.what;
            if(currentTime == 0) {
                changeButton(true);
            } else {
                tvGetCode.setText("重新获取" + currentTime + "s");
            }
        }
    };

    public void startTime() {
        changeButton(false);
        // A background thread posts one message about every second through handler, so the views
        // are touched only in handleMessage.
        new Thread() {

            @Override
            public void run() {
                super.run();
                // Sends 61 messages, i = 0 to 60; the last one ends the countdown.
                for(int i=0;i<=60;i++) {
                    handler.sendEmptyMessage(i);
                    try {
                        sleep(999);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void changeGetCode() {
        // Get-code becomes clickable only with a valid phone and no countdown running.
        if(isPhoneNum && !isCounting) {
            tvGetCode.setTextColor(colorTheme);
            tvGetCode.setClickable(true);
        } else {
            tvGetCode.setTextColor(colorGray);
            tvGetCode.setClickable(false);
        }
    }

    public void changeButton(boolean clickable) {
        // isCounting is always the inverse of clickable, so changeGetCode respects the countdown.
        isCounting = !clickable;
        tvGetCode.setClickable(clickable);
        if(clickable) {
            tvGetCode.setTextColor(colorTheme);
            tvGetCode.setText("获取验证码");
        } else {
            tvGetCode.setTextColor(colorGray);
            tvGetCode.setText("重新获取" + 60 + "s");
        }
    }

    public boolean checkRegisterInputInfo(){
        boolean isOk;
        // All four conditions are needed: valid phone, 6-character code, valid password and the
        // checkbox ticked.
        if(isPhoneNum && isCode && isPwd && isChacke) {
            btnRegist.setBackgroundResource(R.color.pony_master_theme);
            btnRegist.setClickable(true);
            isOk = true;
        } else {
            btnRegist.setBackgroundResource(R.color.pony_master_sex_gra_small);
            btnRegist.setClickable(false);
            isOk = false;
        }
        return isOk;
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    @Override
    public void onSuccess(String response, int flag) {
        // Routes each response by the flag given to postAsync. Only code "1" triggers the next
        // step in each branch.
        switch (flag){
            case REQUEST_GET_CODE:
                try {
                    // Parse errors or a missing code are caught and printed, and the screen stays
                    // as it is.
                    CodeBean codeBean = JSON.parseObject(response, CodeBean.class);
                    if(codeBean.getCode().equals("1")){
                        ToastUtils.getInstance().makeText(mContext,"发送成功");
                    }
                }catch (Exception E){
                    E.printStackTrace();
                }
                break;

            case REQUEST_CHECK_CODE:
                try {
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    if(baseBean.getCode().equals("1")){
                        // A valid code moves the chain on to the actual registration request.
                        register();
                    }
                }catch (Exception E){
                    E.printStackTrace();
                }
                break;

            case REQUEST_REGISTER:
                try {
                    RegisterBean registerBean = JSON.parseObject(response,RegisterBean.class);
                    if(registerBean.getCode().equals("1")){
                        ToastUtils.getInstance().makeText(mContext,registerBean.getMsg());
                        // Saves the session before opening the order list, so the next start skips
                        // the login screen.
                        saveLoginInfo(registerBean);
                        Intent intent = new Intent(mContext,AllOrderActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception E){
                    E.printStackTrace();
                }

                break;
        }
    }

    /**
     * Works like the login save but omits the bank number. The phone is stored so the login screen
     * shows it next time, and the password is stored empty.
     */
    public void saveLoginInfo(RegisterBean registerBean){
        SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.S_UID, registerBean.getItems().get(0).getSuid());
        SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.TOKEN,registerBean.getItems().get(0).getToken());
        SharePreferenceUtils.setBooleanSharePerference(mContext,ConfigConstant.IS_FIRST_LOGIN,false);
        SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.USER_TEL,etPhoneNumber.getText().toString().trim());
        SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.USER_PASSWORD,"");
    }
}
