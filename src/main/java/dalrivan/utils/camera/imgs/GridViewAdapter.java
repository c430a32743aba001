/*
 * Backs a three-column photo picker grid: a list of PhotoInfo entries whose last slot may be null,
 * and that null is drawn as an "add" cell. Each of add, addAll and refresh(list) first drops any
 * trailing null through get() and then changes the list. It then calls the private refresh(),
 * which appends a fresh null unless the size equals the limit from setMax, and notifies the grid.
 * getView draws photos through loadImage and sends taps to the add listener or to the item
 * listener with the position.
 */
package dalrivan.utils.camera.imgs;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.baselibrary.lview.RoundedImageView;
import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalrivan.utils.camera.album.PhotoInfo;
import dalrivan.utils.camera.album.WindowUtils;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the photos plus at most one trailing null that stands for the add cell; getmList hands
	 * out this same list, null included.
	 */
	private List<PhotoInfo>  mList=new ArrayList<PhotoInfo>();
	private int mWidth=0;
	private int margin=0;
	private int maxLength =0;
	private boolean isAdd=true;

	private LinearLayout.LayoutParams params;

	public List<PhotoInfo> getmList() {
		return mList;
	}

	public GridViewAdapter(Context context) {
		this.mContext = context;
		// Seeding one null makes an empty grid show just the add cell.
		mList.add(null);
		// A third of the screen width, used as the square target size for loaded images.
		mWidth=WindowUtils.getWindowWidthPx(mContext)/3;
	    params=new LinearLayout.LayoutParams(mWidth, mWidth);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view= LayoutInflater.from(mContext).inflate(R.layout.item_imagelistview, parent, false);
		PhotoInfo item=mList.get(position);
		RoundedImageView img= (RoundedImageView) view.findViewById(R.id.item_imagelistview_img);

		// Only a null in the last slot is the add cell; a null anywhere else is drawn with no
		// image.
		if (position==mList.size()-1&&mList.get(position)==null){
			img.setImageResource(R.drawable.add_pic);
		}else{
			if (item!=null){
				loadImage(img, item);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position==mList.size()-1&&mList.get(position)==null){
					if (onImageAddClick!=null){
						onImageAddClick.onAddClick();
					}
				}else{
					if (onImageItemClick!=null){
						onImageItemClick.onImageItemClick(position);
					}
				}
			}
		});
		return view;
	}


	/**
	 * Uses the first source that is set, in this order: a non-empty local path, a Uri, a URL
	 * starting with "http", then an in-memory bitmap. If none is set, the view keeps its inflated
	 * content. Picasso requests are resized to an mWidth square and show image_loading1 while
	 * loading and on error.
	 */
	private void  loadImage(ImageView img,PhotoInfo photoInfo) {


		Picasso picasso= Picasso.with(mContext);
		if (photoInfo.getPath() != null && photoInfo.getPath().length() != 0) {
			File file = new File(photoInfo.getPath());
			Uri uri = Uri.fromFile(file);
			picasso.load(uri)
					.error(R.drawable.image_loading1)
					.placeholder(R.drawable.image_loading1)
					.resize(mWidth, mWidth)
					.into(img);
		} else if (photoInfo.getUri() != null) {
			picasso.load(photoInfo.getUri())
					.error(R.drawable.image_loading1)
					.placeholder(R.drawable.image_loading1)
					.resize(mWidth, mWidth)
					.into(img);
		} else if (photoInfo.getUrl() != null&& photoInfo.getUrl().startsWith("http")) {
			picasso.load(photoInfo.getUrl())
					.error(R.drawable.image_loading1)
					.placeholder(R.drawable.image_loading1)
					.resize(mWidth, mWidth)
					.into(img);
		} else if (photoInfo.getBitmap()!=null) {
			img.setImageBitmap(photoInfo.getBitmap());
		}

	}

	void   add(@NonNull PhotoInfo photoInfo){
		// get() strips the current add cell so the new photo lands before it, and refresh() puts
		// the cell back only while the size differs from maxLength. For example, with max 3 and
		// [a, null], adding b gives [a, b, null], and adding c next gives [a, b, c] with no add
		// cell.
		List<PhotoInfo> photos=get();
		mList.clear();
		mList.addAll(photos);
		mList.add(photoInfo);
		refresh();
	}

	void    addAll(@NonNull List<PhotoInfo>  list){
		List<PhotoInfo> photos=get();
		mList.clear();
		mList.addAll(photos);
		mList.addAll(list);
		refresh();
	}
	void    refresh(@NonNull List<PhotoInfo> list){
		mList.clear();
		mList.addAll(list);
		refresh();
	}
	private void refresh(){
		if (mList.size()!=maxLength){
			mList.add(null);
		}
		notifyDataSetChanged();
	}

	void    setMax(int length){
		maxLength =length;
	}

	/**
	 * Returns a copy of mList without its trailing add cell; the grid's backing list stays as it is.
	 */
	List<PhotoInfo> get(){
		// lastIndex is -1 when mList is empty, which the guard skips; only the last slot is
		// checked, so no other null is removed.
		List<PhotoInfo> list=new ArrayList<PhotoInfo>(mList);
		int lastIndex=list.size()-1;

		if (lastIndex>=0&&list.get(lastIndex)==null){
			list.remove(lastIndex);
		}
		return  list;
	}

	private	  OnImageItemClick onImageItemClick;

	public void setOnImageItemClick(
			OnImageItemClick onImageItemClick) {
		this.onImageItemClick = onImageItemClick;
	}

	private	  OnImageAddClick onImageAddClick;

	public void setOnImageAddClick(
			OnImageAddClick onImageAddClick) {
		this.onImageAddClick = onImageAddClick;
	}

}
