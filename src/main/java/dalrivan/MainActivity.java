/*
 * Login/register screen. Two fragments sit in a ViewPager, and swiping is blocked, so only the two
 * tab labels change pages. Each page change calls onPageSelected, which recolours the tab labels
 * and shows the underline matching the page. The mList field is shared: initView fills it and
 * MainAdapter reads it for pages and count.
 */
package dalrivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrivan.R;

import java.util.ArrayList;
import java.util.List;

import dalrivan.activity.BaseActivity;
import dalrivan.fragment.LoginFragment;
import dalrivan.fragment.RegisterFragment;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mViewPager;
	private List<Fragment> mList = new ArrayList<Fragment>();
	private TextView tvLogin, tvRegist;
	private View vLogin, vRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
	}

	@Override
	public void initView() {

		mViewPager = (ViewPager) findViewById(R.id.vp_main);
		// Fragments must be added before setAdapter, since the adapter's count and items come
		// straight from mList. The list order fixes the indices: 0 is login and 1 is register.
		mList.add(new LoginFragment());
		mList.add(new RegisterFragment());
		mViewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);

		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvRegist = (TextView) findViewById(R.id.tv_register);
		vLogin = findViewById(R.id.v_login);
		vRegister = findViewById(R.id.v_register);

		mViewPager.setCurrentItem(0);
		tvLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);

		// swiping between pages is disabled; only the tabs switch pages
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Tab labels map to fixed page indices, matching the order the fragments were added to
		// mList.
		switch (view.getId()) {
		case R.id.tv_login:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_register:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Inner, not static, because it reads the enclosing activity's mList. For example, position 1
	 * returns the RegisterFragment.
	 */
	public class MainAdapter extends FragmentPagerAdapter {

		public MainAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);

		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setSelectView(position);
	}

	/**
	 * setSelectView is called only from onPageSelected. Position 0 highlights login with the theme
	 * colour and shows its underline. Any other position, such as 1, highlights register instead
	 * and leaves the hidden underline INVISIBLE, so it still keeps its space.
	 */
	public void setSelectView(int position) {
		if (position == 0) {
			tvLogin.setTextColor(getResources().getColor(R.color.pony_master_theme));
			tvRegist.setTextColor(getResources().getColor(R.color.pony_master_text_gra_more));
			vLogin.setVisibility(View.VISIBLE);
			vRegister.setVisibility(View.INVISIBLE);
		} else {
			tvLogin.setTextColor(getResources().getColor(R.color.pony_master_text_gra_more));
			tvRegist.setTextColor(getResources().getColor(R.color.pony_master_theme));
			vRegister.setVisibility(View.VISIBLE);
			vLogin.setVisibility(View.INVISIBLE);
		}
	}
}
