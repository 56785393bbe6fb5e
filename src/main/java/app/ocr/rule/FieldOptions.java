/*
 * Holds per-field scan flags (valid, single line, uppercase, verified, scanned), a count, a
 * maximum length and a list of font-type ranges. All fields have plain accessors and start as
 * false, 0 or null until set.
 */
package app.ocr.rule;

import scanner.Range;

import java.util.ArrayList;

public class FieldOptions {

    private boolean valid;
    private boolean singleLine;
    private boolean uppercase;
    private boolean verified;
    private boolean scanned;

    private int count;
    private int maxLength;

    /**
     * Stays null until setFontTypes is called.
     */
    private ArrayList<Range<Integer, Integer>> fontTypes;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isUppercase() {
        return uppercase;
    }


    public boolean isScanned() {
        return scanned;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getFontTypes.
     */
    public void setFontTypes(ArrayList<Range<Integer, Integer>> fontTypes) {
        this.fontTypes = fontTypes;
    }

    public ArrayList<Range<Integer, Integer>> getFontTypes() {
        return fontTypes;
    }

    public int getCount() {
        return count;
    }

    public boolean isValid() {
        return valid;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
