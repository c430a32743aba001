/*
 * Lists the device's image folders, each with a cover thumbnail and a photo count, and opens the
 * chosen folder's photo grid for a result. Folder data arrives asynchronously: AlbumHelper scans
 * in the background, and its callback stores the AlbumBean and refreshes the list, which stays
 * empty until then. When the grid returns its OK code, this screen builds the result from the
 * shared AlbumDataHelper state, passes it to the registered listener and closes. A cancel code
 * also closes it. Single mode is read from maxSelect before the layout is set.
 */
package dalrivan.utils.camera.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalrivan.utils.AppUtils;
import dalrivan.utils.camera.BaseActivity;
import dalrivan.utils.camera.Config;

public class AlbumFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
    private AlbumBean mAlbumBean;
    
    /**
     * Request code for the grid screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 45617;
    
    private AlbumHelper albumHelper;
    private int imgSize = 0;

    private ImageView ivBack,ivSetting;
    private TextView tvTitleText;
    private ListView listView;
    private MyAdapter mAdapter;
    private ProgressDialog progressDialog;
    private boolean isSingle = false;

    private boolean firstIn = true;
    
    private void doIntent() {
    	// A maxSelect of 1 means single-pick mode; any other value means multi-pick.
    	isSingle = AlbumDataHelper.getInstance().maxSelect == 1 ? true : false;
    }

	@Override
	protected int setRootView() {
		doIntent();
		return R.layout.activity_albumfolder;
	}

    @Override
    protected void initView() {
    	 ivBack = $(R.id.iv_user);
         ivSetting = $(R.id.iv_message);
         tvTitleText = $(R.id.tv_title_text);
         listView = $(R.id.activity_albumfolder_listview);
    }

	@Override
	protected void setupView() {
		tvTitleText.setText("相册");
		ivBack.setImageResource(R.drawable.back);
	    ivSetting.setVisibility(View.GONE);
	    imgSize = AppUtils.dip2px(mContext,60);
	    ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    mAdapter = new MyAdapter();
	    listView.setAdapter(mAdapter);
	    listView.setDividerHeight(0);
	    // Created here because initFirst registers the scan callback on it and starts the scan.
	    albumHelper = new AlbumHelper(mContext);
	    listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initFirst() {
		 // The callback is set before the scan starts so the result is not missed; it is invoked
		 // through the helper's Handler.
		 albumHelper.setOnScanFinished(new AlbumHelper.OnScanFinished() {
	        	
	        	@Override
	        	public void callback(AlbumBean albumBean) {
	        		mAlbumBean = albumBean;
	        		mAdapter.notifyDataSetChanged();
	        	}
	        });
		albumHelper.asycGetImages();
	}
 
  

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // 打开所选文件夹的图片列表
        Intent intent = new Intent(AlbumFolderActivity.this, AlbumActivity.class);
        // Relies on getAll() and getAllFolderNames() being in the same order, because the adapter
        // shows names by the same position. mAlbumBean is set by then, since rows exist only after
        // the scan has delivered it.
        intent.putExtra(Config.ALBUM_KEY, mAlbumBean.getAll().get(position));
        startActivityForResult(intent, REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
    		final Intent data) {
    	
    	/**
    	 * 处理图片列表页的返回结果
    	 */
    	if(requestCode == REQUEST_CODE) {
    		// Cancelling in the grid closes this folder list as well, so control goes straight
    		// back to the caller.
    		if(resultCode == AlbumActivity.IS_CANCAL) {
    			finish();
    		}else if(resultCode == AlbumActivity.IS_OK) {
    			// Single mode hands back singleResult; multi mode rebuilds the list from the
    			// marked positions.
    			if(isSingle) {
    				sendSinglePhoto();
    			}else {
    				sendSelectPhoto();
    			}
    			finish();
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void sendSelectPhoto() {
    	AlbumDataHelper.getInstance().result.clear();
    	int size = AlbumDataHelper.getInstance().showSelectIndexs.size();
    	List<PhotoInfo> list = new ArrayList<PhotoInfo>();
    	for(int i=0;i<size;i++) {
    		// Each marked entry is a position string into showPhotoInfos, taken in the order it
    		// was marked; for marks "3" then "0", the result is photo 3 followed by photo 0.
    		int index = Integer.parseInt(AlbumDataHelper.getInstance().showSelectIndexs.get(i));
    		PhotoInfo item = AlbumDataHelper.getInstance().showPhotoInfos.get(index);
    		list.add(item);
    	}
    	AlbumDataHelper.getInstance().setResult(list);
    }
    
    private void sendSinglePhoto() {
    	PhotoInfo single = AlbumDataHelper.getInstance().singleResult;
    	List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
    	// Wraps the one photo in a list so both modes report through the same listener call.
    	photoInfos.add(single);
    	AlbumDataHelper.getInstance().setResult(photoInfos);
    }

    class MyAdapter extends BaseAdapter {
    	private LayoutInflater inflater ;
    	ViewHolder holder;
    	
    	public MyAdapter() {
    		inflater = LayoutInflater.from(mContext);
    	}
    	
        @Override
        public int getCount() {
            // Reports no rows until the scan has delivered a bean, so getItem and getView never
            // see it null.
            return mAlbumBean != null ? mAlbumBean.getAllFolderNames().size():0;
        }

        @Override
        public String getItem(int position) {
            return mAlbumBean.getAllFolderNames().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_album_folder, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.item_album_folder_img);
                holder.folderName = (TextView) convertView.findViewById(R.id.item_album_folder_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            String folderName = mAlbumBean.getAllFolderNames().get(position);
            // Uses the folder's first photo as its cover, which assumes every folder holds at
            // least one photo. The cover is decoded at imgSize square, which is 60dp in pixels.
            Picasso.with(mContext)
		    		.load(new File(mAlbumBean.getAll().get(position).getPhotoInfos().get(0).path))
		    		.error(R.drawable.image_loading1)
		    		.placeholder(R.drawable.image_loading1)
		    		.resize(imgSize, imgSize)
		    		.centerCrop()
		    		.into(holder.img);
            // The all-photos folder key is shown as 所有图片, and each row reads name(count), for
            // example Camera(12).
            holder.folderName.setText((Config.ALL_FOLDER_KEY.equals(folderName) ? "所有图片":folderName)+"("+mAlbumBean.getAll().get(position).getPhotoInfos().size()+")");
            return convertView;
        }

        class ViewHolder {
            TextView folderName;
            ImageView img;
        }

    }

}
