// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.data;

/**
 * Thrown when a data set is given an argument it cannot use, such as an unknown unit name.
 */
public class DataSetIllegalArgumentException extends Exception {

    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
