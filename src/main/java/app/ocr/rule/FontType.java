/*
 * Lists the OCR font options, each tied to the bundle name it is loaded from.
 */
package app.ocr.rule;

public enum FontType {
    NO_FONT("NOFont.bundle"),
    OCRB("OCRB.bundle"),
    OCRB_DK_PASSPORT("OCRBDKPassport.bundle"),
    ADHOCFONT01("AdhocFont01.bundle"),
    ADHOCFONT02("AdhocFont02.bundle"),
    ARIAL("Arial.bundle"),
    FUTURA_MEDIUM("FuturaMedium.bundle"),
    FUTURA_CONDENSED_MEDIUM("FuturaCondensedMedium.bundle"),
    FUTURA_CONDENSED_MEDIUM_ADHOC("FuturaCondensedMediumAdhoc.bundle"),
    HELVETICA_BOLD("HelveticaBold.bundle"),
    HELVETICA_BOLD_ADHOC("HelveticaBoldAdhoc.bundle"),
    HELVETICA_REGULAR("HelveticaRegular.bundle"),
    NOFONTINDK("NOFontInDK.bundle"),
    DKDRIVERLICENSEPRE1997_ADHOC("AdhocFontDKDrivingLicensePre1997.bundle");

    private final String fileName;

    private FontType (String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the bundle name given to the constant, e.g. OCRB gives "OCRB.bundle".
     */
    public String getFolder() {
        return fileName;
    }
}
