/*
 * A data source holding a latitude, a longitude and a nearest meridian, plus BaseData's units. The
 * nested Resolver registers the class with TypeResolver for JSON.
 */
package hec.wqenginecore.dataSource.latlong;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Values computed from a latitude, longitude and nearest meridian.
 */
public class LatLongData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(LatLongData.class);
        }
    }

    /**
     * These are boxed types, so each one stays null until set, which keeps it distinct from a zero
     * entered on purpose.
     */
    private Double _latitude;
    private Double _longitude;
    private Integer _nearestMeridian;

    public LatLongData() {
    }

    /**
     * Copies the units through BaseData, then the three coordinate fields as they stand, nulls
     * included.
     */
    public LatLongData(LatLongData other) {
        super(other);
        _latitude = other._latitude;
        _longitude = other._longitude;
        _nearestMeridian = other._nearestMeridian;
    }

    @Override
    public String getName() {
        return "Lat-Long";
    }

    public Double getLatitude() {
        return _latitude;
    }

    public void setLatitude(Double latitude) {
        _latitude = latitude;
    }

    public Double getLongitude() {
        return _longitude;
    }

    public void setLongitude(Double longitude) {
        _longitude = longitude;
    }

    public Integer getNearestMeridian() {
        return _nearestMeridian;
    }

    public void setNearestMeridian(Integer nearestMeridian) {
        _nearestMeridian = nearestMeridian;
    }
}
