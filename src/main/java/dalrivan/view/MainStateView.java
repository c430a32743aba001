/*
 * A layout that shows one of three placeholder panels from widget_main_state (no orders, not
 * audited, no network), or hides itself in the OK state. changeState hides every panel and the
 * bound replacement view, then reveals the one that matches. In OK it instead shows the
 * replacement view and hides itself. The starting state comes from the StateView_state attribute,
 * and taps on the panels' buttons go to a StateCallBack.
 */
package dalrivan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.R;

public class MainStateView extends LinearLayout implements View.OnClickListener {

    /**
     * State codes accepted by changeState and by the state XML attribute.
     */
    public static final int OK = 0;
    public static final int NO_ORDER = 1;
    public static final int NO_AUDIT = 2;
    public static final int NO_NET_WORK = 3;

    private int mState = OK;
    private View mView;
    private Context mContext;

    private LinearLayout linearNoOrder;
    private LinearLayout linearNoAudit;
    private LinearLayout linearNoNetWork;
    private TextView tvStateMag;
    /**
     * Content view swapped with this one: it is visible only in the OK state.
     */
    private View replaceView;
    private StateCallBack onCallback;

    public void setOnCallback(StateCallBack onCallback) {
        this.onCallback = onCallback;
    }

    @SuppressLint("NewApi")
    public MainStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the state attribute, defaulting to OK, and recycles the TypedArray before init
        // applies it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StateView, 0, 0);
        mState = typedArray.getInteger(R.styleable.StateView_state, OK);
        typedArray.recycle();
        mContext = context;
        init();
    }

    /**
     * Only stores the view; its visibility changes on the next changeState call.
     */
    public void  bindView(View replaceView){
            this.replaceView=replaceView;
    }

    public void init() {
        // Inflated without a parent and then added, so all three panels sit inside this layout as
        // one child.
        mView = inflate(mContext, R.layout.widget_main_state, null);
        setGravity(Gravity.CENTER);

        linearNoOrder = (LinearLayout) mView.findViewById(R.id.ll_order_null);
        linearNoAudit = (LinearLayout) mView.findViewById(R.id.ll_audit_null);
        linearNoNetWork = (LinearLayout) mView.findViewById(R.id.ll_netword_null);

        mView.findViewById(R.id.iv_order_null).setOnClickListener(this);
        mView.findViewById(R.id.re_load).setOnClickListener(this);
        mView.findViewById(R.id.re_audit).setOnClickListener(this);
        tvStateMag = (TextView) mView.findViewById(R.id.tv_no_audit);

        addView(mView);
        changeState(mState);
    }

    public void changeState(int state) {

        // Everything is hidden first, so at most one panel shows. A code outside the four
        // constants leaves this view visible with no panel and the replacement view hidden.
        linearNoOrder.setVisibility(GONE);
        linearNoAudit.setVisibility(GONE);
        linearNoNetWork.setVisibility(GONE);
        setVisibility(VISIBLE);

        if(replaceView!=null){
            replaceView.setVisibility(GONE);
        }

        // For example, NO_NET_WORK leaves this view and its network panel visible and the
        // replacement view gone.
        switch (state) {
            case OK:
                if(replaceView!=null){
                    replaceView.setVisibility(VISIBLE);
                }
                setVisibility(GONE);
                break;
            case NO_ORDER:
                linearNoOrder.setVisibility(VISIBLE);
                break;
            case NO_AUDIT:
                linearNoAudit.setVisibility(VISIBLE);
                break;
            case NO_NET_WORK:
                linearNoNetWork.setVisibility(VISIBLE);
                break;
        }
    }

    public void setStateText(String str) {
        // Sets only the not-audited panel's message.
        tvStateMag.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-order image and the reload button both ask for a reload; without a
            // callback, taps do nothing.
            case R.id.iv_order_null:
                if(onCallback != null){
                    onCallback.reLoad();
                }
                break;
            case R.id.re_load:
                if(onCallback != null){
                    onCallback.reLoad();
                }
                break;
            case R.id.re_audit:
                if(onCallback != null){
                    onCallback.doAudit();
                }
                break;
        }
    }

    public static interface StateCallBack {
        void reLoad();
        void doAudit();
    }
}
