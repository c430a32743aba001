/*
 * Uploads a list of photos to the server as one multipart POST per photo. uoload stores the url,
 * form params and callback in the shared singleton, then a worker thread turns each local photo
 * into PNG bytes and hands them, with a random UUID file name, to the handler as message 291. The
 * handler calls uploadImg, which queues an OkHttp request, and the outcome is posted back through
 * the same handler so the callback runs on the handler's thread.
 */
package dalrivan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import dalrivan.bean.UploadBean;
import dalrivan.http.OKHttpUtils;
import dalrivan.utils.camera.album.PhotoInfo;
import dalrivan.view.LoadingDialog;

public class UploadUtils {
	private Context mContext;
	private Map<String, String> mParams;
	private String mUrl;
	private OkHttpClient client;
	private final static MediaType MEDIA_TYPE_PNG = MediaType
			.parse("image/png");
	private static UploadUtils instance;
	private onUploadCallback mCallback;
	private Handler handler;
	private LoadingDialog loadDialog;
	private boolean isStartUpLoad=false;
	
	private Thread myThread;
	
	private UploadUtils(Context context) {
		mContext = context;
		client = new OkHttpClient();
		// A Handler built without a looper binds to the constructing thread's looper, so uploadImg
		// and both callbacks run on whichever thread first calls getInstance.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 图片数据已准备好，开始上传
				case 291:
					UploadBean uploadBean=(UploadBean) msg.obj;
					// The url, params and callback come from the fields when the message is
					// handled, not when it was queued, so they are whatever the latest uoload call
					// stored.
					uploadImg(uploadBean.getUoloadInfo(),uploadBean.getName(), uploadBean.getBitmaps(), mUrl, mParams, mCallback);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Double-checked lazy creation: only the Context from the first call is kept, and later calls
	 * get that same instance whatever context they pass.
	 */
	public static UploadUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (OKHttpUtils.class) {
				if (instance == null) {
					instance = new UploadUtils(context);
					return instance;
				}
			}
		}
		return instance;
	}

	public void uoload(final List<PhotoInfo> photoInfos,
			Map<String, String> params, String url, onUploadCallback callback) {
			// A null url makes the whole call do nothing: no field changes and no thread starts.
			if(url!=null){
			this.mCallback = callback;
			this.mUrl = url;
			this.mParams = params;
			myThread = new Thread(){
				public void run() {
					for (PhotoInfo item : photoInfos) {
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						// A remote "http" item is already on the server, so it is skipped and the
						// photos after it are still sent.
						if (item.url != null && item.url.startsWith("http")) {
							continue;
						} else if (item.path != null && item.path.length() > 0) {
							// The sources are tried in order: local file path, then content URI,
							// then in-memory bitmap. Only the first one that is set is used for
							// each photo.
							Bitmap bitmap = ImageUtils
									.getBitmapFromPath(item.path);
							bitmap=CompressImageHelper.compressImageSize(bitmap, 1024);
							bitmap
									.compress(Bitmap.CompressFormat.PNG, 100,
											outStream);

						} else if (item.uri != null) {
							Bitmap bitmap = ImageUtils
									.getBitmapFromPath(ImageUtils
											.getPathFromURI(mContext, item.uri));
							bitmap=CompressImageHelper.compressImageSize(bitmap, 1024);
							
							bitmap
									.compress(Bitmap.CompressFormat.PNG, 100,
											outStream);
						} else if (item.bitmap != null) {
							item.bitmap.compress(Bitmap.CompressFormat.PNG,
									100, outStream);
						}
						byte[] bitmaps = outStream.toByteArray();
						// Each photo gets its own random UUID, which is sent as the file name of
						// the img part.
						String name=UUID.randomUUID().toString();
						UploadBean uploadBean=new UploadBean();
						uploadBean.setUoloadInfo(item);
						uploadBean.setBitmaps(bitmaps);
						uploadBean.setName(name);
					    Message msg=Message.obtain();
						msg.obj=uploadBean;
						msg.what=291;
						// 交给主线程的Handler上传
					    handler.sendMessage(msg);
					}
			}			};
			myThread.start();
			}
	}

	/**
	 * 上传图片。
	 * 
	 * @param info
	 *            图片信息
	 * @param name
	 *            文件名
	 * @param bitmap
	 *            图像数据
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param callback
	 *            回调函数
	 */
	public void uploadImg(final PhotoInfo info,String name, byte[] bitmap, String url,
			Map<String, String> params, final onUploadCallback callback) {
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);

		// params must not be null because its entries are iterated; each entry becomes a plain
		// form field placed before the image part.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			builder.addFormDataPart(entry.getKey(), entry.getValue());
		}
		builder.addFormDataPart("img", name,
				RequestBody.create(MEDIA_TYPE_PNG, bitmap));
		MultipartBody requestBody = builder.build();
		Request request = new Request.Builder().url(dalrivan.http.HttpAddress.serverUrl(url)).post(requestBody)
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(okhttp3.Call call, final Response response) throws IOException {
				// OkHttp calls back on its own thread: the body is read here, then the result is
				// posted to the handler before the callback touches the UI.
				try {
					// Any HTTP status, error codes included, reaches onSuccess with the body text;
					// only an IOException while reading the body goes to onFailure.
					final String body = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body, info);
						}
					});
				} catch (IOException e) {
					onFailure(call, e);
				}
			}

			@Override
			public void onFailure(okhttp3.Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailed(e);
					}
				});
			}
		});
	}



	/**
	 * Implementations get one onSuccess or onFailed for each photo actually sent; skipped remote
	 * photos produce no call.
	 */
	public interface onUploadCallback {
		void onSuccess(String response, PhotoInfo item);

		void onFailed(IOException e);
	}
	
	
}
