package com.obnefen.reactnative.scanandpay;

/**
 * Mirrors the R.layout entries this package inflates, as ViewIds does for R.id.
 */
public final class LayoutIds {
    /**
     * Compiles only while R.layout.sp_view exists, so renaming that layout breaks the build here.
     */
    public static final int sp_view = R.layout.sp_view;
}
