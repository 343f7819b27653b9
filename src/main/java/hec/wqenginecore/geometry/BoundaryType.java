package hec.wqenginecore.geometry;

/**
 * The kinds of boundary between subdomains, or at the end of one, each with a numeric id.
 */
public enum BoundaryType {
    RIVER_INFLOW(0),
    RESERVOIR_INFLOW(1),
    RIVER_INFLOW_IN_NETWORK(2),
    RESERVOIR_INFLOW_IN_NETWORK(3),
    RIVER_OUTFLOW(4),
    RESERVOIR_OUTFLOW(5),
    RIVER_2_RIVER(6),
    RIVER_2_RESERVOIR(7),
    RESERVOIR_2_RIVER(8),
    RESERVOIR_2_RESERVOIR(9),
    LOCAL_INFLOW(10),
    LOCAL_DIVERSION(11);

    private final int _id;

    BoundaryType(int id) {
        _id = id;
    }

    public int id() {
        return _id;
    }
}
