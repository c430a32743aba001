/*
 * Callback invoked when a picker is dismissed, receiving the dismissed object.
 */
package com.android.baselibrary.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
