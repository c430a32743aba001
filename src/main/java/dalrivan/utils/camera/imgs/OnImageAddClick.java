/*
 * Callback fired when the grid's trailing add cell is tapped.
 */
package dalrivan.utils.camera.imgs;

public interface OnImageAddClick {
    void    onAddClick();
}
