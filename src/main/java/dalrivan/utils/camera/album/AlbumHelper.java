/*
 * Runs the photo scan on a background thread and returns the resulting AlbumBean through a Handler
 * to the OnScanFinished callback. The Handler is created in the constructor, so handleMessage runs
 * on the constructing thread's looper. When the helper is built on the UI thread, as the folder
 * screen does, the callback can update views directly.
 */
package dalrivan.utils.camera.album;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

public class AlbumHelper {
    private Context mContext;
    // 用来扫描手机图片的线程
    private AlbumScanThread mThread;

    private static AblumHelperHandle mHandle;

    private OnScanFinished onScanFinished;

    public AlbumHelper(Context context) {
        mContext = context;
        mHandle = new AblumHelperHandle();
        mThread = new AlbumScanThread(mContext, mHandle);
    }

    public void asycGetImages() {
        /**
         * 如果SD卡存在
         */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	// If external storage is not mounted, no scan runs and the callback never fires. A
        	// Thread can be started only once, so this is meant to be called once per helper.
        	if(mThread != null) {
        		mThread.start();
        	}
        }
    }

    class AblumHelperHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == AlbumScanThread.SCAN_OK) {
        		AlbumBean albumBean = (AlbumBean) msg.obj;
        		if(onScanFinished != null) {
        			onScanFinished.callback(albumBean);
        		}
			}
        }

    }

    public void setOnScanFinished(OnScanFinished onScanFinished) {
        this.onScanFinished = onScanFinished;
    }

    public interface OnScanFinished {
        void callback(AlbumBean albumBean);
    }

}
