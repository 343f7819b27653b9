/*
 * Holds a met station as plain fields with a getter and setter each, which WQObjectMapper pairs
 * into one JSON property per field, such as _active with isActive and setActive. Both constructors
 * leave the active flag and the variable list at their field defaults, and Jackson builds stations
 * through the no-argument one.
 */
package hec.wqengineimpl.metstation;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqengineimpl.metstation.variable.AirTemperature;
import hec.wqengineimpl.metstation.variable.AtmosphericPressure;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.Humidity;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;
import hec.wqengineimpl.metstation.variable.WindSpeed;

import java.util.ArrayList;
import java.util.List;

/**
 * A met station: where it is and its variables. A new station is active and holds one of each of
 * the six met variables.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQMetStation implements MetStation {

    /**
     * Registers WQMetStation under its simple class name as its JSON type id; TypeResolver finds
     * it only if this class is listed in the ServiceLoader services file.
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQMetStation.class);
        }
    }

    private int _id;
    private String _name = "";
    private boolean _active = true;
    private double _latitude;
    private double _longitude;
    private int _nearestMeridian;
    /**
     * A mutable ArrayList, so entries can be added or removed, and each station gets its own six
     * variable instances.
     */
    private List<MetVariable> _variables = new ArrayList<>(List.of(new AirTemperature(), new AtmosphericPressure(),
            new Cloudiness(), new Humidity(), new ShortWaveRadiation(), new WindSpeed()));

    public WQMetStation() {
    }

    /**
     * Sets only the id and name; the coordinates and the nearest meridian stay at zero.
     */
    public WQMetStation(int id, String name) {
        _id = id;
        _name = name;
    }

    @Override
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public boolean isActive() {
        return _active;
    }

    public void setActive(boolean active) {
        _active = active;
    }

    @Override
    public double getLatitude() {
        return _latitude;
    }

    public void setLatitude(double latitude) {
        _latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return _longitude;
    }

    public void setLongitude(double longitude) {
        _longitude = longitude;
    }

    @Override
    public int getNearestMeridian() {
        return _nearestMeridian;
    }

    public void setNearestMeridian(int nearestMeridian) {
        _nearestMeridian = nearestMeridian;
    }

    @Override
    public List<MetVariable> getVariables() {
        // Returns the station's own list, so changes made through it change the station.
        return _variables;
    }

    /**
     * Stores the given list as it is, replacing the default six; JSON with a variables property is
     * read through here.
     */
    public void setVariables(List<MetVariable> variables) {
        _variables = variables;
    }
}
