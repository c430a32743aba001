package dalrivan.fragment;

import com.dalrivan.R;

/**
 * Layout only; no views are bound.
 */
public class MyOrderFragmentOne extends BaseFragment {
    @Override
    protected int setView() {
        return R.layout.my_order_view_1;
    }

    @Override
    protected void initView() {

    }
}
