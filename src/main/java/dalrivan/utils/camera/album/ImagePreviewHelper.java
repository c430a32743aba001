/*
 * Lazily created singleton that carries the image list, start position, type, edit flag and a
 * result callback from the caller to ImagePreviewActivity. The caller sets these and then calls
 * start; the activity reads them and edits the list through update and delete. On close the
 * callback gets the list, then release clears every field and the instance itself, so the next
 * getInstance starts from defaults.
 */
package dalrivan.utils.camera.album;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * ImagePreview Helper

 */
public class ImagePreviewHelper {

	private static ImagePreviewHelper instance = null;
	private List<PhotoInfo> photoInfos;
	private ImagePreviewCallback imagePreviewCallback;
	private int currentPosition = 0;
	private int maxLength = 0;
	private int type = 0;
	private boolean isEdit = false;

	public int getType() {
		return type;
	}



	/**
	 * 是否可编辑
	 * @param isEdit 图片预览没有编辑，去掉编辑图标()
	 */
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
	}

	public boolean isEdit(){
		return this.isEdit;
	}

	public static ImagePreviewHelper getInstance() {
		if (instance == null) {
			instance = new ImagePreviewHelper();
		}
		return instance;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setPosition(int position) {
		this.currentPosition = position;
	}

	public int getPosition() {
		return currentPosition;
	}

	public void set(List<PhotoInfo> photoInfos) {
		// Copies the caller's list without null entries, so edits here leave the caller's list
		// unchanged until the callback delivers this copy.
		this.photoInfos = new ArrayList<PhotoInfo>();
		for (PhotoInfo item : photoInfos) {
			if (item != null) {
				this.photoInfos.add(item);
			}
		}
	}

	public List<PhotoInfo> get() {
		return photoInfos;
	}

	public void close() {
		if (imagePreviewCallback != null) {
			imagePreviewCallback.callback(photoInfos);
		}
		release();
	}

	public void update(int position, PhotoInfo pInfo) {
		photoInfos.set(position, pInfo);
	}

	public PhotoInfo delete(int position) {
		return photoInfos.remove(position);
	}

	/**
	 * Leaves type at its current value.
	 */
	public void start(Context context) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		context.startActivity(intent);
	}
	public void start(Context context,int type) {
		this.type = type;
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		context.startActivity(intent);
	}
	public void release() {
		photoInfos = null;
		imagePreviewCallback = null;
		instance = null;
		System.gc();
	}

	public void setImagePreviewCallback(ImagePreviewCallback imagePreviewCallback) {
		this.imagePreviewCallback = imagePreviewCallback;
	}

}
