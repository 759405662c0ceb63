package com.galdavik.bixolon14;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
