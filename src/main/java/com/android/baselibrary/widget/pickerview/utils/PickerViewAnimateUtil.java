package com.android.baselibrary.widget.pickerview.utils;

import android.view.Gravity;

import com.android.baselibrary.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource
     *
     * @param  direction   A Gravity value; only Gravity.BOTTOM has an animation.
     * @param  isInAnimation     True for in-animation, false for out-animation.
     * @return The resource id of the animation resource, or -1.
     */
    public static int getAnimationResource(int direction, boolean isInAnimation) {
        int animationResource = INVALID;

        switch (direction) {
            case Gravity.BOTTOM:
                animationResource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return animationResource;
    }
}
