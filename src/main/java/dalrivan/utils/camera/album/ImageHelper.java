/*
 * Keeps the image list behind a grid ImageListView. It fills the list from a semicolon-separated
 * URL string, opens a picker to add photos and uploads each one, and opens a full-screen preview.
 * mList is the shared state: set and the preview callback replace it with a new list, the picker
 * appends to it, and upload results rewrite entries in place. Each change is followed by
 * imageListView.refresh. The preview runs through the ImagePreviewHelper singleton, which receives
 * mList before the activity starts and hands an edited list back when it closes.
 */
package dalrivan.utils.camera.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dalrivan.bean.UploadResultBean;
import dalrivan.utils.UploadUtils;
import dalrivan.utils.camera.imgs.ImageListView;
import dalrivan.utils.camera.imgs.OnImageAddClick;
import dalrivan.utils.camera.imgs.OnImageItemClick;
import dalrivan.view.PhotoViewDialog;

// 信息管理   图片      图片处理类（imageLIst 九宫格）
// 图片上传及显示的一个集中处理类
public class ImageHelper {
	/**
	 * Entries with an empty url are picked photos without a confirmed upload; a successful upload
	 * writes the server file name into url.
	 */
	private List<PhotoInfo> mList = new ArrayList<PhotoInfo>(); // 集合
	private Map<String, String> params; // 参数
	private String uploadUrl; // 上传的地址
	private boolean isEdit = true; // 是可编辑的
	/**
	 * Request code handed to the picker dialog in bindAdd.
	 */
	private int imageCode = PhotoViewDialog.GET_CAMERA_IMG;
	/**
	 * Passed on to the preview activity, where type 3 makes the delete request include the stored
	 * order id.
	 */
	private int type = 0;
	private boolean isNeedMax = false;
	/**
	 * Cap used by set, by the add button and by setImageNotEdit.
	 */
	private int maxSize = 3;
	PhotoViewDialog photoChoseDialog;
	private Context mContext;
	private Activity mActivity;

	public ImageHelper(Activity context) {
		this.mContext = context;
		mActivity = context;
	}

	//设置图片上传数量
	public void setMaxSize(int max) {
		this.maxSize = max;
	}

	public void setNeedMax(boolean isNeedMax) {
		this.isNeedMax = isNeedMax;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImageCode(int imageCode) {
		this.imageCode = imageCode;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
   //得到集合
	public List<PhotoInfo> get() {
		return mList;
	}

	/**
	 * Counts entries with a non-empty url, that is images that have a remote address.
	 */
	public int getImageSize(){
		int num=0;
		for (int i = 0; i < mList.size(); i++) {
			if(!mList.get(i).getUrl().equals("")){

				num++;
			}
		}
		return num;
	}
   //设置参数
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
   //设置上传地址
	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
   //图片显示到listview  至不可编辑状态
	public void setImageNotEdit(ImageListView imageListView,boolean isShowAll) {
		if(isShowAll) {
			// Showing all sizes the view to exactly the current count; otherwise it is capped at
			// maxSize.
			imageListView.setmMaxLengt(mList.size());
		} else {
			imageListView.setmMaxLengt(maxSize);
		}
		imageListView.refresh(mList);
	}
    //添加图片资源
	public void set(String url,ImageListView imageListView,boolean isShowAll) {  //url是图片url，多张用分号分隔
		// Built fresh and swapped in at the end, so input that is empty or does not start with
		// "http" clears the shown list; url itself must not be null.
		List<PhotoInfo> info = new ArrayList<PhotoInfo>();
		if(url.length()>0&url.startsWith("http")) {
			if(url.contains(";")){
				String[] tempUrl = url.split(";");
				// Keeps only the last maxSize URLs: with five URLs and maxSize 3, i runs 3, 2, 1
				// and picks indices 2, 3 and 4 in order.
				if(tempUrl.length >maxSize){
					for (int i = maxSize; i > 0; i--) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.url = tempUrl[tempUrl.length - i];  //只取最后maxSize张
						info.add(photoInfo);
						}

				}else{
					for (String s : tempUrl) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.url = s;
						info.add(photoInfo);
					}
				}
			}else {
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.url = url;
				info.add(photoInfo);
			}
		}

		// Without isShowAll the view's max length is left as it was.
		if(isShowAll){
			imageListView.setmMaxLengt(info.size());
		}
		mList = info;
		imageListView.refresh(mList);
	}

	public int getSize(){
		return mList.size();
	}
	//上传图片   计算图片数量
	   public  int getImageSizeInfo(List<PhotoInfo> infos) {
		// Counts non-empty urls in mList, the same number getImageSize gives; the toast after each
		// successful upload shows it.
		int num = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (!mList.get(i).getUrl().equals("")) {
				num++;
			}
		}
		return num;
	}
    //图片绑定
	public void  bindAdd(final ImageListView imageListView,final int sizeMax) {
		 photoChoseDialog = new PhotoViewDialog(mActivity, isNeedMax);
		photoChoseDialog.setImageCode(imageCode);  //设置图片请求码
		// Remaining slots: with sizeMax 3 and one image already listed, the picker allows two
		// more.
		photoChoseDialog.setMaxSelect(sizeMax - mList.size());
		photoChoseDialog.setPhotoChoseListener(new PhotoViewDialog.PhotoChoseListener() {
			@Override
			public void onPhotoChosed(List<PhotoInfo> photoInfos) {
				// Picked photos show at once, before their upload ends; onSuccess fills in their
				// url later.
				mList.addAll(photoInfos);
				// 分一次性1条1条上传各自的逻辑
				UploadUtils.getInstance(mContext).uoload(photoInfos, params, uploadUrl, new UploadUtils.onUploadCallback() {
					@Override
					public void onSuccess(String response, PhotoInfo info) {
						try {
							UploadResultBean bean = JSON.parseObject(response, UploadResultBean.class);
							if (bean.getCode().equals("1")) {
								for (int i = 0; i < mList.size(); i++) {
									// Matches by equals against the uploaded PhotoInfo, so the
									// entry is updated wherever it now sits, as long as it is
									// still in mList.
									if (mList.get(i).equals(info)) {
										// Only the first returned item's file name is used.
										mList.get(i).url = bean.getItems().get(0).getFileName();
										ToastUtils.getInstance().makeText(mContext, "上传图片成功(" + getImageSizeInfo(mList) + ")");
									}
								}
							} else {
								ToastUtils.getInstance().makeText(mContext, "上传图片失败!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.getInstance().makeText(mContext, "上传图片失败!");
						}
					}

					@Override
					public void onFailed(IOException e) {
						// Every I/O failure is reported with the oversized-image message.
						ToastUtils.getInstance().makeText(mContext, "图片过大上传失败!");
					}
				});
				// Runs right after the upload starts, not when it ends.
				imageListView.refresh(mList);
			}
		});

		photoChoseDialog.show();
	}

	public PhotoViewDialog getDialog() {
		return photoChoseDialog;
	}

	//图片预览
	public void bindPreview(final ImageListView imageListView,final int position) {
		// The helper copies this list, so deletions in the preview leave mList alone until the
		// callback replaces it.
		List<PhotoInfo> list = mList;

		Log.e("list", "list" + list.toString());

		ImagePreviewHelper.getInstance().set(list);
		ImagePreviewHelper.getInstance().setEdit(isEdit);
		ImagePreviewHelper.getInstance().setPosition(position);
		ImagePreviewHelper.getInstance().setImagePreviewCallback(new ImagePreviewCallback() {
			@Override
			public void callback(List<PhotoInfo> photoInfos) {
				// Takes the preview's edited copy, without any deleted images, then frees the
				// singleton.
				mList = photoInfos;
				imageListView.refresh(mList);
				ImagePreviewHelper.getInstance().release();
			}
		});
		// type is stored in the helper before the activity opens.
		ImagePreviewHelper.getInstance().start(mContext,type); //真实的预览界面

	}

	/**
	 * Wires the grid's add button to the picker capped at maxSize and each item tap to the preview
	 * at that position.
	 */
	public void bind(final ImageListView imageListView) {
		imageListView.setOnImageAddClickListener(new OnImageAddClick() {
			@Override
			public void onAddClick() {
				bindAdd(imageListView,maxSize);
			}
		});
		imageListView.setOnImageItemClickListener(new OnImageItemClick() {

			@Override
			public void onImageItemClick(int position) {
				bindPreview(imageListView, position);  //预览界面
			}

		});
	}

    //绑定图片和预览图片

	public void bind(final ImageListView imageListView,String images) {
		set(images, imageListView,false); //真实的显示
		// Same wiring as bind(ImageListView), after first filling the grid from images without
		// resizing it to the image count.
		imageListView.setOnImageAddClickListener(new OnImageAddClick() {
			@Override
			public void onAddClick() {
				bindAdd(imageListView,maxSize);
			}


		});
		imageListView.setOnImageItemClickListener(new OnImageItemClick() {

			@Override
			public void onImageItemClick(int position) {
				bindPreview(imageListView, position);
			}

		});
	}
}
