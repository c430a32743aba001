package com.android.baselibrary.widget.swipeback;

/**
 * 侧滑返回的布局
 */
public class SwipeBackLayout {
}
