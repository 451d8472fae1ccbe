package com.motorola.blur.suggestions.scheduler;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
