/*
 * Shows a swipeable full-screen view of the images held by the ImagePreviewHelper singleton and
 * lets the user delete the current one. photoInfos is the same list object the helper holds, so a
 * removal through the helper also shrinks the pager's data. getItemPosition returning
 * POSITION_NONE makes the pager rebuild its pages after each change. A delete also posts a server
 * request for images that have a url, answered through onSuccess or onFailure with flag 1. When
 * the activity is destroyed, the helper's close returns the edited list to whoever set the
 * callback.
 */
package dalrivan.utils.camera.album;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.photoview.PhotoView;
import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import dalrivan.bean.BaseBean;
import dalrivan.http.HttpAddress;
import dalrivan.http.OKHttpUtils;
import dalrivan.http.RequestParams;
import dalrivan.incterface.ResultCallBack;
import dalrivan.utils.SharePreferenceUtils;
import dalrivan.utils.camera.BaseActivity;
import dalrivan.view.PhotoViewDialog;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener, ResultCallBack {

	private TextView pageTv;
	private ImageButton backBtn;
	private ImageButton deleteBtn;
	private ViewPagerAdapter adapter;
	private PhotoViewPager viewPager;
	private List<PhotoInfo> photoInfos;
	private PhotoViewDialog photoChoseDialog;
	private int type = 0;
	private String suid;
	private String token;
	/**
	 * Index of the page on screen; starts at the caller's chosen position and follows swipes and
	 * deletions.
	 */
	private int mCurrentPosition = 0;

	
	private void doIntent() {
		// Reads the helper's state once while the layout is chosen; the adapter and the page label
		// depend on it.
		photoInfos = ImagePreviewHelper.getInstance().get();
		type = ImagePreviewHelper.getInstance().getType();
		mCurrentPosition = ImagePreviewHelper.getInstance().getPosition();
	}
	
	
	@Override
	protected int setRootView() {
		doIntent();
		return R.layout.activity_image_preview;
	}

	@Override
	protected void initView() {
		backBtn = $(R.id.image_preview_back);
		deleteBtn = $(R.id.image_preview_delete);

		pageTv = $(R.id.image_preview_page);
		viewPager = $(R.id.image_preview_viewpager);
		// "-1" comes back when nothing is stored; both values go out with the delete request.
		suid = SharePreferenceUtils.getStringSharePerference(mContext,"S_UID","-1");
		token = SharePreferenceUtils.getStringSharePerference(mContext,"TOKEN","-1");
		backBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	protected void setupView() {
		// Without edit mode the delete button is hidden, so the list can only be browsed.
		if(!ImagePreviewHelper.getInstance().isEdit()) {
			deleteBtn.setVisibility(View.GONE);
		}
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				setPage(mCurrentPosition);
			}
		});
		// false jumps to the starting page without animation; setPage is called directly to label
		// that first page.
		viewPager.setCurrentItem(mCurrentPosition, false);
		setPage(mCurrentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the current list to the preview callback and resets the singleton.
		ImagePreviewHelper.getInstance().close();
	}
	
	/**
	 * 删除图片
	 */
	public void deleteImage() {
	// Reads the url before onDeleteClick removes the item, which is why deleteImage is called
	// first there.
	String url = photoInfos.get(mCurrentPosition).url;
		// Images with an empty url have no remote copy, so only the local list changes.
		if (!url.equals("")) {
			String oderId = "";
			// Type 3 adds the stored order id; other types send an empty one.
			if (type == 3) {
				oderId = SharePreferenceUtils.getStringSharePerference(mContext, "order_id", "");

			}
			Map<String, String> params = new RequestParams().deleteImg(suid, token, type + "", url, oderId);

			OKHttpUtils.getInstance();
			// Flag 1 marks this as the delete request in onSuccess.
			OKHttpUtils.postAsync(mContext,HttpAddress.SERVER_DELETE_IMG,params,this,false,1);
		}
	}
	
	private void setPage(int postion) {
		//返回空页面
		if(ImagePreviewHelper.getInstance().get().size()==0){
			finish();
		}
		// Label is one-based: position 0 of 3 shows "1/3".
		pageTv.setText((postion + 1)+"/"+ photoInfos.size());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_preview_back:
			finish();
			break;
		case R.id.image_preview_delete:
			onDeleteClick();
			break;
		}
	}
	private void onEditClick() {
		// Picker limited to one photo; the choice replaces the current page in the helper's list.
		photoChoseDialog = new PhotoViewDialog(this, false);
		photoChoseDialog.setMaxSelect(1);
		photoChoseDialog.setPhotoChoseListener(new PhotoViewDialog.PhotoChoseListener() {
			@Override
			public void onPhotoChosed(List<PhotoInfo> photoInfos) {
				PhotoInfo photoInfo = photoInfos.get(0);
				ImagePreviewHelper.getInstance().update(mCurrentPosition, photoInfo);
				adapter.notifyDataSetChanged();
			}
		});
		photoChoseDialog.show();
	}
	private void onDeleteClick() {

		deleteImage();
		// Removal happens locally at once, whatever the server answers.
		ImagePreviewHelper.getInstance().delete(mCurrentPosition);

		adapter.notifyDataSetChanged();
		// Steps back one page so the index stays in range: deleting index 2 of 3 leaves two pages
		// and shows index 1 as "2/2", while deleting index 0 keeps index 0.
		if (mCurrentPosition != 0) {
			mCurrentPosition--;
		}

		viewPager.setCurrentItem(mCurrentPosition, false);
		setPage(mCurrentPosition);
	}
	private PhotoView refresh(PhotoView imageView, PhotoInfo data) {
		Picasso picasso = Picasso.with(mContext);
			// Tries sources in order: a local file path, a content Uri, an http url, then an
			// in-memory bitmap; an item with none of them gets an empty view.
			if(data.getPath()!=null&&data.getPath().length()!=0){
				Uri imageUri = Uri.fromFile(new File(data.getPath()));

				// Local files are scaled to 500 by 500 and the other loaded sources to 300 by 300,
				// with the same placeholder and error image.
				picasso.load(imageUri).error(R.drawable.image_loading1).placeholder(R.drawable.image_loading1).resize(500, 500).into(imageView);
			} else if (data.getUri() != null) {
				picasso.load(data.getUri()).error(R.drawable.image_loading1).placeholder(R.drawable.image_loading1).resize(300, 300).into(imageView);

		} else if (data.getUrl() != null && data.getUrl().startsWith("http")) {
			 picasso.load(data.getUrl()).error(R.drawable.image_loading1).placeholder(R.drawable.image_loading1).resize(300, 300).into(imageView);
		} else if (data.getBitmap() != null) {
			imageView.setImageBitmap(data.getBitmap());
		}
		return imageView;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case 100:
				if (data == null) {
					break;
				}
				Uri imgUri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					MediaStore.Images.Media.getBitmap(cr, imgUri);
					PhotoInfo info = new PhotoInfo();
					info.uri = imgUri;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;

			case 11:
				// Handles a camera result whose thumbnail arrives in the "data" extra; a null
				// intent throws here and the catch only logs it.
				try {
					if (data.hasExtra("data")) {
						List<PhotoInfo> photoInfos = new ArrayList<>();
						PhotoInfo info = new PhotoInfo();
						Bitmap bitmap = data.getParcelableExtra("data");
						info.setBitmap(bitmap);
						photoInfos.add(info);
						// photoChoseDialog is created only in onEditClick, whose listener puts the
						// bitmap into the current page.
						if (photoChoseDialog != null) {
							photoChoseDialog.getPhotoChoseListener().onPhotoChosed(photoInfos);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			default:
				break;
		}

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			refresh(photoView, photoInfos.get(position));
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		// 每次刷新都重建页面
		@Override
		public int getItemPosition(Object object) {
			 // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
			 // and re-creates all pages and a deleted image cannot stay on screen.
			 return POSITION_NONE;
		}

	}

	/**
	 * Picasso target that allows zooming only once a real bitmap has loaded; placeholder and error
	 * images stay unzoomable.
	 */
	private class MyTarget implements Target {
		PhotoView photoView;

		public MyTarget(PhotoView photoView) {
			this.photoView = photoView;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			photoView.setImageBitmap(bitmap);
			photoView.setZoomable(true);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			photoView.setImageDrawable(errorDrawable);
			photoView.setZoomable(false);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			photoView.setImageDrawable(placeHolderDrawable);
			photoView.setZoomable(false);
		}
	}

	/**
	 * 返回接收
	 */
	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				try {
					BaseBean bean = JSON.parseObject(response, BaseBean.class);
					// Any other code shows nothing; only a parse error reports failure.
					if (bean.getCode().equals("1")) {
						ToastUtils.getInstance().makeText(mContext,"删除成功");

					}
				} catch (Exception e) {
					ToastUtils.getInstance().makeText(mContext,"删除失败");
				}
	}
	}



	@Override
	public void onFailure(Request request, IOException e, int flag) {
		// Every network failure is reported as a failed delete, the only request this activity
		// sends.
		ToastUtils.getInstance().makeText(mContext,"删除失败");
	}
}
