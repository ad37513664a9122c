package com.midetec.sgplayerandroid;

/** Build flags of the player library. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.midetec.sgplayerandroid";
}
