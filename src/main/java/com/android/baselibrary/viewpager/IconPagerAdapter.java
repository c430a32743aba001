/*
 * Pager adapter contract giving an icon resource id per index, plus the page count.
 */
package com.android.baselibrary.viewpager;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
