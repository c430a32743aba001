/*
 * Wraps a Dialog showing the loading layout, which a touch outside does not cancel; show and
 * dismiss pass straight through, and getDialog exposes the dialog itself.
 */
package dalrivan.view;

import android.app.Dialog;
import android.content.Context;

import com.dalrivan.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

	private Dialog mDialog;

	public LoadingDialog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.xm_load_dialog);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * 可在任意线程调用
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

	public Dialog getDialog() {
		return mDialog;
	}
}
