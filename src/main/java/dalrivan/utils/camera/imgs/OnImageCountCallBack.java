/*
 * Receives the photo count that ImageListView.refresh computes.
 */
package dalrivan.utils.camera.imgs;

public interface OnImageCountCallBack {
    void callBack(int imgCount);

}
