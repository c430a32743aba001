/*
 * Queries the media store for JPEG and PNG images, files each image's path under the name of its
 * parent folder in an AlbumBean, and posts that bean to the given Handler with what set to
 * SCAN_OK.
 */
package dalrivan.utils.camera.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import java.io.File;

public class AlbumScanThread extends Thread {
    public final static int SCAN_OK = 1;

    private Context mContext;

    private Handler mHandler;

    private AlbumBean albumBean;

    public AlbumScanThread(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        albumBean = new AlbumBean();
    }

    @Override
    public void run() {
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, Media.DATE_MODIFIED);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // 获取图片的路径
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                // 获取该图片的父路径名
                String parentName = new File(photoInfo.path).getParentFile().getName();
                albumBean.addPhoto(parentName, photoInfo);
            }
            mCursor.close();
        }
        // Runs even when the query returned no cursor, so the handler is notified in every case.
        albumBean.reverse();
        // 通知Handler扫描图片完成
        Message msg = mHandler.obtainMessage();
        msg.obj = albumBean;
        msg.what = SCAN_OK;
        mHandler.sendMessage(msg);
    }
}
