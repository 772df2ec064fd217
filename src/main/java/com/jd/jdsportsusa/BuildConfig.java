package com.jd.jdsportsusa;

/**
 * The build's constants that the app reads.
 */
public final class BuildConfig {
    public static final String FLAVOR = "prodJD";

    private BuildConfig() {
    }
}
