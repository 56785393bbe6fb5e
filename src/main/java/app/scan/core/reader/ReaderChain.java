package app.scan.core.reader;

import d.g.e.e_2;
import d.g.e.j;
import d.g.e.l;
import d.g.e.m;
import d.g.e.n;

import java.util.Map;

public class ReaderChain extends CompositeBarcodeReader {
    public ReaderChain() {
    }

    @Override
    public n a(d.g.e.c_2 image, Map<e_2, ?> hints) throws j {
        this.initReaders(hints);
        return this.decodeWithReaders(image);
    }

    private n decodeWithReaders(d.g.e.c_2 image) throws j {
        if(this.readers != null) {
            l[] readers = this.readers;
            int count = readers.length;

            for(int index = 0; index < count; ++index) {
                l reader = readers[index];

                try {
                    // The first delegate that decodes wins; later ones are not tried.
                    return reader.a(image, this.hints);
                } catch (m ignored) {
                }
            }
        }

        // Reached when there are no delegates or every delegate failed.
        throw j.a();
    }

    @Override
    public n a(d.g.e.c_2 image) throws j {
        // Builds the delegates with no hints only on first use; later calls keep the existing
        // hints.
        if(this.readers == null) {
            this.initReaders(null);
        }

        return this.decodeWithReaders(image);
    }
}
