/*
 * Gives this install a lasting id: the first call generates it and stores it in shared
 * preferences, and later calls return the stored value.
 */
package dalrivan.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备唯一标识，首次使用时生成并保存，也用作推送别名
 */
public class UniquIdentifier {

	private Context mContext;

	public UniquIdentifier(Context context) {
		mContext = context;
	}

	public String getszUniqueID() {
		String id = SharePreferenceUtils.getStringSharePerference(mContext, "UNIQUE_ID", "");
		if (id.equals("")) {
			// A random UUID with its dashes removed, 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			SharePreferenceUtils.setStringSharePerference(mContext, "UNIQUE_ID", id);
		}
		return id;
	}
}
