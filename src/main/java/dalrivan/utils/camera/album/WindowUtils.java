/*
 * Static helpers that read the screen width and height in pixels from the context's resource
 * DisplayMetrics; getWindowWidth simply delegates to getWindowWidthPx.
 */
package dalrivan.utils.camera.album;

import android.content.Context;

/**
 * 窗口尺寸，单位都是像素
 */
public class WindowUtils {

	public static int getWindowWidth(Context context) {
		return getWindowWidthPx(context);
	}

	public static int getWindowWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeightPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
