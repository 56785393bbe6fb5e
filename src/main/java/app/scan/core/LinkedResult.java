/*
 * Groups several Result objects into one LINKED result whose found flag and timestamp summarize
 * the children. combineResults picks the rule by parser type. With an OcrResultMapper, only
 * children whose source is one of the checked parser or field types can clear found, and all other
 * children count as complete. With any other parser, every child must be found, and an empty set
 * gives not found. getChildTexts and findChild read the children back, through the parser or by
 * type.
 */
package app.scan.core;

import app.scan.crop.CheckedFieldBase;
import app.scan.result.OcrResultMapper;
import app.scan.result.ResultParser;
import app.ocr.rule.DriversLicenseBaseParser;
import app.ocr.rule.DriversLicenseNumberParser;
import app.ocr.rule.SsnBaseParser;

import java.util.ArrayList;

public class LinkedResult extends Result {
    private ArrayList<Result> children = new ArrayList<Result>();

    private LinkedResult(ResultParser parser) {
        super(ResultType.LINKED, parser);
    }

    public static LinkedResult combineResults(ResultParser parser, ArrayList<Result> set) {

        if (parser instanceof OcrResultMapper) {
            boolean hasAllResults = true;
            LinkedResult combined = new LinkedResult(parser);
            combined.setFound(true);
            long totalTime = 0L;
            for (Result res : set) {
                RectCalculator calculator = res.getSource();
                boolean isComplete = true;
                // Parser-based sources decide completeness by their own isComplete state, not by
                // the child's found flag; CheckedFieldBase sources use found.
                if (calculator instanceof DriversLicenseBaseParser) {
                    isComplete = ((DriversLicenseBaseParser) calculator).isComplete();
                    hasAllResults &= isComplete;
                } else if (calculator instanceof SsnBaseParser) {
                    isComplete = ((SsnBaseParser) calculator).isComplete();
                    hasAllResults &= isComplete;
                } else if (calculator instanceof DriversLicenseNumberParser) {
                    isComplete = ((DriversLicenseNumberParser) calculator).isComplete();
                    hasAllResults &= isComplete;
                } else if (calculator instanceof CheckedFieldBase) {
                    isComplete = res.isFound();
                    hasAllResults &= isComplete;
                }
                // Timestamps are summed, not averaged: children stamped 120 and 80 give 200.
                totalTime += res.getTimestamp();
                combined.addChild(res);
            }
            // With no children this stays true, unlike the non-OCR branch.
            combined.setFound(hasAllResults);
            combined.setTimestamp(totalTime);
            return combined;
        } else {
            LinkedResult combined = new LinkedResult(parser);
            combined.setFound(true);

            long totalTime = 0L;
            if (set.size() > 0) {
                for (Result res : set) {
                    if (!res.isFound()) {
                        combined.setFound(false);
                    }
                    totalTime += res.getTimestamp();
                    combined.addChild(res);
                }
                combined.setTimestamp(totalTime);
            } else {
                combined.setFound(false);
            }
            return combined;
        }
    }

    public ArrayList<Result> getChildren() {
        return children;
    }

    public String[] getChildTexts() {
        // Requires the source to be a ResultParser; the private constructor is only reached
        // through combineResults, which always passes one.
        return ((ResultParser) source).extractTexts(children);
    }

    public void addChild(Result child) {
        children.add(child);
    }

    public Result findChild(ResultType type) {
        Result retVal = null;
        for (Result child : children) {
            // Null children are skipped; the first child of the requested type wins, and null is
            // returned when none match.
            if (child == null) {
                continue;
            }
            if (child.getType() == type) {
                retVal = child;
                break;
            }
        }
        return retVal;
    }
}
