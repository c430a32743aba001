/*
 * A bottom-anchored dialog offers three choices: pick photos from the album, take one with the
 * camera, or cancel. Each choice dismisses the dialog first. The album path sets the max count and
 * a listener on the shared AlbumDataHelper, then starts AlbumFolderActivity, and chosen photos
 * come back through PhotoChoseListener. The camera path starts the capture intent with
 * startActivityForResult and imageCode, so the hosting Activity's onActivityResult receives the
 * result. When isNeedMax is set, a file in DCIM is created first and its Uri and name are kept for
 * getImageUri and getFileName after the capture.
 */
package dalrivan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrivan.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dalrivan.utils.camera.album.AlbumDataHelper;
import dalrivan.utils.camera.album.AlbumDataListener;
import dalrivan.utils.camera.album.AlbumFolderActivity;
import dalrivan.utils.camera.album.PhotoInfo;

/**
 * 图片选择对话框
 */

public class PhotoViewDialog extends Dialog implements View.OnClickListener {

	private TextView tvGetAlbum;// 从相册获取
	private TextView tvGetCamera;// 拍照获取
	private TextView tvCancel;// 取消

	/**
	 * Sent to AlbumDataHelper each time the album row is tapped, so setMaxSelect must be called
	 * before that tap.
	 */
	private int maxSelect = 3;// 相册最大选择图片的张数

	private Context mContext;

	/**
	 * Never filled here; failed() passes this empty list, so the listener gets an empty list
	 * rather than null.
	 */
	private List<PhotoInfo> photoInfos = new ArrayList<>();

	private PhotoChoseListener photoChoseListener;
	/**
	 * The request code the hosting Activity sees in onActivityResult. It defaults to
	 * GET_CAMERA_IMG, and setImageCode lets callers tell several pickers apart.
	 */
	private int imageCode = GET_CAMERA_IMG;
	public static final int  GET_CAMERA_IMG= 7788; // 拍照的默认请求码
	private Uri photoUrl;
	private Activity mActivity;

	/**
	 * When true, the camera writes the full image to a file here; when false, the plain capture
	 * intent is used.
	 */
	private boolean isNeedMax = false;
	/**
	 * imageUri and fileName are set only by getImageFromCameraWithMax and stay null until it runs.
	 */
	private Uri imageUri;
	private String fileName;
	
	public String getFileName() {
		return fileName;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageCode(int imageCode) {
		this.imageCode = imageCode;
	}

	public void setPhotoUrl(Uri photoUrl) {
		this.photoUrl = photoUrl;
	}

	public PhotoViewDialog(Activity activity, boolean isNeedMax) {
		super(activity, R.style.dialog_transform);
		this.mContext = activity;
		this.isNeedMax = isNeedMax;
		this.mActivity = activity;
	}
	
	/**
	 * The theme argument is not used. mActivity is set only when the context is an Activity, and
	 * both camera methods call mActivity.startActivityForResult.
	 */
	public PhotoViewDialog(Context context, int theme) {
		super(context, R.style.dialog_transform);
		this.mContext = context;
		if (context instanceof Activity) {
			this.mActivity = (Activity) context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_choice);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wmlp);
		getWindow().setWindowAnimations(R.style.photo_dialog_animstyle);// 设置窗口弹出动画

		// Must follow setContentView so that findViewById finds the layout's views.
		init();
	}

	public void init() {
		tvGetAlbum = (TextView) findViewById(R.id.tv_get_from_album);
		tvGetCamera = (TextView) findViewById(R.id.tv_get_form_camera);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);

		// 设置监听事件
		tvGetAlbum.setOnClickListener(this);
		tvGetCamera.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:// 取消
			dismiss();
			break;
		case R.id.tv_get_form_camera:// 相机
			dismiss();
			if(isNeedMax){
				getImageFromCameraWithMax();
			}else{
				getImageFromCamera();
			}
			
			break;
		case R.id.tv_get_from_album:// 相册
			dismiss();

			// 从相册选图
			AlbumDataHelper.getInstance().setMaxSelect(maxSelect).setAlbumDataListener(new AlbumDataListener() {

				@Override
				public void success(List<PhotoInfo> photoInfos) {
					if (photoChoseListener != null)
						photoChoseListener.onPhotoChosed(photoInfos);
				}

				@Override
				public void failed() {
					if (photoChoseListener != null)
						photoChoseListener.onPhotoChosed(photoInfos);
				}

			});
			// Started with plain startActivity and no request code; the selection comes back only
			// through the listener above.
			Intent intent = new Intent();
			intent.setClass(mContext, AlbumFolderActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}

	public interface PhotoChoseListener {
		public void onPhotoChosed(List<PhotoInfo> photoInfos);
	}

	public void setPhotoChoseListener(PhotoChoseListener photoChoseListener) {
		this.photoChoseListener = photoChoseListener;
	}

	public PhotoChoseListener getPhotoChoseListener() {
		return photoChoseListener;
	}

	/**
	 * 设置相册选择图片的最大张数
	 * @param maxSelect
	 */
	public void setMaxSelect(int maxSelect){
		this.maxSelect = maxSelect;
	}
	  
	    /** 
	     * 从相机获取图片 
	     */  
	    protected void getImageFromCamera() {  
	            // 获取相机的返回可以用广播或VIEW ACTION的方式来获取到  
	            // 具体返回值结果可以Activity的onActivityResult()或广播的intent数据中取得  
	            // extras.get("data")获取结果  
	  
	        String state = Environment.getExternalStorageState();  
	        // Nothing happens unless external storage is mounted. With no EXTRA_OUTPUT, the camera
	        // returns only a small thumbnail in the result's "data" extra.
	        if (state.equals(Environment.MEDIA_MOUNTED)) {  
                try {  
                	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
       				 mActivity.startActivityForResult(intent, imageCode);  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
	        }  
	    }  
	    
	    // 拍照并将原图保存到DCIM目录下以时间命名的文件中
	    protected void getImageFromCameraWithMax() {  
	        // The name is the current time to the second in yyyyMMddHHmmss form, so two captures
	        // in the same second share one file name.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	        Date date = new Date(System.currentTimeMillis());
	        fileName = formatter.format(date);
	        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	        File outputImage = new File(path, fileName + ".jpg");
	        try {
	            // Any file with that name is deleted and recreated. An IOException is only
	            // printed, and the capture intent is still started.
	            if (outputImage.exists()) {
	                outputImage.delete();
	            }
	            outputImage.createNewFile();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        // The camera is told to write the full-size image to this file Uri, which getImageUri
	        // exposes afterwards.
	        imageUri = Uri.fromFile(outputImage);
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
	        mActivity.startActivityForResult(intent, imageCode);  
	    }  
	}
