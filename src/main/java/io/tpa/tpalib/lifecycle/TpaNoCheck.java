/*
 * Declares no methods; a class implements it purely as a type tag.
 */
package io.tpa.tpalib.lifecycle;

public interface TpaNoCheck {
}
