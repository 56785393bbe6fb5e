/*
 * Selects which field a scan validates; OcrbCodeRule rejects ALL.
 */
package app.ocr.rule;

public enum ScanMode {
	ALL,
	REFERENCE,
	AMOUNT,
	RECIPIENT
}
