/*
 * Result kinds; NOT_SET is the field's initial value, and LINKED marks grouped results.
 */
package app.scan.core;

public enum ResultType {
    NOT_SET, BARCODE, LINKED, OCR, FACE_DETECTOR
}
