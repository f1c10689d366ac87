package com.tv.indian.drama.live.serial;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
