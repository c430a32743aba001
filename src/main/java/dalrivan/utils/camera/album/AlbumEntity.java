/*
 * Album of the photos in one folder; the list starts empty, is never replaced and is shared with
 * callers through getPhotoInfos.
 */
package dalrivan.utils.camera.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个相册：文件夹名称+其中的图片
 */
public class AlbumEntity implements Serializable {
	private String folderName;
	/**
	 * Serializing an album also writes each PhotoInfo, so those objects must be serializable as
	 * well.
	 */
	private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Returns the live list, so adding to it changes this album.
	 */
	public List<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}

	/**
	 * 倒转图片顺序
	 */
	public void reverse() {
		// Reorders the list in place.
		Collections.reverse(photoInfos);
	}

	@Override
	public String toString() {
		return "AlbumEntity{folderName=" + folderName + ", photoInfos=" + photoInfos + "}";
	}
}
