package com.zx.mrj.qh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
