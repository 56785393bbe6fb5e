/*
 * Tries each delegate in order with the stored hints and returns the first result. A
 * ReaderException from one delegate moves on to the next, and NotFoundException is thrown when all
 * fail. The hints overload rebuilds the delegates on every call. The plain overload keeps the
 * existing delegates and their hints, and builds them with null hints only if none exist.
 */
package app.scan.core.reader;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.Map;

public class FallbackReaderChain extends CompositeBarcodeReader {
    public FallbackReaderChain() {
    }

    @Override
    public Result decode(com.google.zxing.BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException {
        this.initReaders(hints);
        return this.decodeWithReaders(image);
    }

    private Result decodeWithReaders(com.google.zxing.BinaryBitmap image) throws NotFoundException {
        if(this.readers != null) {
            Reader[] readers = this.readers;
            int count = readers.length;

            for(int index = 0; index < count; ++index) {
                Reader reader = readers[index];
                try {
                    return reader.decode(image, this.hints);
                } catch (ReaderException ignored) {
                }
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public Result decode(com.google.zxing.BinaryBitmap image) throws NotFoundException {
        if(this.readers == null) {
            this.initReaders(null);
        }

        return this.decodeWithReaders(image);
    }
}
