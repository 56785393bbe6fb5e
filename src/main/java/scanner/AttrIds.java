/*
 * Mirrors R.attr.bounce as a constant; resolve it through a theme.
 */
package scanner;

public final class AttrIds {
    public static final int bounce = R.attr.bounce;
}
