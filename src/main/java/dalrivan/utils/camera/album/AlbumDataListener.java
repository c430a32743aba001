/*
 * Receives the picker's outcome: the chosen photos on success, or failure.
 */
package dalrivan.utils.camera.album;

import java.util.List;

public interface AlbumDataListener {
	
	public void success(List<PhotoInfo> photoInfos);
	public void failed();
	
}
