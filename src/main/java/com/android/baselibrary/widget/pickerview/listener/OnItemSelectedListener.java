/*
 * Callback receiving the index of the newly selected wheel item.
 */
package com.android.baselibrary.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
