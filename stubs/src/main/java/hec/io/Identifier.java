// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.io;

/**
 * The name that identifies a stored data set, such as a geometry.
 */
public class Identifier {

    private String _name;

    public Identifier() {
    }

    public Identifier(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
