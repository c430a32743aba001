/*
 * Stand-in for JPush's bundled Gson internals, which can't be had here: the reader over an
 * already parsed tree (Gson's JsonTreeReader). It holds no tree, so o (turn the current name into
 * a value) has nothing to do.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

public class h extends a {

    public void o() {
    }
}
