/*
 * Base for reader chains. initReaders stores the hints and builds the delegate list, a single
 * Code128Reader, and subclasses implement decode by trying the delegates. reset forwards to every
 * delegate and does nothing before initReaders has run.
 */
package app.scan.core.reader;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Base for readers that try a list of delegate readers in turn; holds the
 * delegates and the decode hints.
 */
public abstract class CompositeBarcodeReader implements Reader {

    protected Reader[] readers;
    protected Map<DecodeHintType, ?> hints;

    public abstract Result decode(com.google.zxing.BinaryBitmap image) throws NotFoundException;

    public void initReaders(Map<DecodeHintType, ?> hints) {
        this.hints = hints;
        Collection<Reader> readerList = new ArrayList();
        readerList.add(new com.google.zxing.oned.Code128Reader());
        // Each call builds new delegates, replacing the earlier ones and their state.
        this.readers = readerList.toArray(new Reader[readerList.size()]);
    }

    @Override
    public void reset() {
        if(readers != null) {
            for(Reader reader : readers) {
                reader.reset();
            }
        }
    }
}
