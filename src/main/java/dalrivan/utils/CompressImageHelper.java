/*
 * Shrinks a bitmap by repeated proportional scaling, re-encoding it as PNG after each step to
 * measure its size.
 */
package dalrivan.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class CompressImageHelper {

	/**
	 * 按比例缩小图片，直到PNG编码后不超过maxKb千字节；本来不超过时原样返回
	 */
	public static Bitmap compressImageSize(Bitmap bitmap, int maxKb) {
		Bitmap result = bitmap;
		int size = pngSize(result);
		// Also stops once a side reaches 1 px, even if the image is still too large.
		while (size > maxKb * 1024 && result.getWidth() > 1 && result.getHeight() > 1) {
			// 面积按字节数的比例缩小，再多缩一点免得反复
			float scale = (float) Math.sqrt((double) maxKb * 1024 / size) * 0.9f;
			// e.g. 400 KB against maxKb 100: sqrt(0.25)·0.9 = 0.45, so 1000×800 becomes 450×360.
			int width = Math.max(1, (int) (result.getWidth() * scale));
			int height = Math.max(1, (int) (result.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(result, width, height, true);
			// Recycles only the intermediate bitmaps, never the caller's.
			if (result != bitmap) {
				result.recycle();
			}
			result = scaled;
			size = pngSize(result);
		}
		return result;
	}

	private static int pngSize(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value is ignored and the size depends only on the
		// pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.size();
	}
}
