/*
 * Stateless static helpers for the app version code, the device's IPv4 address, the
 * pull-to-refresh colors and dp-to-pixel conversion.
 */
package dalrivan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dalrivan.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用工具类
 */
public class AppUtils {

	/**
	 * 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback for when the package manager cannot find this app's own package.
			return 0;
		}
	}

	/**
	 * 本机IPv4地址，取不到时为空串
	 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Returns the first qualifying address met, walking interfaces and then their
					// addresses in the order the system lists them.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 下拉刷新的颜色
	 */
	public static void initSwipeRefreshLayoutColor(Context context, SwipeRefreshLayout layout) {
		// Four colors that the refresh spinner cycles through.
		layout.setColorSchemeResources(R.color.pony_master_theme, R.color.pony_master_text_bule_by,
				R.color.pony_master_text_bule_wx, R.color.pony_master_text_gra);
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp is 4.5
		// + 0.5 = 5.0, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
