// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.data;

/**
 * Thrown when a value cannot be converted between two units.
 */
public class UnitsConversionException extends Exception {

    public UnitsConversionException(String message) {
        super(message);
    }
}
