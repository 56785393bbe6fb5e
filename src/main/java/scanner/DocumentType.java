/*
 * Lists the document kinds a scan can target and maps a text name back to its constant.
 */
package scanner;

public enum DocumentType {
    DK_BILLS, DK_IDENTIFICATION_CARDS, DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS,
    DK_PASSPORT, FOREIGN_PASSPORT, DK_DRIVERS_LICENSE_PRE_1997, DK_DRIVERS_LICENSE_1997_TO_2013,
            DK_DRIVERS_LICENSE_AFTER_2013, NO_BILLS_SINGLE_STEP, NO_BILLS_THREE_STEP,
            SE_BILLS_FREE_STEPS, SE_BILLS_FIXED_STEPS, FI_BARCODES;

    /**
     * Matches the exact, case-sensitive constant name; unknown text or null returns null, e.g.
     * "DK_PASSPORT" gives DK_PASSPORT.
     */
    public static DocumentType fromString(String value) {
        DocumentType[] types = values();
        for (DocumentType type : types) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
