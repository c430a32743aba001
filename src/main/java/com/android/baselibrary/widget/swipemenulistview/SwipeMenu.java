package com.android.baselibrary.widget.swipemenulistview;

/**
 * 列表项的侧滑菜单
 */
public class SwipeMenu {
}
