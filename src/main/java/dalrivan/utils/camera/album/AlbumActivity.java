/*
 * Shows every photo of the album passed in the intent in a 4-column grid and lets the user tick
 * photos, with all state kept in the AlbumDataHelper singleton. There, photoInfos is the album and
 * selectIndexs holds ticked grid positions as strings, while showPhotoInfos and showSelectIndexs
 * hold the list and ticks handed to AlbumShowActivity for preview. When the preview returns, its
 * ticks are mapped back to grid positions, unless it confirmed, in which case this screen finishes
 * with IS_OK.
 */
package dalrivan.utils.camera.album;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import dalrivan.utils.AppUtils;
import dalrivan.utils.camera.BaseActivity;
import dalrivan.utils.camera.Config;

public class AlbumActivity extends BaseActivity  implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView cancalTv;
	private RecyclerView recyclerView;
	private MyAdapter adapter;
	private int imgWidth;
	private int imgHeight;
	private int imgSpanCount=4;
	private Button okBtn;
	private TextView sumTv,showTv;
	private RelativeLayout bottomLayout;
	public static final int REQUEST_CODE = 6549;
	private boolean isSingle=false;
	
	/**
	 * Runs from setRootView, before any view is built, so the grid data and the single-select flag
	 * are ready for setupView; it also clears ticks left from an earlier visit. maxSelect must
	 * already be set in the helper.
	 */
	private void doIntent() {
		AlbumEntity album=(AlbumEntity) getIntent().getSerializableExtra(Config.ALBUM_KEY);
		AlbumDataHelper.getInstance().photoInfos =(ArrayList<PhotoInfo>) album.getPhotoInfos();
		AlbumDataHelper.getInstance().selectIndexs.clear();
		isSingle=(AlbumDataHelper.getInstance().maxSelect==1);
	}

	@Override
	protected int setRootView() {
		doIntent();
		return R.layout.activity_album;
	}

	@Override
	protected void initView() {
		backBtn=$(R.id.activity_album_back);
		cancalTv=$(R.id.activity_album_cancal);
		recyclerView=$(R.id.activity_album_recyclerview);
		okBtn=$(R.id.activity_album_ok);
		sumTv=$(R.id.activity_album_sum);
		showTv=$(R.id.activity_album_show);
		bottomLayout=$(R.id.activity_album_bottomlayout);
		
	}

	@Override
	protected void setupView() {
		// Cell width is the screen width split over the columns, minus a 2dp gap: on a 1080px
		// screen, 1080/4 = 270 px less the gap.
		imgWidth=WindowUtils.getWindowWidth(mContext)/imgSpanCount-AppUtils.dip2px(mContext, 2);
		imgHeight= AppUtils.dip2px(mContext, 100);

		
		backBtn.setOnClickListener(this);
		cancalTv.setOnClickListener(this);
		okBtn.setOnClickListener(AlbumActivity.this);
		showTv.setOnClickListener(AlbumActivity.this);
		
		adapter=new MyAdapter();
		recyclerView.setLayoutManager(new GridLayoutManager(mContext, imgSpanCount));
		recyclerView.setAdapter(adapter);
		// With a one-photo limit the OK and preview bar is hidden, and onBindViewHolder hides the
		// checkboxes too.
		if(isSingle){
			bottomLayout.setVisibility(View.GONE);
		}
	        
	}
	
	
	@Override
	protected void initFirst() {
		sumTv.setText("共"+AlbumDataHelper.getInstance().photoInfos.size()+"张");
		
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
        switch (resId) {
		case R.id.activity_album_back:
			backClick(AlbumActivity.IS_BACK);
			break;
		case R.id.activity_album_cancal:
			backClick(AlbumActivity.IS_CANCAL);
			break;	
		case R.id.activity_album_show:
			onShowClick();
			break;
		case R.id.activity_album_ok:
			onOkClick();
			break;
		default:
			break;
		}	
	}

	private void onOkClick() {
		// The count is checked against maxSelect only here, on confirm, because ticking itself is
		// not limited.
		if(AlbumDataHelper.getInstance().selectIndexs.size()==0){
			Toast.makeText(mContext, "请选择一张照片", Toast.LENGTH_SHORT).show();
		}else if(AlbumDataHelper.getInstance().selectIndexs.size()>AlbumDataHelper.getInstance().maxSelect){
			Toast.makeText(mContext, "最多选择"+AlbumDataHelper.getInstance().maxSelect+"张图片", Toast.LENGTH_SHORT).show();
		}else {
			refreshData();
			backClick(AlbumActivity.IS_OK);
		}
	}

	private void onShowClick() {
		if(AlbumDataHelper.getInstance().selectIndexs.size()==0){
			Toast.makeText(mContext, "请选择一张照片", Toast.LENGTH_SHORT).show();
		}else {
			refreshData();
			Intent intent = new Intent(AlbumActivity.this, AlbumShowActivity.class);
			intent.putExtra(Config.ALBUM_CURRENT_KEY, 0);
			startActivityForResult(intent, REQUEST_CODE);
		}
		
	}

	private void backClick(int resultCode) {
	    setResult(resultCode);
	    finish();
	}
	
	/**
	 * Builds the preview list from the ticked photos only, in selectIndexs order, and marks all of
	 * them ticked. For example, selectIndexs ["2","5"] gives showPhotoInfos [p2, p5] and
	 * showSelectIndexs ["0","1"].
	 */
	private void refreshData(){
		AlbumDataHelper.getInstance().showPhotoInfos.clear();
		AlbumDataHelper.getInstance().showSelectIndexs.clear();
		for(int i=0;i<AlbumDataHelper.getInstance().selectIndexs.size();i++){
			int index=Integer.parseInt(AlbumDataHelper.getInstance().selectIndexs.get(i));
			AlbumDataHelper.getInstance().showPhotoInfos.add(AlbumDataHelper.getInstance().photoInfos.get(index));
			AlbumDataHelper.getInstance().showSelectIndexs.add(i+"");
		}   
	}
	
	
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		private LayoutInflater inflater ;
		
		public MyAdapter() {
			this.inflater=LayoutInflater.from(mContext);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view =inflater.inflate(R.layout.item_album, parent,false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Picasso.with(mContext).load(new File(AlbumDataHelper.getInstance().photoInfos.get(position).path))
			.error(R.drawable.image_loading1) .placeholder(R.drawable.image_loading1)   
			.resize(imgWidth, imgHeight)//指定图片的宽和高
			.centerCrop()//会缩放图片以完全填充到目标ImageView，如果需要，可以裁剪，则使用centerCrop()
			.into(holder.img);
			// Positions are stored as strings. setChecked fires the holder's listener, whose
			// contains checks keep it from adding a duplicate index.
			if(AlbumDataHelper.getInstance().selectIndexs.contains(position+"")){
				//当前位置需要选中
				holder.checkBox.setChecked(true);
			
			}else {
				holder.checkBox.setChecked(false);
			}
			if(isSingle){
				holder.checkBox.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return AlbumDataHelper.getInstance().photoInfos!=null?AlbumDataHelper.getInstance().photoInfos.size():0;
		}
		
		
	
		class ViewHolder extends RecyclerView.ViewHolder{
			ImageView img;
			CheckBox checkBox;

			public ViewHolder(View itemView) {
				super(itemView);
				// Holders are never recycled, so each checkbox listener stays with the item it was
				// bound to.
				setIsRecyclable(false);
				img=(ImageView) itemView.findViewById(R.id.item_album_img);
				checkBox=(CheckBox) itemView.findViewById(R.id.item_album_checkbox);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int position=getPosition();
						 // Adding only when absent and removing only when present keeps
						 // selectIndexs free of duplicates; remove is given the string, so it
						 // removes by value, not by index.
						 if(isChecked&&!AlbumDataHelper.getInstance().selectIndexs.contains(position+"")){
							AlbumDataHelper.getInstance().selectIndexs.add(position+"");
							AlbumDataHelper.getInstance().sort();
						}else if (!isChecked&&AlbumDataHelper.getInstance().selectIndexs.contains(position+"")) {
							AlbumDataHelper.getInstance().selectIndexs.remove(position+"");
						}
						 refreshBtn();
					}
				});
				
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an image previews the whole album, not just the ticked photos,
						// starting at the tapped position, with the current ticks copied over.
						AlbumDataHelper.getInstance().showPhotoInfos.clear();
						AlbumDataHelper.getInstance().showSelectIndexs.clear();
						for(PhotoInfo item:AlbumDataHelper.getInstance().photoInfos){
							AlbumDataHelper.getInstance().showPhotoInfos.add(item);
						}	
						for(String item:AlbumDataHelper.getInstance().selectIndexs){
							AlbumDataHelper.getInstance().showSelectIndexs.add(item);
						}
						Intent intent = new Intent(AlbumActivity.this, AlbumShowActivity.class);
						intent.putExtra(Config.ALBUM_CURRENT_KEY, getPosition());
						startActivityForResult(intent, REQUEST_CODE);
					}
				});
				
				
				
			}
			
		}
		
	}

	private void refreshBtn() {
		okBtn.setText("确定("+AlbumDataHelper.getInstance().selectIndexs.size()+")");
	}

    /**
     * Maps preview ticks back to grid positions by object. For example, showSelectIndexs ["1"]
     * over showPhotoInfos [p2, p5] picks p5, whose indexOf in photoInfos is 5, so selectIndexs
     * becomes ["5"].
     */
    private void refreshSelect() {
		AlbumDataHelper.getInstance().selectIndexs.clear();
		int size = AlbumDataHelper.getInstance().showSelectIndexs.size();
		for(int i=0;i<size;i++){
			int index=Integer.parseInt(AlbumDataHelper.getInstance().showSelectIndexs.get(i));
			PhotoInfo item = AlbumDataHelper.getInstance().showPhotoInfos.get(index);
			int position=AlbumDataHelper.getInstance().photoInfos.indexOf(item);
			AlbumDataHelper.getInstance().selectIndexs.add(position+"");
		}
		AlbumDataHelper.getInstance().sort();
		adapter.notifyDataSetChanged();
		refreshBtn();
	}

	
	/**
	 * Result codes sent to the caller through setResult, with no data Intent.
	 */
	public static final int IS_BACK=987;
	public static final int IS_CANCAL=789;
	public static final int IS_OK=879;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( requestCode == REQUEST_CODE) {
	          // 预览页点击确定返回
	          if (resultCode == AlbumShowActivity.IS_OK) {
	          	setResult(IS_OK);
	  			finish();
	       } else {
	       	// Any other result, including back from the preview, reloads the ticks the preview
	       	// left behind.
	       	refreshSelect();
	        }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
