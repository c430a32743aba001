/*
 * Callback reporting a stepper's new integer value together with the view that changed.
 */
package com.android.baselibrary.widget.snappingstepper.listener;

import android.view.View;

public interface SnappingStepperValueChangeListener {
    void onValueChange(View view, int value);
}
