// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

/**
 * A named unit of length or area. In JSON a unit is just its name.
 */
public class Units {

    private record Known(String kind, double toBase) {
    }

    // Factors to the base unit of each kind: metres for lengths, square metres for areas.
    private static final Map<String, Known> KNOWN = Map.of(
            "ft", new Known("length", 0.3048),
            "m", new Known("length", 1.0),
            "sq ft", new Known("area", 0.3048 * 0.3048),
            "m2", new Known("area", 1.0));

    private final String _name;
    private final Known _known;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Units(String name) throws DataSetIllegalArgumentException {
        _known = KNOWN.get(name);
        if (_known == null) {
            throw new DataSetIllegalArgumentException("Unknown units: " + name);
        }
        _name = name;
    }

    @JsonValue
    public String getName() {
        return _name;
    }

    /**
     * Converts a value in these units to the units given; both must be of one kind.
     */
    public double convert(double value, Units to) throws UnitsConversionException {
        if (!_known.kind().equals(to._known.kind())) {
            throw new UnitsConversionException("Cannot convert " + _name + " to " + to._name);
        }
        return value * _known.toBase() / to._known.toBase();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Units && _name.equals(((Units) obj)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }
}
