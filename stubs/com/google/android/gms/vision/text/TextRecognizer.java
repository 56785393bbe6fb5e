// Stand-in for Play Services Vision's TextRecognizer (not served): hands the frame's luminance on to Tesseract (tess4j over the system libtesseract, Danish data).
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI.TessBaseAPI;
import net.sourceforge.tess4j.ITessAPI.TessPageIterator;
import net.sourceforge.tess4j.ITessAPI.TessResultIterator;
import net.sourceforge.tess4j.TessAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_BLOCK;
import static net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE;
import static net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_WORD;

public class TextRecognizer {
    private TessAPI tess;
    private TessBaseAPI api;

    private TextRecognizer() {
        try {
            tess = TessAPI.INSTANCE;
            api = tess.TessBaseAPICreate();
            // A null data path lets libtesseract use its own tessdata folder (or TESSDATA_PREFIX).
            if (tess.TessBaseAPIInit3(api, null, "dan") != 0) {
                release();
            }
        } catch (LinkageError e) {
            api = null;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    /**
     * False here when libtesseract or its Danish data cannot be loaded, and it stays false; in
     * Play Services it turns true once the recognition model has been downloaded.
     */
    public boolean isOperational() {
        return api != null;
    }

    /**
     * The blocks read in the frame, keyed 0, 1, ...; a block's components are its lines and a
     * line's are its words (TextBlocks too), each with its bounding box in frame pixels.
     */
    public synchronized SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        if (api == null) {
            return blocks;
        }
        // The frame's rotation is not applied here, unlike Play Services, so text in a turned
        // frame is read as it lies in the buffer.
        int width = frame.getWidth();
        int height = frame.getHeight();
        ByteBuffer gray = frame.getGrayscaleImageData().duplicate();
        gray.rewind();
        gray.limit(width * height);
        ByteBuffer image = ByteBuffer.allocateDirect(width * height).put(gray);
        image.flip();
        tess.TessBaseAPISetImage(api, image, width, height, 1, width);
        TessResultIterator words = tess.TessBaseAPIRecognize(api, null) == 0 ? tess.TessBaseAPIGetIterator(api) : null;
        if (words == null) {
            return blocks;
        }
        TessPageIterator page = tess.TessResultIteratorGetPageIterator(words);
        List<TextBlock> lines = null;
        List<TextBlock> lineWords = null;
        do {
            String word = text(words, RIL_WORD);
            if (word.isEmpty()) {
                continue;
            }
            if (lines == null || tess.TessPageIteratorIsAtBeginningOf(page, RIL_BLOCK) != 0) {
                lines = new ArrayList<>();
                lineWords = null;
                blocks.append(blocks.size(), new TextBlock(text(words, RIL_BLOCK), boundingBox(page, RIL_BLOCK), lines));
            }
            if (lineWords == null || tess.TessPageIteratorIsAtBeginningOf(page, RIL_TEXTLINE) != 0) {
                lineWords = new ArrayList<>();
                lines.add(new TextBlock(text(words, RIL_TEXTLINE), boundingBox(page, RIL_TEXTLINE), lineWords));
            }
            lineWords.add(new TextBlock(word, boundingBox(page, RIL_WORD), Collections.<Text>emptyList()));
        } while (tess.TessResultIteratorNext(words, RIL_WORD) != 0);
        tess.TessResultIteratorDelete(words);
        return blocks;
    }

    public synchronized void release() {
        if (api != null) {
            tess.TessBaseAPIDelete(api);
            api = null;
        }
    }

    private String text(TessResultIterator iterator, int level) {
        Pointer text = tess.TessResultIteratorGetUTF8Text(iterator, level);
        if (text == null) {
            return "";
        }
        String value = text.getString(0, "UTF-8").trim();
        tess.TessDeleteText(text);
        return value;
    }

    private Rect boundingBox(TessPageIterator page, int level) {
        IntBuffer left = IntBuffer.allocate(1);
        IntBuffer top = IntBuffer.allocate(1);
        IntBuffer right = IntBuffer.allocate(1);
        IntBuffer bottom = IntBuffer.allocate(1);
        tess.TessPageIteratorBoundingBox(page, level, left, top, right, bottom);
        return new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0));
    }
}
