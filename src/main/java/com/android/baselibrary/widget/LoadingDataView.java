/*
 * Loading indicator view; its constructor inflates a fixed loading layout into itself, and it has
 * no further behaviour.
 */
package com.android.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.baselibrary.R;

public class LoadingDataView extends LinearLayout {

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.custom_loading_data_view, this, true);

    }
}
