/*
 * A GridView fixed at three columns that creates and owns a GridViewAdapter and forwards photo
 * edits and click listeners to it. It also passes the photo limit, 3 by default, through setMax.
 * onMeasure lets it report its full height, so every row shows inside a scrolling parent.
 */
package dalrivan.utils.camera.imgs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import dalrivan.utils.camera.album.PhotoInfo;

public class ImageListView extends GridView {

	private Context mContext;

	private GridViewAdapter adapter;

	private int mMaxLengt=3;

	private OnImageCountCallBack onImageCountCallBack;

	public void setOnImageCountCallBack(
			OnImageCountCallBack onImageCountCallBack) {
		this.onImageCountCallBack = onImageCountCallBack;
	}

	/**
	 * Only stores the new limit; the add cell is rechecked on the next add, addAll or refresh.
	 */
	public void setmMaxLengt(int mMaxLengt) {
		this.mMaxLengt = mMaxLengt;
		adapter.setMax(mMaxLengt);
	}


	@SuppressLint("NewApi")
	public ImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		init(context);
	}
	public ImageListView(Context context) {
		// Chains to the three-argument constructor with style 0, so every constructor runs init.
		this(context,null);
	}

	public ImageListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context){
		this.mContext=context;
		adapter =new GridViewAdapter(mContext);
		adapter.setMax(mMaxLengt);
		setNumColumns(3);

		setAdapter(adapter);
	}

	public void    setOnImageAddClickListener(OnImageAddClick onImageAddClick){
		adapter.setOnImageAddClick(onImageAddClick);
	}

	public void    setOnImageItemClickListener(OnImageItemClick onImageItemClick){
		adapter.setOnImageItemClick(onImageItemClick);
	}

	public void    add(@NonNull PhotoInfo photoInfo){
		adapter.add(photoInfo);
	}
	public void    addAll(@NonNull List<PhotoInfo>  list){
		adapter.addAll(list);
	}
	//设置
	public void    refresh(@NonNull List<PhotoInfo> list){
		// After replacing the adapter's contents, counts each entry whose url field is not the
		// empty string, a null url included. It reports that count to the callback if one is set.
		int length=0;

		adapter.refresh(list);

		for (PhotoInfo photoInfo : list) {
			if(!"".equals(photoInfo.url)){
				length++;
			}
		}
		if (onImageCountCallBack != null){
			onImageCountCallBack.callBack(length);
		}
	}

	public   List<PhotoInfo>  get(){
		return  adapter.get();
	}


	// Let the grid grow to show all its rows inside a scrolling parent
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the rest. AT_MOST with that bound lets GridView measure its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
