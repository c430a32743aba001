/*
 * Login screen. initView first calls autoLogin, which opens the order list if a login has already
 * succeeded. It then binds the fields, fills in the stored phone and password, and keeps the login
 * button enabled only while both inputs are valid. Login posts the phone, password, device IP and
 * device id. On a success code, the callback registers that id as the JPush alias, shows the
 * server message, saves the user id, token, phone and bank card number, and opens the order list.
 */
package dalrivan.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import dalrivan.activity.AllOrderActivity;
import dalrivan.activity.ForgetPasswordActivity;
import dalrivan.bean.LoginBean;
import dalrivan.constant.ConfigConstant;
import dalrivan.http.HttpAddress;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.UniquIdentifier;

public class LoginFragment extends BaseFragment{

    /**
     * Validation flags set by the two text watchers and combined in checkLoginInputInfo.
     */
    private boolean isPhoneNum;
    private boolean isPwd;
    /**
     * These are colour resource ids, not resolved colours, because they are passed to
     * setBackgroundResource.
     */
    private int colorTheme;
    private int colorGray;

    private TextView tvForgetPwd;

    private Button btnLogin;
    private EditText etPhoneNumber;
    private EditText etPassword;
    /**
     * The device id is kept in a field so the login callback registers the same value as its push
     * alias that was sent with the request.
     */
    private String alias;

    private String mTel = "";
    private String mPwd = "";

    @Override
    protected int setView() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        // Runs before any view is bound. It only starts AllOrderActivity and does not stop the
        // rest of initView from running.
        autoLogin();

        btnLogin = $(R.id.btn_login);
        etPhoneNumber = $(R.id.et_phone_number);
        etPassword = $(R.id.et_pasword);
        tvForgetPwd = $(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // The button stays unclickable until checkLoginInputInfo sees a valid phone and password.
        btnLogin.setClickable(false);
        colorTheme = R.color.pony_master_theme;
        colorGray = R.color.pony_master_sex_gra_small;

        // The stored values are read here but applied only after the watchers are attached, so the
        // setText calls below fire the watchers and set the validation flags.
        mTel = SharePreferenceUtils.getStringSharePerference(mContext,ConfigConstant.USER_TEL, "");
        mPwd = SharePreferenceUtils.getStringSharePerference(mContext,ConfigConstant.USER_PASSWORD, "");
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A valid phone is an 11-digit number starting with 1. For example, 13812345678
                // matches, but the 10-digit 1381234567 does not. An invalid phone clears the
                // password field, which fires the password watcher and resets isPwd.
                isPhoneNum = s.toString().matches("1[0-9]{10}");
                if(!isPhoneNum) {
                    etPassword.setText("");
                }
                checkLoginInputInfo();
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
                // Length must be 6 to 16 inclusive: 6 or 16 characters pass, 5 or 17 fail.
                if(s.length()>=6&&s.length()<=16) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
                checkLoginInputInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The phone is set first so that its watcher, if it clears the password, runs before the
        // stored password is put back on the next line.
        etPhoneNumber.setText(mTel);
        etPassword.setText(mPwd);
    }

    /**
     * 自动登录
     */
    public void autoLogin(){
        // Defaults to true when nothing is stored, so a fresh install stays on this screen.
        boolean isFirstLogin = SharePreferenceUtils.getBooleanSharePerference(mContext, ConfigConstant.IS_FIRST_LOGIN, true);
        if(!isFirstLogin){
            Intent intent = new Intent(mContext,AllOrderActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(mContext,ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                doLogin();
                break;
        }
    }

    /**
     * 登录
     */
    public void doLogin(){
        UniquIdentifier uniquIdentifier = new UniquIdentifier(mContext);
        alias = uniquIdentifier.getszUniqueID();
        String ip = AppUtils.getIp(mContext);
        RequestParams params = new RequestParams();
        Map<String,String> maps = params.login(etPhoneNumber.getText().toString(),etPassword.getText().toString(),ip,alias);
        // The trailing 1 is the flag returned to callback.onSuccess, which acts only on flag 1.
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.USER_LOGIN,maps,callback,true,1);
    }

    /**
     * 登录回调
     */
    ResultCallBack callback=new ResultCallBack() {
        @Override
        public void onFailure(Request request, IOException e, int flag) {

        }

        @Override
        public void onSuccess(String response, int flag) {
            Log.e("response","response received, flag "+flag);
            switch (flag){
                case 1:
                    LoginBean loginBean = JSON.parseObject(response, LoginBean.class);
                    // Only code "1" counts as success. Any other code is ignored, and the user
                    // stays on this screen with no message.
                    if(loginBean.getCode().equals("1")){
                        // JPush is initialised before setAlias so the alias is registered against
                        // this device id.
                        JPushInterface.init(getActivity());
                        JPushInterface.setAlias(getActivity(),alias, new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                LogUtils.d("Jpush---->applica", "arg0:"+responseCode+",arg1:"+alias);
                            }
                        });

                        ToastUtils.getInstance().makeText(mContext,loginBean.getMsg());
                        saveLoginInfo(loginBean);
                        Intent intent = new Intent(mContext,AllOrderActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    public void saveLoginInfo(LoginBean loginBean){
            // Reads the first element of items, so the response must contain at least one item.
            SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.S_UID,loginBean.getItems().get(0).getSuid());
            SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.TOKEN,loginBean.getItems().get(0).getToken());
            // Setting this to false makes autoLogin skip the login screen on later starts.
            SharePreferenceUtils.setBooleanSharePerference(mContext,ConfigConstant.IS_FIRST_LOGIN,false);
            SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.USER_TEL,etPhoneNumber.getText().toString().trim());
            // The password is stored as an empty string, so later prefills restore only the phone
            // number.
            SharePreferenceUtils.setStringSharePerference(mContext, ConfigConstant.USER_PASSWORD,"");
            //记录银行卡的号码，用于判断是否插卡
            SharePreferenceUtils.setStringSharePerference(mContext,ConfigConstant.USER_BANK,loginBean.getItems().get(0).getNumber());
    }

    /**
     * Updates the login button's look and clickability from both flags, and returns whether both
     * are valid.
     */
    public boolean checkLoginInputInfo(){
        boolean isOk;
        if(isPhoneNum && isPwd) {
            btnLogin.setBackgroundResource(colorTheme);
            btnLogin.setClickable(true);
            isOk = true;
        } else {
            btnLogin.setBackgroundResource(colorGray);
            btnLogin.setClickable(false);
            isOk = false;
        }
        return isOk;
    }
}
