/*
 * Holds string constants shared across the app. They are fixed request header values, version
 * strings, and the key names under which login state, user data and update information are saved
 * and read through SharePreferenceUtils.
 */
package dalrivan.constant;

public class ConfigConstant {
	public static final String SP_NAME="PONY_REPAIR";
	public static final String VERSION="1.0";
	public static final String INNER_VERSION="1.0.1";
	public static final String NET_MODE="WIFI";
	public static final String CONTENT_TYPE="application/x-www-form-urlencoded;charset=utf-8";
	public static final String PHONE_AGENT="en-en/ZTEX850/android2.1/320X480/11111111111111";
	public static final String MSISDN="447700900000";
	//更新状态
	public final static String STATUS="STATUS";
	//更新地址
	public final static String APKURL="APKURL";
	//版本号
	public final static String VERSIONID="VERSIONID";
	//最小版本号
	public final static String VERSIONMINI="VERSIONMINI";



	public static final String IS_FIRST_START = "IS_FIRST_START";
	/**
	 * IS_FIRST_LOGIN is read with a default of true and set to false after a successful login or
	 * registration. Once it is false, the login screen opens the order list straight away.
	 */
	public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";

	public static final String USER_TEL = "USER_TEL";
	public static final String USER_PASSWORD = "USER_PASSWORD";
	public static final String USER_BANK = "USER_BANK";

	public static final String S_UID="S_UID";
	public static final String TOKEN="TOKEN";

	/**
	 * Unlike the neighbouring keys, this value is lowercase, so code must use the constant rather
	 * than retype the key.
	 */
	public static final String ORDER_ID="order_id";

	//微信APP_ID
	public static final String APP_ID="YOUR_WECHAT_APP_ID";
	public static final String CARD_INFO="CARD_INFO";


	public static final String CARD_NAME = "CARD_NAME";
	public static final String CARD_TYPE = "CARD_TYPE";
}
