/*
 * Contract for a view that follows a ViewPager. It is itself the pager's page-change listener,
 * takes the pager with an optional starting position, and can pass page events on to another
 * listener.
 */
package com.android.baselibrary.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view, int initialPosition);

    void setViewPager(ViewPager view);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
