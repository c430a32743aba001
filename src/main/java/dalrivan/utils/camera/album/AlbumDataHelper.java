/*
 * Keeps the album picker's state in one shared instance so the folder list and preview screens
 * read and change the same selection. Callers set maxSelect; a value of 1 switches the screens to
 * single-pick mode. The preview screen records marked positions as strings in showSelectIndexs, or
 * the chosen photo in singleResult in single mode. When the picker completes, setResult hands the
 * final list to the registered AlbumDataListener.
 */
package dalrivan.utils.camera.album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumDataHelper {
    /**
     * 最大选图数量
     */
    public int maxSelect = 0;
    /**
     * 返回结果数据
     */
    public ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
    /**
     * 当前选中的坐标
     */
    public ArrayList<String> selectIndexs = new ArrayList<String>();

    /**
     * 照片集合
     */
    public ArrayList<PhotoInfo> photoInfos;

    /**
     * 当前展示的界面照片的集合
     */
    public ArrayList<PhotoInfo> showPhotoInfos = new ArrayList<PhotoInfo>();
    
    /**
     * 当前展示的界面选中的的集合
     */
    public ArrayList<String> showSelectIndexs = new ArrayList<String>();


    /**
     * 单选时候的数据返回 
     */
    public PhotoInfo singleResult;

    /**
     * Created lazily on first getInstance and kept for the life of the process, so the fields keep
     * their values between picker uses unless cleared.
     */
    private static AlbumDataHelper instance;

    private AlbumDataHelper() {
    }

    public static AlbumDataHelper getInstance() {
        if (instance == null) {
            instance = new AlbumDataHelper();
        }
        return instance;
    }

    public void sort() {
        // 排序
        Collections.sort(selectIndexs, new IndexSort());
    }

    /**
     * 将结果回调给监听
     */
    public void setResult(List<PhotoInfo> result) {
    	// Requires setAlbumDataListener to have been called first.
    	albumDataListener.success(result);
    }

    public ArrayList<PhotoInfo> get() {
        return result;
    }

    /**
     * 获取当前选中的index
     */
    public ArrayList<String> getIndexs() {
        return selectIndexs;
    }

    /**
     * 添加给相应的index
     */
    public void addIndex(String index) {
        // Skips an index that is already present, so each index appears at most once.
        if (!selectIndexs.contains(index)) {
            selectIndexs.add(index);
        }
    }

    /**
     * 移除index
     */
    public void removeIndex(String index) {
        if (selectIndexs.contains(index)) {
            selectIndexs.remove(index);
        }
    }

    public boolean hasIndex(String index) {
        return selectIndexs.contains(index);
    }

    private AlbumDataListener albumDataListener;
    
    public void setAlbumDataListener(AlbumDataListener albumDataListener) {
		this.albumDataListener = albumDataListener;
	}
    
    /**
     * Returns this so calls can chain, for example getInstance().setMaxSelect(9).
     */
    public AlbumDataHelper setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
		return this;
	}
    
}
