/*
 * Callback fired with the adapter position of a tapped photo.
 */
package dalrivan.utils.camera.imgs;

public interface OnImageItemClick {
      void    onImageItemClick(int position);
}
