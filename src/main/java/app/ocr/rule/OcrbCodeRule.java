/*
 * Validates OCR text lines for three fields, each in its own scan mode: a reference number, an
 * amount with a check digit, and a recipient number. Each field is located by a regex and accepted
 * only when CheckDigitValidator.isValidMod10 passes. The rule loads only the OCRB font, applies
 * one recognition threshold to every label, and returns crop and preview rects unchanged.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reference, amount and recipient code scanning for OCRB text lines.
 */
public class OcrbCodeRule extends FieldValidator {
	/**
	 * Two to 25 digits, then # and optionally exactly three more characters; a three-character
	 * suffix ending in # is rejected below.
	 */
	private final Pattern referencePattern = Pattern.compile("(\\d{2,25})\\s*#(...)?", Pattern.CASE_INSENSITIVE);
	/**
	 * Whole part, two decimals and one check digit before >, with spaces allowed between them; for
	 * 12 50 3> the groups are 12, 50 and 3.
	 */
	private final Pattern amountPattern = Pattern.compile("(\\d*)\\s*(\\d{2})\\s*(\\d)\\s*>", Pattern.CASE_INSENSITIVE);
	private final Pattern separatorPattern = Pattern.compile("\\s*#\\s*>\\s*", Pattern.CASE_INSENSITIVE);
	private final Pattern recipientPattern = Pattern.compile("(\\d{7,8})\\s*#\\d{2}#", Pattern.CASE_INSENSITIVE);

	public OcrbCodeRule() {
		setMinThreshold(0.05f);
	}

	@Override
	public String validate(String text, ScanMode mode) {
		if(text == null) {
			return null;
		}

		switch (mode) {
			case REFERENCE:
				Matcher ref = referencePattern.matcher(text);

				if (ref.find()) {
					String suffix = ref.group(2);
					// A suffix such as 41# has the digits-then-# shape the recipient pattern uses,
					// so the line is refused as a reference.
					if (suffix != null && suffix.length() == 3 && suffix.substring(2, 3).equals("#")) {
						return null;
					}

					if (CheckDigitValidator.isValidMod10(ref.group(1))) {
						return ref.group(1);
					}
				}
				return null;
				
			case AMOUNT:
				Matcher amo = amountPattern.matcher(text);

				if (amo.find()) {
					String whole = amo.group(1);
					String decimals = amo.group(2);
					String checkDigit = amo.group(3);
					String amount = whole + decimals;
					String fullCode = whole + decimals + checkDigit;
					boolean longEnough = fullCode.length() >= 3;
					boolean verified = CheckDigitValidator.isValidMod10(fullCode);

					if (longEnough && verified) {
						try {
							// Divides the amount in cents by 100; for whole 12 and decimals 50 the
							// amount 1250 gives 12.5. A value too large for int returns null.
							return Double.toString(Integer.parseInt(amount) / 100.0);
						} catch(NumberFormatException e) {
							return null;
						}
					}
				}

				// With no valid amount, a bare # > separator yields an empty string instead of
				// null, which sets a line holding only the separator apart from no match.
				Matcher sep = separatorPattern.matcher(text);
				if (sep.find()) {
					return "";
				}

				return null;
				
			case RECIPIENT:
				Matcher rec = recipientPattern.matcher(text);

				if (rec.find()) {
					if (CheckDigitValidator.isValidMod10(rec.group(1))) {
						// Returns the whole match, including the # and two digits, not only the
						// checked digits.
						return rec.group();
					}
				}
				
				return null;
				
			case ALL:
				// ALL is refused; each of the three fields must be validated in its own mode.
				throw new RuntimeException("SE codes are scanned in 3 steps:" + text + ", " + mode);
		}
		return null;
	}

	@Override
	public List<FontType> getFontTypes() {
		return Arrays.asList(FontType.OCRB);
	}

	@Override
	public float getWeight(String label) {
		// Every label must score above ScanConfig.recognitionThreshold during BarSegment matching.
		return ScanConfig.recognitionThreshold;
	}

	@Override
	public Rect calculateCropRect(Rect screenRect) {
		return screenRect;
	}

	@Override
	public Rect calculatePreviewRect(Rect screenRect) {
		return screenRect;
	}

	@Override
	public boolean matches(String text) {
		// Accepts any text; all filtering happens in validate.
		return true;
	}
}
