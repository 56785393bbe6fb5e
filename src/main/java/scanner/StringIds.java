/*
 * Mirrors R.string.scan_success; resolve text with getString or getText.
 */
package scanner;

public final class StringIds {
    public static final int scan_success = R.string.scan_success;
}
