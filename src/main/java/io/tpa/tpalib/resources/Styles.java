package io.tpa.tpalib.resources;

/**
 * Two literal int constants, PopupAnimations and Theme_InvisibleActivity.
 */
public final class Styles {
    public static final int PopupAnimations = 2131820799;
    public static final int Theme_InvisibleActivity = 2131820977;
}
