package scanner;

/**
 * Holds a pair of values.
 *
 * @param <F> Type for the first value.
 * @param <S> Type for the second value.
 */
public class Range<F, S> {

    /**
     * Fields are public and mutable; toString joins them with one space, so 3 and 7 give "3 7".
     */
    public F min;
    public S max;

    /**
     * Creates a Range with the given values.
     * @param first the first value
     * @param second the second value
     */
    public Range(F first, S second) {
        this.min = first;
        this.max = second;
    }

    @Override
    public String toString() {
        return min + " " + max;
    }
}
