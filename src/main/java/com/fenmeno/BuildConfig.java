package com.fenmeno;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
