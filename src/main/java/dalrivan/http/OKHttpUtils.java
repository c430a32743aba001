/*
 * Sends form-encoded POST requests through one shared OkHttp client and hands each reply back on
 * the main thread through ResultCallBack. postAsync first checks connectivity, then optionally
 * shows a loading dialog. The map is turned into form fields plus a jsonData field, and an MD5 of
 * that same JSON goes in the authorization header. The call is queued, and on reply the dialog is
 * dismissed and the body read. The body is then posted to the main-looper handler, which sorts it
 * by its BaseBean code. The class also has a back-key dismissible loading dialog and a Picasso
 * image loader that falls back to default images.
 */
package dalrivan.http;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import dalrivan.MainActivity;
import dalrivan.bean.BaseBean;
import dalrivan.constant.ConfigConstant;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.HeaderUtils;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.view.LoadingDialog;

public class OKHttpUtils {

    /**
     * Bound to the main looper so callbacks and toasts run on the UI thread, although OkHttp
     * delivers its results on worker threads.
     */
    private Handler handler;
    /**
     * One client for the shared instance, so every request sent through the static helpers uses
     * the same connection pool.
     */
    private OkHttpClient httpClient;
    private final String TAG = "OKHttpUtils";

    /**
     * Public, so another instance with its own client can still be created; the static postAsync
     * methods always go through getInstance().
     */
    public OKHttpUtils() {
        httpClient = new OkHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    private static OKHttpUtils instance;

    public static OKHttpUtils getInstance() {

        // Creates the shared instance lazily; the second null check inside the lock stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (OKHttpUtils.class) {
                if (instance == null) {
                    instance = new OKHttpUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isNetWorkConnected(Context context, boolean isShow) {
        if (NetWorkUtils.isNetWorkConnected(context)) {
            return true;
        } else {
            // Only the toast depends on isShow; the return value reflects connectivity either way.
            if (isShow) {
                ToastUtils.getInstance().makeText(context, R.string.toast_network_connection_tips);
            }
            return false;
        }
    }

    /**
     * post请求
     */
    public static void postAsync(Context context, String url, Map<String, String> map, ResultCallBack callBack, boolean isShowLoading, int flag) {
        // When offline the method returns after the toast: no request is sent, no dialog is
        // created, and callBack is never invoked, so neither onSuccess nor onFailure arrives.
        if (isNetWorkConnected(context, true)) {
            getInstance()._postAsync(context, url, map, callBack, getDialog(context, isShowLoading), flag);
        }
    }

    private void _postAsync(Context context, String url, Map<String, String> map, ResultCallBack callBack, LoadingDialog
            loadingDialog, int flag) {
        Param[] params = map2Params(map);
        Request request = getPostRequest(url, params, map);
        deliveryResult(context, request, callBack, loadingDialog, flag);
    }

    public static void postAsync(Context context, String url, Map<String, String> map, ResultCallBack callBack, boolean isShowLoading) {
        if (isNetWorkConnected(context, true)) {
            // Same as the overload above with flag fixed to 1; the flag is passed back unchanged
            // to onSuccess or onFailure so one callback can tell its requests apart.
            getInstance()._postAsync(context, url, map, callBack, getDialog(context, isShowLoading), 1);
        }
    }

    private Request getPostRequest(String url, Param[] params, Map<String, String> map) {
        if (params == null) {
            params = new Param[0];
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes its own form field, and the whole map is also sent as JSON under
        // jsonData. For example, {"userId":"5"} gives the fields userId=5 and
        // jsonData={"userId":"5"}.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        builder.add("jsonData", JSONObject.toJSONString(map));
        RequestBody body = builder.build();
        Request.Builder reBuilder = new Request.Builder();
        // Goes through serverUrl so the dalrivan.server property can redirect the request.
        reBuilder.url(HttpAddress.serverUrl(url)).post(body);
        String MD5Auth = "";
        try {
            // The map is serialized a second time here; the hash matches jsonData only if both
            // calls produce the same text, so the map must not change while the request is being
            // built. If encoding fails, the header is sent as an empty string.
            MD5Auth = HeaderUtils.getMd5String(JSONObject.toJSONString(map));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reBuilder.addHeader("Content-Type", ConfigConstant.CONTENT_TYPE)
                .addHeader("phone_agent", ConfigConstant.PHONE_AGENT)
                .addHeader("MSISDN", "440000000000")
                .addHeader("version", ConfigConstant.VERSION)
                .addHeader("innerVersion", ConfigConstant.INNER_VERSION)
                .addHeader("netMode", ConfigConstant.NET_MODE)
                .addHeader("authorization", MD5Auth);
        return reBuilder.build();
    }

    private void deliveryResult(final Context context, Request request, final ResultCallBack callBack,
                                final LoadingDialog loadingDialog, final int flag) {
        // enqueue returns at once; exactly one of the two methods below runs later on an OkHttp
        // worker thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is read, so it closes even if reading
                // fails.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Any HTTP status arrives here, so error pages also go through the code routing
                // below. string() reads the whole body into memory, and an IOException while
                // reading leaves this method before any callback is posted.
                String result = response.body().string();
                LogUtils.i(TAG, result);
                sendSuccessCallBack(context, result, callBack, flag);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The original request is passed on so the callback can tell which call failed.
                sendFailureCallBack(context, call.request(), e, callBack, flag);
            }
        });
    }

    private void sendSuccessCallBack(final Context context, final String response, final ResultCallBack callBack, final
    int flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        // Routing by code: "7" shows the server message and returns to login,
                        // while any other code except "1" shows the message only. In both cases
                        // callBack is not invoked. Code "1", a null parse result, or any
                        // exception, such as unparsable text or a missing code, hands the raw text
                        // to onSuccess. For example, {"code":"0","msg":"x"} shows "x" and nothing
                        // else.
                        BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode().equals("7")) {
                                String errmsg = baseBean.getMsg();
                                ToastUtils.getInstance().makeText(context, errmsg);
                                goLogin(context);
                            } else if (!baseBean.getCode().equals("1")) {
                                String errmsg = baseBean.getMsg();
                                ToastUtils.getInstance().makeText(context, errmsg);
                            } else {
                                callBack.onSuccess(response, flag);
                            }
                        } else {
                            callBack.onSuccess(response, flag);
                        }
                    } catch (Exception e) {
                        callBack.onSuccess(response, flag);
                    }
                }
            }
        });
    }

    private void goLogin(Context context) {
        // The flag is set before the activity starts; FLAG_ACTIVITY_CLEAR_TOP closes activities
        // above an existing MainActivity in the stack.
        SharePreferenceUtils.setBooleanSharePerference(context, ConfigConstant.IS_FIRST_LOGIN, true);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    private void sendFailureCallBack(final Context context, final Request request, final IOException e, final
    ResultCallBack callBack, final int flag) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    // Runs on the main thread; a null callBack means the failure is dropped with
                    // no message shown.
                    callBack.onFailure(request, e, flag);
                }
            }
        });
    }


    private Param[] map2Params(Map<String, String> params) {
        // A null map gives an empty array, so getPostRequest adds no fields from it. Order follows
        // the map's own entrySet iteration.
        if (params == null) {
            return new Param[0];
        }
        int size = params.size();
        Param[] res = new Param[size];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }


    public static LoadingDialog getDialog(Context context, boolean isShowDialog, String promptTxt) {
        // Returns a new dialog without showing it or attaching the back-key listener.
        return new LoadingDialog(context);
    }

    public static LoadingDialog getDialog(Context context, boolean isShowDialog) {
        // The dialog is always created and returned even when not shown, so deliveryResult always
        // has one to dismiss.
        LoadingDialog loadDialog = new LoadingDialog(context);
        loadDialog.getDialog().setOnKeyListener(new OnDismissKeyListener(loadDialog));

        if (isShowDialog) {
            loadDialog.show();
        }
        return loadDialog;
    }

    private static class OnDismissKeyListener implements DialogInterface.OnKeyListener {

        private LoadingDialog loadDialog;

        public OnDismissKeyListener(LoadingDialog loadDialog) {
            this.loadDialog = loadDialog;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the key-down of Back, so one press dismisses once. Returning false
            // leaves the event to default handling. The request itself keeps running and its
            // callback still arrives.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && loadDialog != null) {
                loadDialog.dismiss();
            }
            return false;
        }
    }

    public static void loadingNetImg(Context context, ImageView imageView, String imgUrl, int defaultImg, int errorImg) {

        // With no context, Picasso cannot be used, so the default image is set directly.
        if (context == null) {
            imageView.setImageResource(defaultImg);
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(defaultImg);
        } else {
            String fullUrl;
            // Also matches "https", so absolute addresses of both schemes are used as given.
            if (imgUrl.startsWith("http")) {
                fullUrl = imgUrl;
            } else {
                fullUrl = HttpAddress.IMG_SERVICE_URL + imgUrl;
            }
            try {
                Picasso.with(context).load(fullUrl).placeholder(defaultImg).error(errorImg).into(imageView);
            } catch (OutOfMemoryError | Exception ex) {
                Picasso.with(context).load(defaultImg).into(imageView);
            }
        }
    }

    /**
     * Key and value are package-private, so only code in this package, such as getPostRequest,
     * reads them.
     */
    public static class Param {
        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        String key;
        String value;
    }
}
