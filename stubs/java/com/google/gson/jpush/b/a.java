/*
 * Stand-in for JPush's bundled Gson internals, which can't be had here: the JSON reader (Gson's
 * JsonReader). It reads no input; it only holds the peeked token kind i, which doPeek answers, and
 * the values NameToValueHandler puts into its error message.
 */
package com.google.gson.jpush.b;

public class a {
    int i;

    public a() {
    }

    public int doPeek() {
        return i;
    }

    public String f() {
        return "";
    }

    public String peek() {
        return String.valueOf(i);
    }

    public int u() {
        return 0;
    }

    public int q() {
        return 0;
    }
}
