/*
 * Base for the app's fragments. onCreate caches the hosting activity as mContext. onCreateView
 * inflates the layout id returned by setView, stores it in rootView, then calls initView so
 * subclasses can find views with $ and attach listeners. onClick does nothing unless a subclass
 * overrides it.
 */
package dalrivan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setView(), null);
        initView();
        return rootView;
    }

    /**
     * 传递的是R.layout...
     */
    protected abstract int setView();

    /**
     * 初始化组件
     */
    protected abstract void initView();

    /**
     * Casts the found view to whatever type the caller assigns it to, so a wrong type fails with
     * ClassCastException at the call site. Works only once rootView is set, that is from initView
     * onward.
     */
    protected <T extends View>T $(int id) {
        return (T)rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }
}
