/*
 * Shows a swipeable full-screen preview of the photos in AlbumDataHelper.showPhotoInfos and lets
 * the user mark or confirm them. The page position doubles as the selection key: the check box
 * adds or removes the current position, as a string, in showSelectIndexs, and each page change
 * resyncs the box from that list. The confirm button either records the current page's photo as
 * singleResult, or checks that between one and maxSelect photos are marked, and then finishes with
 * IS_OK. In single mode, set when maxSelect is 1, the check box is hidden.
 */
package dalrivan.utils.camera.album;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baselibrary.photoview.PhotoView;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import dalrivan.utils.AppUtils;
import dalrivan.utils.camera.BaseActivity;
import dalrivan.utils.camera.Config;

public class AlbumShowActivity extends BaseActivity {
    /**
     * Result code set on confirm, so the calling screen can tell a confirmation from a back press.
     */
    public static final int IS_OK = 342;
    private ImageButton backBtn;
    private TextView titleTv;
    private Button okBtn;
    private CheckBox checkBox;
    private ViewPager viewPager;
    // 当前位置
    private int currentIndex = 0;
    // 宽
    private int imgWidth;
    // 高
    private int imgHeight;

    /**
     * 当前界面是否是单选
     */
    private boolean isSingle = false;
    
    private void doIntent() {
        // Page to open first; it defaults to 0 when the extra is absent.
        currentIndex = getIntent().getIntExtra(Config.ALBUM_CURRENT_KEY, 0);
        // 获取当前是否单选
        isSingle = (AlbumDataHelper.getInstance().maxSelect == 1) ? true : false;
    }

    @Override
    protected int setRootView() {
    	doIntent();
		return R.layout.activity_albumshow;
    }
    
	@Override
	protected void initView() {
		backBtn = $(R.id.activity_albumshow_back);
        titleTv = $(R.id.activity_albumshow_title);
        checkBox = $(R.id.activity_albumshow_checkbox);
        viewPager = $(R.id.activity_albumshow_viewpager);
        okBtn = $(R.id.activity_albumshow_ok);
	}

	@Override
	protected void setupView() {
		imgWidth = WindowUtils.getWindowWidthPx(mContext);
		// 46为预留底部
		imgHeight = WindowUtils.getWindowHeightPx(mContext) - AppUtils.dip2px(mContext, 46);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// 监听
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Positions are stored as strings, so contains and remove match by value, and
                // remove takes the remove(Object) overload rather than remove(int) by index. For
                // page 4 the key is "4". When onPageSelected sets the box from the list, its state
                // already matches, so neither branch changes anything.
                if (isChecked && !AlbumDataHelper.getInstance().showSelectIndexs.contains(currentIndex + "")) {
                    // 如果选择并且集合没有的则添加
                    AlbumDataHelper.getInstance().showSelectIndexs.add(currentIndex + "");
                } else if (!isChecked && AlbumDataHelper.getInstance().showSelectIndexs.contains(currentIndex + "")) {
                    // 如果没选择并且集合已有，则移除
                    AlbumDataHelper.getInstance().showSelectIndexs.remove(currentIndex + "");
                }
                setOkBtn();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Keeps currentIndex in step with the pager, because both the check box listener
                // and the confirm button read it.
                currentIndex = pos;
                if (AlbumDataHelper.getInstance().showSelectIndexs.contains(currentIndex + "")) {
                    // setChecked fires the listener above, which here only refreshes the button
                    // text.
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                setTitleIndex();
                setOkBtn();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(isSingle) {
            		// 单选情况
            		List<PhotoInfo> list = AlbumDataHelper.getInstance().showPhotoInfos;
            		// Single mode takes the photo on the current page; the check box is hidden in
            		// that mode, so no marking is involved.
            		PhotoInfo singleResult = list.get(currentIndex);
            		AlbumDataHelper.getInstance().singleResult = singleResult;
            	}else {
            		// 多选情况
            		if(AlbumDataHelper.getInstance().showSelectIndexs.size() == 0) {
            		    Toast.makeText(mContext, "请选择一张照片", Toast.LENGTH_SHORT).show();
            			return;
            		}
            		// The check box does not stop the user from marking more than maxSelect, so
            		// the limit is enforced only here. With maxSelect 9 and 10 marked, a toast
            		// shows and the screen stays open.
            		if(AlbumDataHelper.getInstance().showSelectIndexs.size() > AlbumDataHelper.getInstance().maxSelect) {
            		    Toast.makeText(mContext, "最多选择"+AlbumDataHelper.getInstance().maxSelect+"张图片", Toast.LENGTH_SHORT).show();
            			return;
            		}
            	}
            	// 设置返回的结果标签
                setResult(IS_OK);
                finish();
            }
        });
        
        // isSingle = true,证明是单选，则选择框setGone
        if(isSingle) {
        	checkBox.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void initFirst() {
		setTitleIndex();
		setOkBtn();
        // Jumps without animation. Setting the pager to the page it already shows may not trigger
        // onPageSelected, so the check box state is set explicitly below.
        viewPager.setCurrentItem(currentIndex, false);
        if (AlbumDataHelper.getInstance().showSelectIndexs.contains(currentIndex + "")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
	}
	
	private void setTitleIndex() {
		// Shows a one-based position; for example, index 2 of 20 photos reads 3/20.
		titleTv.setText((currentIndex + 1) + "/" + AlbumDataHelper.getInstance().showPhotoInfos.size());
	}
	
	private void setOkBtn() {
		if (isSingle) {
			okBtn.setText("确定");
        } else {
            // Shows the marked count; for example, three marked photos give 确定(3).
            okBtn.setText("确定(" +AlbumDataHelper.getInstance().showSelectIndexs.size() + ")");
        }
	}

    /**
     * ViewPager适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return AlbumDataHelper.getInstance().showPhotoInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // 创建photoview
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is decoded at 300 by 300 pixels and center-cropped, and the loading
            // drawable is shown until the image arrives or if it fails.
            Picasso.with(mContext)
            		.load(new File(AlbumDataHelper.getInstance().showPhotoInfos.get(position).path))
    				.error(R.drawable.image_loading1)
    				.placeholder(R.drawable.image_loading1)
    				.resize(300, 300)
    				.centerCrop()
    				.into(photoView);
            // The view fills the pager and is removed again in destroyItem.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

    }
	
}
