package com.dalrivan;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE="com.dalrivan.permission.JPUSH_MESSAGE";
    }
}
