/*
 * Splash screen that shows a full-screen image and asks the server for the latest version info.
 * After two seconds it moves to the guide or the main screen. A successful version reply is
 * written to SharedPreferences for other screens to read. The navigation timer and the version
 * request run independently, so the stored fields may be written after this screen has moved on,
 * or not at all if the request fails.
 */
package dalrivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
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
import dalrivan.utils.SharePreferenceUtils;

/**
 * 项目启动页
 */
public class StartActivity extends BaseActivity implements ResultCallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image view is built in code rather than from a layout; FIT_XY stretches the picture
        // to fill the screen, ignoring its aspect ratio.
        ImageView im = new ImageView(mContext);
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setImageResource(R.drawable.start);
        setContentView(im);
        checkVersion();
    }

    @Override
    public void initView() {
        // Read once, before scheduling, and made final so the Runnable can use it. The default of
        // true sends a fresh install to GuideActivity; this class never sets the flag false.
        final boolean isFirst = SharePreferenceUtils.getBooleanSharePerference(mContext, ConfigConstant.IS_FIRST_START, true);
        // A Handler created without an explicit Looper binds to the current thread's looper, so
        // the Runnable runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFirst) {
                    startActivity(new Intent(mContext, GuideActivity.class));
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 2000);
    }
    /**
     * 检查更新
     */
    private void checkVersion() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> params = requestParams.checkVersion();
        OKHttpUtils.getInstance().postAsync(mContext, HttpAddress.CHECK_VERSION, params, this, false,1);
    }

    @Override
    public void onSuccess(String response, int flag) {
        switch (flag){
            case 1:
                VersionBean verBean = JSON.parseObject(response, VersionBean.class);
                if (verBean.code.equals("1")) {
                    // Only the first item is stored; the four fields share tag 1's reply.
                    SharePreferenceUtils.setIntSharePerference(mContext,ConfigConstant.VERSIONID,verBean.items.get(0).versionId);
                    SharePreferenceUtils.setIntSharePerference(mContext,ConfigConstant.VERSIONMINI,verBean.items.get(0).versionMini);
                    SharePreferenceUtils.setStringSharePerference(mContext,ConfigConstant.APKURL,verBean.items.get(0).apkUrl);
                    SharePreferenceUtils.setIntSharePerference(mContext,ConfigConstant.STATUS,verBean.items.get(0).status);

                }
                break;
        }
    }

    /**
     * On failure, any previously stored version values are left unchanged.
     */
    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }
}
