package com.co.cynelix.tuconductorelegido;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
