/*
 * Banner page holder: builds a page view once, then fills it with data for a position.
 */
package com.android.baselibrary.widget.bannerview.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, final int position, T data);
}
