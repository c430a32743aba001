/*
 * Holds shared constants: intent extra keys used to pass an album and the current preview index
 * between the album screens, a key string, and four HOT int values.
 */
package dalrivan.utils.camera;

public class Config {
	
	/** 密钥*/
	public final static String KEY="12345678";
	
	public final static int HOT0=0;
	public final static int HOT1=50;
	public final static int HOT2=100;
	public final static int HOT3=300;
	
	/**相册的Key*/
	public static final String ALBUM_KEY = "ALBUM_KEY";
	/**文件夹的全部图片Key*/
	public static final String ALL_FOLDER_KEY = "456sdaf8^&%9^&*(7we1256gdfs8947";
	/**当前页面显示第几张照片的Key*/
	public static final String ALBUM_CURRENT_KEY = "ALBUM_CURRENT_KEY";
	
}
