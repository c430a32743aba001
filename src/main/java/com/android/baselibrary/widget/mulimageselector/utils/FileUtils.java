/*
 * Bitmap file helpers: one decodes a file path into a Bitmap, the other writes a Bitmap as JPEG
 * into a new file in the app cache directory.
 */
package com.android.baselibrary.widget.mulimageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 读取图片文件，读不到时返回null
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 把图片以JPEG存到应用缓存目录下的新文件，失败时返回null
     */
    public static File saveBitmap2File(Context context, Bitmap bitmap) {
        // The millisecond timestamp in the name keeps successive saves apart, unless two saves
        // happen in the same millisecond.
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success and failure paths. A failed close is only
            // logged and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
