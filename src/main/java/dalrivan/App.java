/*
 * Application that keeps a static reference to itself, set in onCreate, plus a list of registered
 * activities that exit finishes in registration order and then clears. getInstance returns null
 * until onCreate has run.
 */
package dalrivan;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class App extends Application {

	private static App instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出应用，结束所有Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
