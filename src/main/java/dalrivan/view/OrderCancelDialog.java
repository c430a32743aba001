/*
 * Wraps a Dialog built from dialog_orders that asks the user to confirm an order action and
 * reports the answer through a CancelListener. The tag picks the title. Back presses and outside
 * touches cannot cancel the dialog, so it closes through its two buttons or dismiss(). Each button
 * calls its listener method and then dismisses.
 */
package dalrivan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.R;

public class OrderCancelDialog implements View.OnClickListener {
    private Context context;
    private Dialog mDialog;
    /**
     * "1" asks whether to refuse the order, "2" whether to accept it, and anything else whether to
     * mark it complete. It must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private String tag;
    private CancelListener callBack;

    public OrderCancelDialog(Context context, String tag, CancelListener listener) {
        this.context = context;
        this.tag = tag;
        this.callBack = listener;
        init();
    }

    private void init() {
        mDialog = new Dialog(context, R.style.dialog);
        View mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_orders, null);

        Button mThinkBtn = (Button) mDialogView.findViewById(R.id.activity_order_dialog_think_btn);
        mThinkBtn.setOnClickListener(this);
        Button mSureBtn = (Button) mDialogView.findViewById(R.id.activity_order_dialog_sure_btn);
        mSureBtn.setOnClickListener(this);
        ImageView mImg = (ImageView) mDialogView.findViewById(R.id.activity_order_dialog_type_imag);
        TextView mTv = (TextView) mDialogView.findViewById(R.id.activity_order_dialog_title_tv);

        mDialog.getWindow().setWindowAnimations(R.style.AnimationPreview);
        switch (tag) {
            case "1":
                // 拒绝接单
                mTv.setText("确认不接该订单？");
                break;
            case "2":
                // 开始接单
                mTv.setText("确认接单？");
                break;
            default:
                mTv.setText("确认完成？");
                break;
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(mDialogView);
        mDialog.setCancelable(false);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_order_dialog_think_btn:
                if (callBack != null) {
                    callBack.think();
                }
                break;
            case R.id.activity_order_dialog_sure_btn:
                if (callBack != null) {
                    callBack.sure();
                }
                break;
        }
        // Runs after either button, so the dialog closes even when no listener is set.
        dismiss();
    }

    public void setCancelListener(CancelListener callBack) {
        this.callBack = callBack;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Can turn outside-touch cancelling back on after construction; a cancel made that way calls
     * neither listener method.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public static interface CancelListener {
        void think();
        void sure();
    }
}
