package hec.wqenginecore.dataSource.elevation;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * An elevation, from which a value such as the atmospheric pressure is computed.
 */
public class ElevationData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(ElevationData.class);
        }
    }

    // Negative infinity marks an elevation never entered.
    private double _elevation = Double.NEGATIVE_INFINITY;

    public ElevationData() {
    }

    public ElevationData(ElevationData other) {
        super(other);
        _elevation = other._elevation;
    }

    @Override
    public String getName() {
        return "Elevation";
    }

    public double getElevation() {
        return _elevation;
    }

    public void setElevation(double elevation) {
        _elevation = elevation;
    }
}
