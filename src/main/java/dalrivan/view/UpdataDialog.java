/*
 * Wraps, rather than extends, a Dialog built in the constructor; it cannot be closed by Back or by
 * touching outside, so only its buttons close it. isVersion picks the mode. When true, confirm
 * starts ApkDownLoad with dwonloadUrl and the given file name. When false, dwonloadUrl is shown as
 * the message text and confirm calls callBack.commit. Both buttons dismiss the dialog, and cancel
 * also calls callBack.cancle when a callback is present.
 */
package dalrivan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.utils.ToastUtils;
import com.dalrivan.R;

import dalrivan.utils.ApkDownLoad;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class UpdataDialog implements View.OnClickListener{
	
	// dialog
	private Dialog mDialog;

	// dialog展示的view
	private View mDialogContentView;

	// dialog按钮

	private TextView mDialogCommit;
	// dialog按钮

	private TextView mDialogCancle;
	
	private ImageView mImageView;
	
	private TextView mTextView;
	//文件名
	private String mFileName = "dalrivan.apk";

	// 反馈按钮点击回调
	private UpStatusCallBack callBack;

	private String dwonloadUrl;

	private Context mContext;
	// Selects the mode: download on confirm when true, message with commit callback when false.
	private boolean isVersion;
	
	public UpdataDialog(Context context,boolean isVersion,String dwonloadUrl, UpStatusCallBack callBack,String fileName) {
		mContext = context;
		mFileName = fileName;
		this.dwonloadUrl = dwonloadUrl;
		this.isVersion = isVersion;
		this.callBack = callBack;
		// The views are built here, so the text and image setters work before show() is called.
		init();
	}
	
	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog_transform);

		mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.xm_updata, null);
		
		mDialogCancle = (TextView) mDialogContentView.findViewById(R.id.updata_diglog_cancle);
		mDialogCancle.setOnClickListener(this);
		
		
		mDialogCommit = (TextView) mDialogContentView.findViewById(R.id.updata_diglog_determine);
		mDialogCommit.setOnClickListener(this);
		
		mTextView = (TextView) mDialogContentView.findViewById(R.id.drvier_updata_text);
		// In message mode the dwonloadUrl argument is the body text, not a link.
		if(!isVersion){
			mTextView.setText(dwonloadUrl);
		}
		
		mImageView = (ImageView) mDialogContentView.findViewById(R.id.updata_dialog_imageView);
		
		mDialogContentView.findViewById(R.id.updata_diglog_determine).setOnClickListener(this);

		Window window = mDialog.getWindow();
		// Together with setCancelable(false) below, this leaves the two buttons as the only way to
		// close the dialog.
		setCanceledOnTouchOutside(false);// 点击空白处时不隐藏窗口
		window.setWindowAnimations(R.style.AnimationPreview); // 设置窗口弹出动画

		mDialog.setContentView(mDialogContentView);
		mDialog.setCancelable(false);
	}

	/**
	 * 设置确定按钮的文字
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {
		mDialogCommit.setText(text);
	}

	/**
	 * 设置代表更新的图片的样式
	 * @param resId
	 */
	public void setImage(int resId){
		mImageView.setImageResource(resId);
	}
	/**
	 * 设置左面按钮的文字
	 * 
	 * @param text
	 */
	public void setLeftButtonText(String text) {
		mDialogCancle.setText(text);
	} 

	/**
	 * 设置背景色
	 * 
	 * @param color
	 */
	@SuppressLint("ResourceAsColor")
	public void setBackground(int color) {
		((GradientDrawable) mDialogContentView.getBackground()).setColor(color);
	}

	public void setLoadingText(CharSequence charSequence) {
		mTextView.setText(charSequence);
	}
	
	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void onClick(View v) {
			// Confirm always dismisses afterwards, whichever mode ran and whether or not the
			// download threw.
			switch (v.getId()) {
			case R.id.updata_diglog_cancle:
				dismiss();
				if(callBack != null){
					callBack.cancle();
				}
				break;
			case R.id.updata_diglog_determine:
				// In message mode with no callback, confirm only closes the dialog.
				if (!isVersion) {
					// 判空
					if (callBack != null)
						callBack.commit();
				}else{
					// 下载新版本
					try {
						// Any exception while creating or starting the download shows "下载地址不正确"
						// (download address is wrong) and prints the URL.
						new ApkDownLoad(mContext, dwonloadUrl, "小马快修", "版本升级",mFileName).execute();
					} catch (Exception e) {
						ToastUtils.getInstance().makeText(mContext, "下载地址不正确");
						System.out.println(dwonloadUrl);
					}
				}
				dismiss();
				break;

			default:
				break;
			}
	}
	
	// commit fires only from confirm in message mode; cancle fires from the cancel button in
	// either mode.
	public interface UpStatusCallBack{
		void commit();
		void cancle();
	}

}
