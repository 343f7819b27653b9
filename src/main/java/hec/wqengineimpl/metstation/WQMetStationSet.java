/*
 * Groups meteorological stations into a named set and checks the inputs of the active stations
 * before use. Jackson writes id, name, description and stations in that order, and reads each
 * station entry as a WQMetStation. checkConsistency walks each active station and each of its
 * variables, branches on the name of the selected data source, and gathers errors and warnings
 * into one WQConsistencyCheck that it returns. Constant and elevation values are converted through
 * WQEngineAdapter before they are tested against the variable's minimum and maximum.
 */
package hec.wqengineimpl.metstation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import hec.data.UnitsConversionException;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqengineimpl.metstation.variable.AirTemperature;
import hec.wqengineimpl.metstation.variable.AtmosphericPressure;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.Humidity;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;
import hec.wqengineimpl.metstation.variable.WindSpeed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@JsonPropertyOrder({"id", "name", "description", "stations"})
public class WQMetStationSet implements MetStationSet {


    // The values -1 and the empty strings stand for fields not yet set. The id is written through
    // its field, since getId is excluded from JSON.
    @JsonProperty("id") int   _id = -1;
    @JsonProperty("name") String   _name = "";
    @JsonProperty("description") String   _description = "";
    // Stations in insertion order. getStations returns this list itself, so changes made by
    // callers reach the set.
    List<MetStation>  _metStations = new ArrayList<>();

    public WQMetStationSet() {
    }

    // Copies the given stations into the set's own list, while name and description are stored as
    // given. A null list throws.
    public WQMetStationSet(String name, String description, List<WQMetStation> metStations) {
        _name = name;
        _description = description;
        _metStations.addAll(metStations);
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    @JsonIgnore
    public int getId() {
        return _id;
    }

    public void setId(int i) {
        _id = i;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    @JsonDeserialize(contentAs=WQMetStation.class)
    @JsonSerialize(contentAs=WQMetStation.class)
    public List<MetStation> getStations() {
        // Returns the live list, which Jackson uses both for writing and for filling on read.
        return _metStations;
    }

    @Override
    @JsonIgnore
    public List<MetStation> getActiveStations() {
        // Filters by isActive and keeps the stored order.
        return getStations(s -> s.isActive());
    }

    public void addStation(WQMetStation metStation) {
        _metStations.add(metStation);
    }

    // Applies the predicate to each station in stored order and returns a new list, which can be
    // changed without touching the set.
    public <T extends MetStation> List<T> getStations(Predicate<T> query) {
        return _metStations.stream().map(s-> (T)s).filter(query).collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return getName();
    }

    // Every failure in the constant and elevation branches ends with continue, so each variable
    // gets at most one conversion or range error. A selected source name not matched below, such
    // as an empty one, is not checked at all.
    public WQConsistencyCheck checkConsistency() {
        String datasetName = "Meteorological Data Set: " + getName();
        WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);
        // The tolerance is used only for the latitude and longitude tests, in degrees as compared
        // below.
        double tol = 0.01;

        for (MetStation metStation : _metStations) {
            // Inactive stations produce no messages at all.
            if (metStation.isActive() == false) {
                continue;
            }
            for (MetVariable metVar : metStation.getVariables()) {
                String selectedDataSourceName = metVar.getSelectedDataSourceName();
                if ("Constant Value".equals(selectedDataSourceName)) {
                    ConstantData data = (ConstantData) metVar.getSelectedData();
                    double value = data.getConstantValue();
                    // Negative infinity marks a constant that was never entered. It is reported,
                    // and the conversion and range tests are skipped.
                    if (value == Double.NEGATIVE_INFINITY) {
                        String errorMessage = "Met Station: " + metStation.getName() + " has no defined constant value " +
                                "for variable " + metVar.getType();
                        consistencyCheck.addErrorMessage(errorMessage);
                        continue;
                    } else {
                        // The converters work on arrays, so the single constant is wrapped, and
                        // the converted vals[0] is what gets tested against the bounds.
                        double[] vals = new double[] {value};
                        try {
                            // The conversion is picked by the variable's concrete class, and a
                            // class not listed here is tested unconverted.
                            if (metVar instanceof AirTemperature) {
                                vals = WQEngineAdapter.convertAirTemp(metVar, vals, data.getUnits(), metStation);
                            } else if (metVar instanceof AtmosphericPressure) {
                                vals = WQEngineAdapter.convertAtmoValues(metVar, vals, metVar.getSelectedData(), data.getUnits(), metStation);
                            } else if (metVar instanceof Cloudiness) {
                                // cloudiness is checked without conversion
                            } else if (metVar instanceof Humidity) {
                                vals[0] = 50d;  // dummy value
                            } else if (metVar instanceof ShortWaveRadiation) {
                                    vals = WQEngineAdapter.convertSWRad(metVar, vals, metVar.getSelectedData(), data.getUnits(),
                                            null, null, null, metStation);
                            } else if (metVar instanceof WindSpeed) {
                                    vals = WQEngineAdapter.convertWindSpeed(metVar, vals, data.getUnits(), metStation);
                            }

                        } catch (UnitsConversionException uce) {
                            String errorMessage = "Met Station: " + metStation.getName() + " unit conversion error for variable " + metVar.getType();
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                        // For example, a converted value of -5 with a minimum of 0 reports below
                        // minimum and skips the maximum test.
                        if (vals[0] < metVar.getMinAllowedVal()) {
                            String errorMessage = "Met Station: " + metStation.getName() + " variable " + metVar.getType() + " below minimum allowed value";
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                        if (vals[0] > metVar.getMaxAllowedVal()) {
                            String errorMessage = "Met Station: " + metStation.getName() + " variable " + metVar.getType() + " above maximum allowed value";
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                    }
                 } else if ("DSS".equals(selectedDataSourceName)) {
                    DssData data = (DssData) metVar.getSelectedData();
                    // Only checks that a file and a path are set, not that they exist or hold
                    // data.
                    if ((data.getDssFilePath() == null) || (data.getDssPath() == null)) {
                        String errorMessage = "Met Station: " + metStation.getName() + " has no defined DSS file or path for variable " + metVar.getType();
                        consistencyCheck.addErrorMessage(errorMessage);
                    }
                 } else if ("Excel Worksheet".equals(selectedDataSourceName)) {
                     // This source and the three below each add an error for every active station
                     // whose variable selects them.
                     String errorMessage = "Met Station: " + metStation.getName() + " uses Excel Data for variable " + metVar.getType() + " (not implemented)";
                     consistencyCheck.addErrorMessage(errorMessage);
                 } else if ("Table Data".equals(selectedDataSourceName)) {
                     String errorMessage = "Met Station: " + metStation.getName() + " uses Table Data for variable " + metVar.getType() + " (not implemented)";
                     consistencyCheck.addErrorMessage(errorMessage);
                 } else if ("Lat-Long".equals(selectedDataSourceName)) {
                     String errorMessage = "Met Station: " + metStation.getName() + " uses Lat-Long Data for variable " + metVar.getType() + " (not implemented)";
                     consistencyCheck.addErrorMessage(errorMessage);
                     // A value within 0.01 of zero is warned as likely unset: 0.004 warns and 0.02
                     // does not. The warnings are added alongside the error above.
                     if (Math.abs(metStation.getLatitude()) < tol) {
                         String warningMessage = "Met Station: " + metStation.getName() + " has latitude = 0";
                         consistencyCheck.addWarningMessage(warningMessage);
                     }
                     if (Math.abs(metStation.getLongitude()) < tol) {
                         String warningMessage = "Met Station: " + metStation.getName() + " has longitude = 0";
                         consistencyCheck.addWarningMessage(warningMessage);
                     }
                     // An exact comparison with zero, unlike the tolerance used for latitude and
                     // longitude.
                     if (Math.abs(metStation.getNearestMeridian()) == 0) {
                         String warningMessage = "Met Station: " + metStation.getName() + " has standard meridian = 0W (Greenwich Mean Time)";
                         consistencyCheck.addWarningMessage(warningMessage);

                     }
                 } else if ("Compute from ObsSW and Lat-Long".equals(selectedDataSourceName)) {
                     String errorMessage = "Met Station: " + metStation.getName() + " uses Observed Data for variable " + metVar.getType() + " (not implemented)";
                     consistencyCheck.addErrorMessage(errorMessage);
                 } else if ("Elevation".equals(selectedDataSourceName)) {
                     // An elevation source is treated like a constant: it is checked for the unset
                     // marker, converted through convertAtmoValues, then tested against the
                     // bounds.
                     ElevationData data = (ElevationData) metVar.getSelectedData();
                     double value = data.getElevation();
                     if (value == Double.NEGATIVE_INFINITY) {
                         String errorMessage = "Met Station: " + metStation.getName() + " has no defined elevation for variable " + metVar.getType();
                         consistencyCheck.addErrorMessage(errorMessage);
                         continue;
                     } else {
                        double[] vals = new double[] {value};

                        try {
                            vals = WQEngineAdapter.convertAtmoValues(metVar,  vals, metVar.getSelectedData(), data.getUnits(), metStation);
                        } catch (UnitsConversionException uce) {
                            String errorMessage = "Met Station: " + metStation.getName() + " unit conversion error for variable " + metVar.getType();
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                        if (vals[0] < metVar.getMinAllowedVal()) {
                            String errorMessage = "Met Station: " + metStation.getName() + " variable " + metVar.getType() + " below minimum allowed value";
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                        // The last test for the variable, so no continue is needed here.
                        if (vals[0] > metVar.getMaxAllowedVal()) {
                            String errorMessage = "Met Station: " + metStation.getName() + " variable " + metVar.getType() + " above maximum allowed value";
                            consistencyCheck.addErrorMessage(errorMessage);
                        }
                     }
                 }
            }
        }
        return consistencyCheck;
    }
}
