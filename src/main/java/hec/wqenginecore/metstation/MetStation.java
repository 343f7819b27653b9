/*
 * Declares a met station that is written to JSON under the type id TypeResolver registers for its
 * class: its identity, active flag, met variables, and position as latitude, longitude and nearest
 * meridian.
 */
package hec.wqenginecore.metstation;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

import java.util.List;

/**
 * A meteorological station and the met variables it gives.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface MetStation {
    int getId();

    String getName();

    boolean isActive();

    List<MetVariable> getVariables();

    double getLatitude();

    double getLongitude();

    int getNearestMeridian();
}
