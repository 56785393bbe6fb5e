/*
 * Reads camera frames with a text recognizer and checks whether four stacked horizontal bands of a
 * card hold the expected name, address, locality and postal lines given as scan config extras. The
 * constructor cleans the expected values and cuts the crop rect into the bands. decodeFrame
 * collects the recognized words whose centers fall in each band, cleans them the same way, and
 * compares them by exact or edit-distance matching. A matched field stays accepted for
 * saveLineTimeMs through delayed reset tasks on a Handler, so matches from different frames can
 * combine. Once all four are accepted at the same time the result carries the four lines, and from
 * then on each later frame gets an empty result.
 */
package app.idcard;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.zxing.DecodeHintType;
import scanner.Range;
import app.scan.core.CaptureHost;
import app.scan.core.Result;
import app.ocr.rule.FieldOptions;
import app.ocr.rule.PaddedRectCalculator;
import com.obnefen.scanandpay.ui.ScanConfig;

import java.nio.ByteBuffer;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentityCardDecoder extends DecodeHandler<PaddedRectCalculator> {
    /**
     * Matches every character outside ASCII letters and digits, spaces included, so stripping
     * turns "Main St 5" into "MainSt5".
     */
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^a-z0-9A-Z]");
    /**
     * Built in the constructor, and released both in release() and when all four fields are
     * accepted.
     */
    private TextRecognizer recognizer;
    /**
     * Expected values after cleanText; a missing extra becomes "".
     */
    private String cleanedName;
    private String cleanedAddress;
    private String cleanedLocality;
    private String cleanedPostal;

    /**
     * Screen bands, each one sixth of the crop height and inset 5 px from its left and right
     * edges; words are assigned to a band by the center of their bounding box.
     */
    private Rect nameRect;
    private Rect addressRect;
    private Rect localityRect;
    private Rect postalRect;
    /**
     * Matching options read from the extras, each with a default when the key is absent.
     */
    private boolean useLevenshtein;
    private int levenshteinPercent;
    private int levenshteinMinErrors;
    private boolean removeNonChars;
    private boolean removeAccents;
    private boolean replaceDanish;
    /**
     * How long, in ms, a matched field stays accepted. It is also the delay of the reset tasks.
     */
    private int saveLineTimeMs;

    /**
     * Set on a match and cleared by the matching reset task once the hold time passes.
     */
    private boolean nameAccepted;
    private boolean addressAccepted;
    private boolean localityAccepted;
    private boolean postalAccepted;
    /**
     * Once true, decodeFrame returns emptyResult at once without running recognition.
     */
    private boolean allAccepted;

    /**
     * Raw, uncleaned scanned text from the frame that last matched each field; joined into the
     * success text.
     */
    private String acceptedName;
    private String acceptedAddress;
    private String acceptedLocality;
    private String acceptedPostal;

    /**
     * Posted by scheduleReset. Clearing the flag means a field has to be read again if the other
     * fields are not matched within the hold time.
     */
    private Runnable resetNameTask = new Runnable() {
        @Override
        public void run() {
            nameAccepted = false;
        }
    };
    private Runnable resetAddressTask = new Runnable() {
        @Override
        public void run() {
            addressAccepted = false;
        }
    };
    private Runnable resetLocalityTask = new Runnable() {
        @Override
        public void run() {
            localityAccepted = false;
        }
    };
    private Runnable resetPostalTask = new Runnable() {
        @Override
        public void run() {
            postalAccepted = false;
        }
    };
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the decoder, so the reset tasks run on that thread.
     */
    private Handler handler = new Handler();

    private enum FieldType {
        NAME, ADDRESS, LOCALITY, POSTAL
    }

    /**
     * Example: "Jens-Hansen 12" becomes "JensHansen12".
     */
    private String stripNonAlphanumeric(String input) {
        Matcher matcher = NON_ALPHANUMERIC_PATTERN.matcher(input);
        return matcher.replaceAll("");
    }

    /**
     * The map is rebuilt on every call. Iteration order does not matter because no replacement
     * output contains a key. Example: "Ærø" becomes "AEro".
     */
    private String replaceDanishChars(String input) {
        Map<String, String> replacements = new HashMap<>();
        replacements.put("æ", "ae");
        replacements.put("Æ", "AE");
        replacements.put("ø", "o");
        replacements.put("Ø", "O");
        replacements.put("å", "a");
        replacements.put("Å", "A");

        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            input = input.replace(entry.getKey(), entry.getValue());
        }
        return input;
    }

    public IdentityCardDecoder(CaptureHost source, PaddedRectCalculator config, Map<DecodeHintType, Object> hints) {
        super(source, config, hints);

        // getString returns null for a missing key, and cleanText maps that to "".
        recognizer = new TextRecognizer.Builder(source.getContext()).build();
        Bundle b = ScanConfig.getExtras();
        String fullName = b.getString("extra.identitycard_fullname");
        String address = b.getString("extra.identitycard_address");
        String locality = b.getString("extra.identitycard_locality");
        String postalandcity = b.getString("extra.identitycard_postalandcity");
        useLevenshtein = b.getBoolean("extra.identitycard_use_levenshtein", false);
        levenshteinPercent = b.getInt("extra.identitycard_levenshtein_percent_correct", 85);
        levenshteinMinErrors = b.getInt("extra.identitycard_levenshtein_min_errors_allowed", 1);
        removeNonChars = b.getBoolean("extra.identitycard_remove_non_chars", true);
        removeAccents = b.getBoolean("extra.identitycard_remove_accents", true);
        replaceDanish = b.getBoolean("extra.identitycard_replace_danish_chars", true);
        saveLineTimeMs = b.getInt("extra.identitycard_save_line_time_ms", 4000);

        // Expected values go through the same cleanText as the scanned text, so both sides are
        // compared in the same form.
        cleanedName = cleanText(fullName);
        cleanedAddress = cleanText(address);
        cleanedLocality = cleanText(locality);
        cleanedPostal = cleanText(postalandcity);
        // Example: a crop height of 600 gives sectionHeight 100 and offset 170. The bands then
        // span top+170..270 for name, 270..370 for address, 370..470 for locality and 470..570 for
        // postal. Rect.contains includes the top edge and excludes the bottom edge, so a center on
        // a shared border falls in exactly one band.
        Rect graphicRect = config.getCropRect(getSource().getCameraManager().getFramingRect());
        int sectionHeight = graphicRect.height() / 6;
        int offset = (int) (sectionHeight * 1.7);
        nameRect = new Rect(graphicRect.left + 5, graphicRect.top + offset, graphicRect.right - 5, graphicRect.top + sectionHeight + offset);
        addressRect = new Rect(graphicRect.left + 5, graphicRect.top + sectionHeight + offset, graphicRect.right - 5, graphicRect.top + sectionHeight * 2 + offset);
        localityRect = new Rect(graphicRect.left + 5, graphicRect.top + sectionHeight * 2 + offset, graphicRect.right - 5, graphicRect.top + sectionHeight * 3 + offset);
        postalRect = new Rect(graphicRect.left + 5, graphicRect.top + sectionHeight * 3 + offset, graphicRect.right - 5, graphicRect.top + sectionHeight * 4 + offset);
    }

    /**
     * Factory that pairs the decoder with a new PaddedRectCalculator.
     */
    public static DecodeHandler create(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new IdentityCardDecoder(source, new PaddedRectCalculator(), hints);
    }

    @Override
    protected void release() {
        recognizer.release();
    }

    @Override
    public Result decodeFrame(PaddedRectCalculator parser, byte[] dataArray, int width, int height, boolean captureFrame) {
        // After full acceptance, recognition is skipped for every later frame.
        if (allAccepted) {
            return emptyResult(parser);
        }
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", "----------------------------------");

        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", "Clean specified");
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedName);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedAddress);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedLocality);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedPostal);

        long startTime = System.currentTimeMillis();

        Frame.Builder frameBuilder = new Frame.Builder();
        // The frame is passed as NV21 at the given size. Element bounding boxes are then tested
        // against the band rects with no scaling.
        frameBuilder.setImageData(ByteBuffer.wrap(dataArray), width, height, ImageFormat.NV21);
        Frame frame = frameBuilder.build();
        SparseArray<TextBlock> blocks = recognizer.detect(frame);
        String nameFieldString = "";
        String addressFieldString = "";
        String localityFieldString = "";
        String postalFieldString = "";

        // One string per band, in name, address, locality, postal order. Each word is appended
        // with a leading space; cleanText later trims or strips it.
        String[] detectedStrings = new String[4];
        for (int x = 0; x < detectedStrings.length; x++) {
            detectedStrings[x] = "";
        }

        // Horizontal extent of the words per band. The min starts at 99999 and the max at -1 so
        // the first word sets both; a band with no words keeps these values when passed to
        // FieldOptions.
        ArrayList<Range<Integer, Integer>> bandRanges = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
            bandRanges.add(new Range<>(99999, -1));
        }

        for (int x = 0; x < blocks.size(); x++) {
            int key = blocks.keyAt(x);
            TextBlock block = blocks.get(key);
            Iterator<? extends Text> linesIterator = block.getComponents().iterator();
            while (linesIterator.hasNext()) {
                Text line = linesIterator.next();
                // Each word is assigned by its box center. Since the bands do not overlap, a word
                // lands in at most one band.
                for (Text element : line.getComponents()) {
                    int centerY = element.getBoundingBox().centerY();
                    int centerX = element.getBoundingBox().centerX();
                    if (nameRect.contains(centerX, centerY)) {
                        detectedStrings[0] = detectedStrings[0] + " " + element.getValue();
                        bandRanges.get(0).min = bandRanges.get(0).min < element.getBoundingBox().left ? bandRanges.get(0).min : element.getBoundingBox().left;
                        bandRanges.get(0).max = bandRanges.get(0).max > element.getBoundingBox().right ? bandRanges.get(0).max : element.getBoundingBox().right;
                    }
                    if (addressRect.contains(centerX, centerY)) {
                        detectedStrings[1] = detectedStrings[1] + " " + element.getValue();
                        bandRanges.get(1).min = bandRanges.get(1).min < element.getBoundingBox().left ? bandRanges.get(1).min : element.getBoundingBox().left;
                        bandRanges.get(1).max = bandRanges.get(1).max > element.getBoundingBox().right ? bandRanges.get(1).max : element.getBoundingBox().right;
                    }
                    if (localityRect.contains(centerX, centerY)) {
                        detectedStrings[2] = detectedStrings[2] + " " + element.getValue();
                        bandRanges.get(2).min = bandRanges.get(2).min < element.getBoundingBox().left ? bandRanges.get(2).min : element.getBoundingBox().left;
                        bandRanges.get(2).max = bandRanges.get(2).max > element.getBoundingBox().right ? bandRanges.get(2).max : element.getBoundingBox().right;
                    }
                    if (postalRect.contains(centerX, centerY)) {
                        detectedStrings[3] = detectedStrings[3] + " " + element.getValue();
                        bandRanges.get(3).min = bandRanges.get(3).min < element.getBoundingBox().left ? bandRanges.get(3).min : element.getBoundingBox().left;
                        bandRanges.get(3).max = bandRanges.get(3).max > element.getBoundingBox().right ? bandRanges.get(3).max : element.getBoundingBox().right;
                    }
                }
            }
        }
        nameFieldString = detectedStrings[0];
        addressFieldString = detectedStrings[1];
        localityFieldString = detectedStrings[2];
        postalFieldString = detectedStrings[3];

        boolean linesShifted = false;
        // A too short first line means the name line was missed, so the lines below are shifted up
        if (nameFieldString.length() < 4) {
            linesShifted = true;
        }
        // Name and address take the next band down. Postal keeps its own band, and locality
        // becomes "", which matchesField accepts because locality allows a missing value.
        if (linesShifted) {
            nameFieldString = addressFieldString;
            addressFieldString = localityFieldString;
            localityFieldString = "";
        }

        // The scanned strings are cleaned with the same rules as the expected ones.
        String cleanedNameFieldString = cleanText(nameFieldString);
        String cleanedAddressFieldString = cleanText(addressFieldString);
        String cleanedLocalityFieldString = cleanText(localityFieldString);
        String cleanedPostalFieldString = cleanText(postalFieldString);

        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", "--- Clean scanned ---");
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedNameFieldString);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedAddressFieldString);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedLocalityFieldString);
        if (ScanConfig.isLogEnabled())
            Log.d("ProtAddScan", cleanedPostalFieldString);

        // Locality is the only field compared with allowMissing, so it matches whenever either its
        // scanned or its expected value is empty.
        boolean nameMatched = matchesField(cleanedNameFieldString, cleanedName, false, useLevenshtein);
        boolean addressMatched = matchesField(cleanedAddressFieldString, cleanedAddress, false, useLevenshtein);
        boolean localityMatched = matchesField(cleanedLocalityFieldString, cleanedLocality, true, useLevenshtein);
        boolean postalMatched = matchesField(cleanedPostalFieldString, cleanedPostal, false, useLevenshtein);

        // The raw, uncleaned text is stored, and each new match restarts that field's hold timer.
        if (nameMatched) {
            nameAccepted = true;
            acceptedName = nameFieldString;
            scheduleReset(FieldType.NAME);

        }
        if (addressMatched) {
            addressAccepted = true;
            acceptedAddress = addressFieldString;
            scheduleReset(FieldType.ADDRESS);

        }
        if (localityMatched) {
            localityAccepted = true;
            acceptedLocality = localityFieldString;
            scheduleReset(FieldType.LOCALITY);

        }
        if (postalMatched) {
            postalAccepted = true;
            acceptedPostal = postalFieldString;
            scheduleReset(FieldType.POSTAL);

        }
        // Every match has just set its accepted flag. So this holds when all four fields are
        // accepted, whether matched in this frame or in an earlier frame still inside its hold
        // time.
        boolean allMatched = (nameAccepted || nameMatched) && (addressAccepted || addressMatched) && (localityAccepted || localityMatched) && (postalAccepted || postalMatched);

        // The timestamp covers recognition and matching of this frame only.
        if (allMatched) {
            allAccepted = true;
            Result result = Result.forOcr(parser);

            long endTime = System.currentTimeMillis();

            result.setFound(true);
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", "-- Accepted data --");
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", acceptedName);
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", acceptedAddress);
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", acceptedLocality);
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", acceptedPostal);
            result.setText(acceptedName + "\n" + acceptedAddress + "\n" + acceptedLocality + "\n" + acceptedPostal);

            result.setTimestamp(endTime - startTime);
            recognizer.release();
            return result;
        } else {
            // The failure result carries progress in a FieldOptions: the shift flag, the four
            // accepted flags in name, address, locality, postal order, the band ranges, the hold
            // time and the frame width.
            Result result = Result.forOcr(parser);

            result.setFound(false);
            FieldOptions options = new FieldOptions();
            options.setSingleLine(linesShifted);
            options.setUppercase(nameAccepted);
            options.setValid(addressAccepted);
            options.setVerified(localityAccepted);
            options.setScanned(postalAccepted);
            options.setFontTypes(bandRanges);
            options.setCount(saveLineTimeMs);
            options.setMaxLength(width);
            result.setRawValue(options);
            return result;
        }
    }

    /**
     * Removing before posting means a repeated match restarts the timer instead of queuing a
     * second reset. The flag clears saveLineTimeMs after the latest match.
     */
    private void scheduleReset(FieldType type) {
        switch (type) {
            case NAME:
                handler.removeCallbacks(resetNameTask);
                handler.postDelayed(resetNameTask, saveLineTimeMs);
                break;
            case ADDRESS:
                handler.removeCallbacks(resetAddressTask);
                handler.postDelayed(resetAddressTask, saveLineTimeMs);
                break;
            case LOCALITY:
                handler.removeCallbacks(resetLocalityTask);
                handler.postDelayed(resetLocalityTask, saveLineTimeMs);
                break;
            case POSTAL:
                handler.removeCallbacks(resetPostalTask);
                handler.postDelayed(resetPostalTask, saveLineTimeMs);
                break;
        }
    }

    /**
     * Returned once all fields are accepted. It has found false, text "1" and timestamp 0, unlike
     * the ordinary failure result, which carries a FieldOptions.
     */
    private Result emptyResult(PaddedRectCalculator parser) {
        Result r = Result.forOcr(parser);
        r.setFound(false);
        r.setText("1");
        r.setTimestamp(0L);
        return r;
    }

    /**
     * Without allowMissing, an empty value on either side fails. With allowMissing, any empty side
     * succeeds, because the three cases cover every combination with at least one empty value.
     * Past these checks, both strings are non-empty.
     */
    private boolean matchesField(String scanned, String expected, boolean allowMissing, boolean useLevenshtein) {
        if (!allowMissing && (TextUtils.isEmpty(scanned) || TextUtils.isEmpty(expected))) {
            return false;
        }
        if (allowMissing && ((TextUtils.isEmpty(expected) && TextUtils.isEmpty(scanned)) || (TextUtils.isEmpty(expected) && !TextUtils.isEmpty(scanned))
                        || (!TextUtils.isEmpty(expected) && TextUtils.isEmpty(scanned)))) {
            return true;
        }
        if (useLevenshtein) {
            // The float division keeps the fraction before rounding. Example: expected length 12
            // at 85 percent gives 12 × 0.15 = 1.8, which rounds to 2 edits. Length 5 gives 0.75,
            // which rounds to 1, and the minimum raises any lower value.
            int allowedEdits = Math.round(expected.length() * ((100 - levenshteinPercent) / 100.0f));
            allowedEdits = allowedEdits < levenshteinMinErrors ? levenshteinMinErrors : allowedEdits;
            int compareResult = levenshteinDistance(scanned, expected);
            if (ScanConfig.isLogEnabled())
                Log.d("ProtAddScan", "Levenshtein: " + scanned + " - " + expected + " - " + compareResult);

            return compareResult <= allowedEdits;
        } else {
            // Besides an exact case-insensitive match, this accepts the scanned text with its
            // first one or two characters dropped. For example, "xJensen" matches "Jensen".
            return scanned.equalsIgnoreCase(expected)
                            || (scanned.length() >= 1 && scanned.substring(1).equalsIgnoreCase(expected))
                            || (scanned.length() >= 2 && scanned.substring(2).equalsIgnoreCase(expected));
        }
    }

    /**
     * Steps run in a fixed order: trim, replace Danish letters, drop accents, strip
     * non-alphanumerics. Under NFD, é splits into e plus a combining mark, and the mark is
     * removed. ø and æ do not split, so without the Danish step they would be deleted by the
     * non-alphanumeric strip.
     */
    private String cleanText(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        String processedText = input;
        processedText = processedText.trim();
        if (replaceDanish) {
            processedText = replaceDanishChars(processedText);
        }
        if (removeAccents) {
            processedText = Normalizer.normalize(processedText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }
        if (removeNonChars) {
            processedText = stripNonAlphanumeric(processedText).trim();
        }
        return processedText.trim();
    }

    /**
     * Case-insensitive edit distance computed with one row of costs. costs[i] holds the distance
     * between the first i characters of s and the current prefix of t, and nw holds the diagonal
     * value from the previous row. Example: "kat" and "cat" give 1. An empty t returns s.length().
     */
    private int levenshteinDistance(String s, String t) {
        s = s.toLowerCase();
        t = t.toLowerCase();
        int[] costs = new int[s.length() + 1];
        for (int i = 0; i < costs.length; i++)
            costs[i] = i;
        for (int j = 1; j < t.length() + 1; j++) {
            costs[0] = j;
            int nw = j - 1;
            for (int i = 1; i <= s.length(); i++) {
                int cj = Math.min(1 + Math.min(costs[i], costs[i - 1]), s.charAt(i - 1) == t.charAt(j - 1) ? nw : nw + 1);
                nw = costs[i];
                costs[i] = cj;
            }
        }
        // The last cell holds the distance between the full strings.
        return costs[costs.length - 1];
    }
}
