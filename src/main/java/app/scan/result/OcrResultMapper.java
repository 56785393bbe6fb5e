/*
 * Uses the full frame for both the crop and preview boxes and turns recognition results into an
 * array of texts. Each text is read from the result's source object according to its type. With
 * exactly four results, each text is placed by source type. With any other count, texts keep the
 * order of the results.
 */
package app.scan.result;

import android.graphics.Rect;

import app.ocr.rule.DriversLicenseBaseParser;
import app.ocr.rule.DriversLicenseNumberParser;
import app.ocr.rule.SsnBaseParser;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.crop.CheckedFieldBase;

import java.util.ArrayList;

public abstract class OcrResultMapper extends ResultParser
{
    public OcrResultMapper() {
        super(false);
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        return drawingFrame;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        return drawingFrame;
    }

    /**
     * With four results, map each value to a fixed position based on its source type.
     * Otherwise keep the order of the results.
     */
    @Override
    public String[] extractTexts(ArrayList<Result> results) {
        int size = results.size();
        String[] values = new String[size];
        // In four-result mode, two sources of the same type write the same slot, so the later one
        // wins and another slot stays null.
        boolean isDl = (results.size() == 4);
        for (int index = 0; index < size; index++) {
            RectCalculator source = results.get(index).getSource();
            String text;
            int position;
            // ExpiryDateValidator, which extends DriversLicenseBaseParser, lands in slot 0.
            // SerialNumberValidator, which extends DriversLicenseNumberParser, lands in slot 2.
            if(source instanceof DriversLicenseBaseParser) {
                text = ((DriversLicenseBaseParser) source).getResult();
                position = 0;
            } else if(source instanceof SsnBaseParser) {
                text = ((SsnBaseParser) source).getResult();
                position = 1;
            } else if (source instanceof DriversLicenseNumberParser) {
                position = 2;
                text = ((DriversLicenseNumberParser) source).getResult();
            } else if (source instanceof CheckedFieldBase) {
                position = 3;
                text = ((CheckedFieldBase) source).getValue();
            } else {
                // An unrecognized source gives empty text at its own index.
                text = "";
                position = index;
            }
            if (isDl) {
                values[position] = text;
            } else {
                values[index] = text;
            }
        }
        return values;
    }
}
