package com.android.baselibrary.widget.dialog;

public interface ISimpleDialogCancelListener {
    /**
     * called when a simple dialog is cancelled, if this
     * event is relevant to you and not handled in the respective fragment or
     * activity, this method will be invoked
     * 
     * @param requestCode
     */
    void onCancelled(int requestCode);
}
