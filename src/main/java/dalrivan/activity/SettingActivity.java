/*
 * Settings screen that connects its clickable views to four actions: going back, opening the
 * password screen, checking for a newer app version, and logging out. Both network calls go
 * through OKHttpUtils.postAsync with this activity as the ResultCallBack. The trailing int tag (1
 * for the version check, 2 for logout) is what onSuccess switches on to tell the replies apart.
 * initView looks up views in setting_layout, so it depends on onCreate having set that layout
 * first.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import dalrivan.MainActivity;
import dalrivan.bean.VersionBean;
import dalrivan.constant.ConfigConstant;
import dalrivan.http.HttpAddress;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.AppUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.UpdataDialog;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements ResultCallBack, UpdataDialog.UpStatusCallBack {

    private Button btnLoginOut;
    /**
     * Hidden in initView; this screen does not use the shared header's right-hand icon.
     */
    private ImageView ivSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
    }

    @Override
    public void initView() {
        // The header ids are shared with other screens: here iv_user gets a back arrow and closes
        // the screen, and iv_message is hidden.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_user);
        ivSetting = (ImageView) findViewById(R.id.iv_message);
        TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        btnLoginOut = (Button) findViewById(R.id.btn_login_out);
        ivBack.setImageResource(R.drawable.back);
        RelativeLayout rlUpdataPasw = (RelativeLayout) findViewById(R.id.rl_updata_parsword);

        tvTitleText.setText("设  置");
        ivSetting.setVisibility(View.GONE);

        // Every listener is this activity, and onClick dispatches on the view id.
        ivBack.setOnClickListener(this);
        rlUpdataPasw.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        findViewById(R.id.rl_check_version).setOnClickListener(this);
    }

    /**
     * 检查更新
     */
    private void checkVersion() {

        RequestParams requestParams = new RequestParams();
        Map<String, String> params = requestParams.checkVersion();
        // Tag 1 sends the reply to the version branch of onSuccess.
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.CHECK_VERSION, params, this, false, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user:
                finish();
                break;
            case R.id.rl_check_version:
                checkVersion();
                break;
            case R.id.rl_updata_parsword:
                startActivity(new Intent(SettingActivity.this, UpDataActivity.class));
                break;
            case R.id.btn_login_out:
                exit();
                break;
        }
    }

    /**
     * 退出
     */
    public void exit() {
        // "-1" is the default when nothing is stored, and the request is still sent with it.
        String suid = SharePreferenceUtils.getStringSharePerference(mContext, ConfigConstant.S_UID, "-1");
        String token = SharePreferenceUtils.getStringSharePerference(mContext,ConfigConstant.TOKEN,"-1");
        Map<String, String> params = new RequestParams().exit(suid, token);
        // Local login state is cleared only in onSuccess under tag 2, so a failed request, which
        // onFailure ignores, leaves the user logged in.
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.USER_LOGIN_OUT,params, this, true,2);
    }

    /**
     * 退出操作
     */
    public void doExit() {
        // Marks the next launch as needing a fresh login and blanks the saved password.
        SharePreferenceUtils.setBooleanSharePerference(mContext, ConfigConstant.IS_FIRST_LOGIN, true);
        // 退出的时候把密码清空
        SharePreferenceUtils.setStringSharePerference(mContext,ConfigConstant.USER_PASSWORD,"");
        Intent intent=new Intent(SettingActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
        // task, including this one, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                VersionBean verBean = JSON.parseObject(response, VersionBean.class);
                if (verBean.code.equals("1")) {
                    int versionCode = AppUtils.getVersionCode(mContext);
                    // Only the first item is checked, and no update is offered only when the
                    // installed code is at least both versionId and versionMini; for example
                    // installed 5, versionId 6 and versionMini 3 fails the first test, so the
                    // dialog opens.
                    if (versionCode >= verBean.items.get(0).versionId && versionCode >= verBean.items.get(0).versionMini) {
                        ToastUtils.getInstance().makeText(mContext, "当前已是最新版");
                    } else {
                        // The file name is the last path segment of apkUrl, so a URL ending in
                        // "/app-release.apk" gives "app-release.apk".
                        String[] apkUrls = verBean.items.get(0).apkUrl.split("/");
                        UpdataDialog upDialog = new UpdataDialog(mContext, true, verBean.items.get(0).apkUrl, this, apkUrls[apkUrls.length - 1]);
                        upDialog.show();
                    }
                }
                break;
            case 2:
                try {
                    Log.e("response", "responseexit" + response);
                    // doExit runs for any successful reply without reading its contents.
                    doExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Network failures for both the version check and logout are silently ignored.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    /**
     * UpdataDialog button callbacks; this screen takes no action on either.
     */
    @Override
    public void commit() {

    }

    @Override
    public void cancle() {

    }
}
