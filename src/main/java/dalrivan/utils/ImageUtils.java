/*
 * Decodes images from a file path and turns a file or content Uri into a file path.
 */
package dalrivan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片读取工具类
 */
public class ImageUtils {

	/**
	 * 读取本地图片，读不到时返回null
	 */
	public static Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 由图片的Uri得到本地路径：file 类型直接取路径，content 类型查询媒体库
	 */
	public static String getPathFromURI(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Any scheme other than file goes to the content resolver, which is asked only for the
		// DATA column.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed whether or not a row was read.
			cursor.close();
		}
		// Null when the query returns no cursor or no rows.
		return path;
	}
}
