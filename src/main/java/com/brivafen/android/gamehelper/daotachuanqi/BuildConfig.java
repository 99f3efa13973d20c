package com.brivafen.android.gamehelper.daotachuanqi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
