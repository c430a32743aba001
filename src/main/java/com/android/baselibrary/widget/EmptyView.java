/*
 * Placeholder shown when a list has no data. The constructor inflates a layout holding a "no
 * records" label and a "click to reload" label. Callers then use showAgainLoading to reveal both
 * labels with a retry handler, and showText to change the message.
 */
package com.android.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselibrary.R;

public class EmptyView extends LinearLayout {
    private TextView tvNoData;
    private TextView tvLoading;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attach flag is true, so the layout's views become children of this LinearLayout and
        // findViewById below can locate them.
        LayoutInflater.from(context).inflate(R.layout.custom_empty_view, this, true);
        tvNoData = (TextView) findViewById(R.id.tv_no_records);
        tvLoading = (TextView) findViewById(R.id.tv_click_loading);
    }

    /**
     * Makes both labels visible and attaches the retry handler to the reload label; nothing here
     * hides them again.
     */
    public void showAgainLoading(OnClickListener onClickListener) {
        tvNoData.setVisibility(VISIBLE);
        tvLoading.setVisibility(VISIBLE);
        tvLoading.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the "no records" label; its visibility is left as it is.
     */
    public void showText(String text) {
        tvNoData.setText(text);
    }
}
