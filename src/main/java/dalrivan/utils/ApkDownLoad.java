/*
 * Hands an APK download to the system DownloadManager: the constructor only stores the URL, the
 * notification texts and the target file name, and execute builds the request and enqueues it.
 */
package dalrivan.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 通过系统下载管理器下载安装包
 */
public class ApkDownLoad {

	private Context mContext;
	private String mUrl;
	private String mTitle;
	private String mDescription;
	private String mFileName;

	public ApkDownLoad(Context context, String url, String title, String description, String fileName) {
		mContext = context;
		mUrl = url;
		mTitle = title;
		mDescription = description;
		mFileName = fileName;
	}

	/**
	 * 开始下载，返回下载任务的id
	 */
	public long execute() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
		request.setTitle(mTitle);
		request.setDescription(mDescription);
		// APK MIME type, so opening the finished download goes to the package installer.
		request.setMimeType("application/vnd.android.package-archive");
		// The notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saves into the public Downloads folder under mFileName.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// Each call enqueues a new download; the returned id identifies it in later
		// DownloadManager queries.
		return manager.enqueue(request);
	}
}
