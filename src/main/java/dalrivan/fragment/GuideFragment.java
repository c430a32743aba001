/*
 * Shows one of two guide pages, chosen by a type number stored in the fragment arguments. On page
 * 2 the go button opens MainActivity and finishes the hosting activity.
 */
package dalrivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrivan.R;

import dalrivan.MainActivity;

/**
 * 引导页碎片类
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener{

    private int mType;

    public GuideFragment() {
    }

    /**
     * 构造方法
     * @param type 根据不同的参数加载不同的布局
     */
    public GuideFragment(int type) {
        // The type goes into the arguments bundle rather than a field, so setView can read it back
        // through getArguments.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    protected int setView() {
        // setView runs before initView, so mType is set here for initView to use. Any type other
        // than 1 or 2 leaves layout at 0.
        mType = getArguments().getInt("type");
        int layout = 0;
        switch (mType) {
            case 1:
                layout = R.layout.fragment_guide1;
                break;

            case 2:
                layout = R.layout.fragment_guide2;
                break;
        }

        return layout;
    }

    @Override
    protected void initView() {
        // Only page 2's layout is assumed to contain btn_go, so the listener is attached for that
        // type alone.
        if(mType == 2) {
            $(R.id.btn_go).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                startActivity(new Intent(mContext, MainActivity.class));
                getActivity().finish();
                break;
        }
    }

}
