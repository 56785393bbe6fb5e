package app.scan.core.reader;

import d.g.e.e_2;
import d.g.e.j;
import d.g.e.l;
import d.g.e.n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Base for readers that try a list of delegate readers in turn; holds the
 * delegates and the decode hints.
 */
public abstract class CompositeBarcodeReader implements l {

    protected l[] readers;
    protected Map<e_2, ?> hints;

    public abstract n a(d.g.e.c_2 image) throws j;

    /**
     * Each call replaces the hints and builds a fresh delegate array, here holding a single
     * reader.
     */
    public void initReaders(Map<e_2, ?> hints) {
        this.hints = hints;
        Collection<l> readerList = new ArrayList();
        readerList.add(new d.g.e.w.b_2());
        this.readers = (l[]) readerList.toArray(new l[readerList.size()]);
    }

    @Override
    public void reset() {
        // Nothing to reset before the delegates have been built.
        if(readers != null) {
            for(l reader : readers) {
                reader.reset();
            }
        }
    }
}
