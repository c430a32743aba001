/*
 * Groups photos by folder while also collecting every photo in one extra album named
 * Config.ALL_FOLDER_KEY. folderNames and albumEntities grow together, so the name at index i
 * belongs to the album at index i. The all-photos album is always at index 0 because the first
 * addPhoto creates it before any folder.
 */
package dalrivan.utils.camera.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dalrivan.utils.camera.Config;

/**
 * 保存文件夹名称+相册的对象
 */
public class AlbumBean implements Serializable {
    /**
     * 保存所有文件夹名称，顺序和List<AlbumEntity>相匹配
     */
    private List<String> folderNames;
    /**
     * 保存所有相册，包括全部图片的文件夹
     */
    private List<AlbumEntity> albumEntities;

    public AlbumBean() {
        folderNames = new ArrayList<String>();
        albumEntities = new ArrayList<AlbumEntity>();
    }

    /**
     * Both getters return the live lists, so changes made by callers alter this object.
     */
    public List<String> getAllFolderNames() {
        return folderNames;
    }

    public List<AlbumEntity> getAll() {
        return albumEntities;
    }

  

	public void addPhoto(String folderName, PhotoInfo photoInfo) {
        // 优先添加到全部图片这个文件夹
        if (folderNames.contains(Config.ALL_FOLDER_KEY)) {
            // Once more than 100 albums exist, new photos skip the all-photos album but still go
            // to their own folder.
            if (albumEntities.size() > 100) {
            } else {
                albumEntities.get(0).getPhotoInfos().add(photoInfo);
            }
        } else {
            folderNames.add(Config.ALL_FOLDER_KEY);
            AlbumEntity albumEntity = new AlbumEntity();
            albumEntity.setFolderName(Config.ALL_FOLDER_KEY);
            albumEntity.getPhotoInfos().add(photoInfo);
            albumEntities.add(albumEntity);
        }
        // 拷贝到该文件夹自己的里面
        if (folderNames.contains(folderName)) {
            int index = folderNames.indexOf(folderName);
            albumEntities.get(index).getPhotoInfos().add(photoInfo);
        } else {
            folderNames.add(folderName);
            AlbumEntity albumEntity = new AlbumEntity();
            albumEntity.setFolderName(folderName);
            albumEntity.getPhotoInfos().add(photoInfo);
            albumEntities.add(albumEntity);
        }
    }

	@Override
	public String toString() {
		return "AlbumBean{folderNames=" + folderNames + ", albumEntities="
				+ albumEntities + "}";
	}
    
	
	
   public void reverse(){
	   for(AlbumEntity item:albumEntities){
		   item.reverse();
	   }
   }
}
