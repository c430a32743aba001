/*
 * Receives the preview's edited image list when the preview closes.
 */
package dalrivan.utils.camera.album;

import java.util.List;

/**
 * ImagePreview CallBack

 */
public interface ImagePreviewCallback {

	void callback(List<PhotoInfo> photoInfos);

}
