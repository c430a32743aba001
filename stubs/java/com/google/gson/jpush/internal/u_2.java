/*
 * Stand-in for JPush's bundled Gson internals, which can't be had here: the hook that turns the
 * name a reader has peeked into a value (Gson's JsonReaderInternalAccess). Only the member that
 * com.google.gson.jpush.b.NameToValueHandler overrides.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u_2 {

    public abstract void a(a reader);
}
