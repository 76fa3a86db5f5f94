package com.jallario.iGrabFirst;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
