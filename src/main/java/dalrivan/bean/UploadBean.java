/*
 * Plain holder for one image to upload: the PhotoInfo it came from, its encoded bytes and a file
 * name; unlike the response beans it has no code or msg.
 */
package dalrivan.bean;

import dalrivan.utils.camera.album.PhotoInfo;

/**
 * 一张待上传的图片：图片信息、编码后的数据和文件名
 */
public class UploadBean {

    private PhotoInfo uoloadInfo;
    /**
     * Holds one encoded image; the setter stores the array it is given without copying it.
     */
    private byte[] bitmaps;
    private String name;

    public PhotoInfo getUoloadInfo() {
        return uoloadInfo;
    }

    public void setUoloadInfo(PhotoInfo uoloadInfo) {
        this.uoloadInfo = uoloadInfo;
    }

    public byte[] getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(byte[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
