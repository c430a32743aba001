package dalrivan.incterface;

import java.io.IOException;

import okhttp3.Request;

/**
 * 网络请求回调
 */
public interface ResultCallBack {

    /**
     * Outcome of a request: a response string on success, or the okhttp request and IOException on
     * failure, each with a flag.
     */
    void onSuccess(String response, int flag);

    void onFailure(Request request, IOException e, int flag);
}
