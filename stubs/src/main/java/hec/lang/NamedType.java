// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.lang;

/**
 * Something with a name and a description.
 */
public class NamedType {

    protected String _name;
    protected String _description;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }
}
