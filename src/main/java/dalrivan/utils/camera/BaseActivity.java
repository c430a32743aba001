/*
 * Base screen that fixes the setup order for subclasses: initBoot runs first, then setRootView
 * supplies the layout. Translucent bars are applied only on devices without on-screen keys, then
 * initView and setupView run and the screen is registered with App. Last, initFirst is posted to
 * run after onCreate returns. The class also offers view lookup, toast and error helpers, and a
 * reflection lookup of resource ids by field name.
 */
package dalrivan.utils.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import dalrivan.App;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends Activity  {
	// 上下文
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		initBoot();
		// setRootView runs before any view exists, so subclasses can load intent data there, as
		// AlbumActivity does.
		super.setContentView(setRootView());
		// 没有虚拟按键时，设置透明状态栏和导航栏
		if(!hasSoftKeys(getWindowManager())){
			inittitle();
		}
		initView(); // 初始化控件
		setupView(); // 视图创建成后进行其他操作
		App.getInstance().addActivity(this);
		// Posting to the decor view defers initFirst until after onCreate has returned.
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				initFirst();
			}
		});
	}

	private void inittitle() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(  WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	
	}

	/**
	 * 描述：判断是否有虚拟按键
	 * 
	 * @param windowManager
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean hasSoftKeys(WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		display.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;

		// The real size includes system decorations and the usable size excludes them. For
		// example, a real 1080x1920 against a usable 1080x1794 differs by 126, so soft keys are
		// assumed.
		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

	}

	// 设置Activity中的布局视图
	abstract protected int setRootView();

	/**
	 * 初始化顶级布局框架之前调用，子类可重写
	 */
	protected void initBoot() {
	}

	protected void initData() {
	}

	// 初始化控件
	protected abstract void initView();

	// 视图创建成后进行其他操作

	protected abstract void setupView();

	/*
	 * 初始化onCreate加载完的页面
	 */
	protected void initFirst() {
	}

	/***
	 * 网络报错后重新获取数据，子类如果想使用需要复写此方法
	 */
	public void retryLoadData() {

	}

	/***
	 * view找寻
	 * 
	 * @param resourceId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int resourceId) {
		return (T) findViewById(resourceId);
	}

	/**
	 * 显示一条Tost消息
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * 通用错误显示
	 */
	public void showError(String... details) {
		if (details.length > 0) {
			showToast("网络异常(" + details[0] + ")");
		} else {
			showToast("网络异常");
		}
	}

	// 通过资源ID名称获取资源ID
	public static int getResId(String variableName, Class<?> c) {

		try {
			Field idField = c.getDeclaredField(variableName);
			// For a static field the argument to getInt is ignored; any failure, such as an
			// unknown name, yields -1.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}
}
