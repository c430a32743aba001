/*
 * Shows the bank_tips image in a full-width popup below a given anchor view and dims the host
 * activity while it is open. show drops the activity window to 0.3 alpha and registers a dismiss
 * listener that restores full opacity. Tapping the image dismisses the popup, which triggers that
 * restore.
 */
package dalrivan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalrivan.R;

public class BankTipsDialog implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;
    private PopupWindow popWindow;
    private View view;

    public BankTipsDialog(View view, Activity context) {
        this.mContext = context;
        this.mActivity = context;
        this.view = view;
        init();
    }

    public void init() {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.bank_tips);
        iv.setOnClickListener(this);
        popWindow = new PopupWindow(iv, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT , true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        // PopupWindow on older platform versions needs a background drawable before back presses
        // or outside touches can dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setWindowalph(Activity context, float alph) {
        // Changes alpha on the activity's own window; the popup is a separate window, so it stays
        // opaque.
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alph;
        context.getWindow().setAttributes(layoutParams);
    }

    public void show() {
        popWindow.showAsDropDown(view);

        setWindowalph(mActivity, 0.3f);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowalph(mActivity, 1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        popWindow.dismiss();
    }
}
