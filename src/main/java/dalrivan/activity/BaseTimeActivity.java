/*
 * Records the time at which the activity is created and, once a callback is set, hands that time
 * to it in a task posted to the main thread.
 */
package dalrivan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dalrivan.incterface.TimeCallBack;

/**
 * 需要当前时间的Activity：时间在onCreate时读取，设置回调后在主线程回调一次
 */
public abstract class BaseTimeActivity extends BaseActivity {

	private long mTime;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the time is taken before the base class's registration
		// steps.
		mTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
	}

	public void setCallBack(final TimeCallBack callBack) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.getTime(mTime);
			}
		});
	}
}
