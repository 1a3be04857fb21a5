package com.cymetra.mybarber.app.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
