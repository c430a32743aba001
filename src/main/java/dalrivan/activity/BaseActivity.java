/*
 * Base for the app's activities. On create it registers itself with the App activity list and the
 * default EventBus, and onDestroy unregisters it from EventBus. Both setContentView overloads call
 * initView right after the layout is set, so subclasses look up views in initView and call
 * setContentView after super.onCreate.
 */
package dalrivan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.baselibrary.utils.ToastUtils;

import de.greenrobot.event.EventBus;
import dalrivan.App;
import dalrivan.http.OrdersEvevt;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		App.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initView();
	}

	/**
	 * 初始化组件
	 */
	public abstract void initView();

	protected <T extends View> T $(int id) {
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// where the result is assigned.
		return (T) findViewById(id);
	}

	public void showToast(String msg) {
		ToastUtils.getInstance().makeText(mContext, msg);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * EventBus delivers each posted OrdersEvevt here on the main thread; subclasses override this
	 * method to react.
	 */
	public void onEventMainThread(OrdersEvevt event) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
