/*
 * Callback receiving the position of a clicked banner item.
 */
package com.android.baselibrary.widget.bannerview.listener;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
