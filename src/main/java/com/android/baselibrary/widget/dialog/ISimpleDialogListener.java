package com.android.baselibrary.widget.dialog;

public interface ISimpleDialogListener {
    /**
     * called when the positive button of a simple dialog is clicked, if this
     * event is relevant to you and not handled in the respective fragment or
     * activity, this method will be invoked
     * 
     * @param requestCode
     */
    void onPositiveButtonClicked(int requestCode);

    /**
     * called when the negative button of a simple dialog is clicked, if this
     * event is relevant to you and not handled in the respective fragment or
     * activity, this method will be invoked
     * 
     * @param requestCode
     */
    void onNegativeButtonClicked(int requestCode);
}
