/*
 * Serializable holder for one picture in which only path and url survive serialization, because
 * uri and bitmap are transient.
 */
package dalrivan.utils.camera.album;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

/**
 * 一张图片：本地路径、服务器地址、Uri 或位图，只用其中一种
 */
public class PhotoInfo implements Serializable {
	/**
	 * 本地路径
	 */
	public String path;
	/**
	 * 服务器地址，未上传时为 ""
	 */
	public String url = "";
	/**
	 * After deserialization uri and bitmap come back null, leaving path or url as the only usable
	 * source of a restored PhotoInfo.
	 */
	public transient Uri uri;
	public transient Bitmap bitmap;

	public PhotoInfo() {
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public Uri getUri() {
		return uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return "PhotoInfo{path=" + path + ", url=" + url + ", uri=" + uri + ", bitmap=" + bitmap + "}";
	}
}
