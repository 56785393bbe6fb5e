package app.scan.result;

import app.scan.core.RectCalculator;
import app.scan.core.Result;

import java.util.ArrayList;

/**
 * Rect calculator of a handler chain that also turns the chain's results into output texts.
 */
public abstract class ResultParser extends RectCalculator {
    /**
     * Fixed per parser; each subclass chooses it in its constructor.
     */
    private final boolean runsAllHandlers;

    public ResultParser(boolean runsAllHandlers) {
        this.runsAllHandlers = runsAllHandlers;
    }

    /**
     * When false, the chain stops at the first handler that did not succeed.
     */
    public boolean runsAllHandlers() {
        return runsAllHandlers;
    }

    /**
     * The text of each result, in the order of the results.
     */
    public String[] extractTexts(ArrayList<Result> results) {
        // An empty list gives an empty array.
        String[] texts = new String[results.size()];
        for (int index = 0; index < texts.length; index++) {
            texts[index] = results.get(index).getText();
        }
        return texts;
    }
}
