package com.android.baselibrary.widget.swipemenulistview;

/**
 * A callback for creating the {@link SwipeMenu} of a list item.
 */
public interface SwipeMenuCreator {

    /**
     * Create menu for the listview item
     *
     * @param menu
     */
    public abstract void create(SwipeMenu menu);
}
