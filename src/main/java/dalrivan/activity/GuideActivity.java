/*
 * Shows a two-page introduction in a ViewPager backed by GuideFragment pages, with two indicator
 * views recoloured on each page change. Opening the screen clears the first-start flag, so this
 * guide counts as seen as soon as it is built.
 */
package dalrivan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalrivan.R;

import java.util.ArrayList;
import java.util.List;

import dalrivan.constant.ConfigConstant;
import dalrivan.fragment.GuideFragment;
import dalrivan.utils.SharePreferenceUtils;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager vpGuide;

	private List<Fragment> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void initView() {
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		list=new ArrayList<Fragment>(); 
		// The numbers 1 and 2 pick the page content and follow the list order, which getItem
		// returns by position.
		list.add(new GuideFragment(1));
		list.add(new GuideFragment(2));
		vpGuide.setAdapter(new GuideAdapter(getSupportFragmentManager()));
		vpGuide.setOnPageChangeListener(this);

		// Written in initView rather than on leaving, so closing the guide early still counts as
		// having seen it.
		SharePreferenceUtils.setBooleanSharePerference(mContext,
				ConfigConstant.IS_FIRST_START, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Index 0 highlights view1; every other index highlights view2, which only covers two
		// pages.
		if (index == 0) {
			findViewById(R.id.view1).setBackgroundResource(
					R.color.pony_master_theme);
			findViewById(R.id.view2).setBackgroundResource(
					R.color.pony_master_text_gra);
		} else {
			findViewById(R.id.view1).setBackgroundResource(
					R.color.pony_master_text_gra);
			findViewById(R.id.view2).setBackgroundResource(
					R.color.pony_master_theme);
		}
	}

	public class GuideAdapter extends FragmentPagerAdapter {

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			// Fixed at 2 to match the list; adding a page means changing this, the list and
			// onPageSelected together.
			return 2;
		}
	}
}
