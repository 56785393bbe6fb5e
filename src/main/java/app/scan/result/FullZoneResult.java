/*
 * Uses OcrResultMapper's full-frame boxes and result mapping unchanged.
 */
package app.scan.result;

public class FullZoneResult extends OcrResultMapper {
}
