/*
 * Factory that the banner code calls to get a new holder of the given type.
 */
package com.android.baselibrary.widget.bannerview.holder;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
