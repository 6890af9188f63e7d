package com.samsung.zirconia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
