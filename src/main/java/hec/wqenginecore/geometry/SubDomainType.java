package hec.wqenginecore.geometry;

/**
 * How a subdomain is discretized: a 1D reach or a vertically layered reservoir.
 */
public enum SubDomainType {
    REACH_1D(0),
    RESERVOIR_1DV(1);

    private final int _id;

    SubDomainType(int id) {
        _id = id;
    }

    public int id() {
        return _id;
    }
}
