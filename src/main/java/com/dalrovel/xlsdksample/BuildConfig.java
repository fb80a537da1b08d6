package com.dalrovel.xlsdksample;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
