/*
 * Holds defaultValue, a shared String constant that is null.
 */
package scanner;

public class Defaults {

    public final static String defaultValue = null;
}
