/*
 * Base for crop fields whose value must be confirmed over repeated reads. Each read goes through
 * checkValue into a shared ValueTracker that is built in the constructor. padToEven adjusts
 * subclass boxes.
 */
package app.scan.crop;

import android.graphics.Rect;

import app.scan.stats.ValueTracker;

import com.obnefen.scanandpay.ui.ScanConfig;

public abstract class CheckedFieldBase
        extends ScanFieldBase
{
    private ValueTracker counter;
    protected int attempts = 5;

    protected String checkValue(String newValue) {
        counter.record(newValue);
        // If the tracker is neither confirmed nor exhausted after this read, it is reset and null
        // is returned. Otherwise its result is returned as a string.
        if (!counter.isConfirmed() && !counter.isExhausted()) {
            counter.reset();
            return null;
        }
        return String.valueOf(counter.getResult());
    }

    /**
     * Increase size cropRect to ensure even width and height
     */
    protected Rect padToEven(Rect cropRect) {
        // Adds 1 to an odd size, e.g. width 333 becomes 334. The rect is changed in place and also
        // returned.
        cropRect.right += cropRect.width() % 2;
        cropRect.bottom += cropRect.height() % 2;
        return cropRect;
    }

    public CheckedFieldBase() {
        // Reads the error limit from the UI config extras, with 1 as the default.
        int maxErrors = ScanConfig.getExtras().getInt("extra.drivers_license_max_number_of_face_detection_errors", 1);
        // attempts is already 5 here, because field initializers run before the constructor body.
        // Changing attempts in a subclass constructor afterwards does not reach the tracker.
        this.counter = new ValueTracker(1, this.attempts, maxErrors);
    }

    @Override
    public boolean isAccepted(int wordCount, float confidence) {
        // The word count alone is fed to checkValue as text, and confidence is not used.
        String text = String.valueOf(wordCount);
        return checkValue(text) != null;
    }

    @Override
    public String getValue() {
        return String.valueOf(counter.getResult());
    }
}
