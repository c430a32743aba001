/*
 * Lazily created shared instance that shows short toasts from either a string or a string resource
 * id.
 */
package com.android.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils instance;

    public static ToastUtils getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void makeText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
