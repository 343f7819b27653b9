/*
 * Builds the temperature library in its constructor from two constituents, four parameters and one
 * parameter option, and tags each parameter and option with the id of the constituent that needs
 * it. BaseWQLibrary uses those group ids to give a constituent set only what its temperature
 * constituents need.
 */
package hec.wqengineimpl.libraries;

import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQParameter;
import hec.wqengineimpl.WQParameterOption;

import java.util.Map;

/**
 * The temperature library: water temperature (id 1) and sediment temperature (id 2), with the
 * parameters and the option each needs.
 */
public class TemperatureLibrary extends BaseWQLibrary {

    public static final String NAME = "Temperature";
    public static final int WATER_TEMPERATURE = 1;
    public static final int SEDIMENT_TEMPERATURE = 2;

    public TemperatureLibrary() {
        super(NAME);
        // NAME is passed as each constituent's library name, and BaseWQLibrary only counts
        // constituents whose library name equals its own, so the two must match.
        addConstituent(new WQConstituent(WATER_TEMPERATURE, "WaterTemp", "Water Temperature", "deg C", NAME));
        addConstituent(new WQConstituent(SEDIMENT_TEMPERATURE, "SedTemp", "Sediment Temperature", "deg C", NAME));

        // Parameters 1 and 2 go under water temperature and 3 and 4 under sediment temperature, so
        // a water-only set needs 1 and 2 and a sediment-only set needs 3 and 4.
        addParameter(parameter(1, "Albedo", "Share of shortwave radiation reflected by the water surface", "alb", "",
                0.06, WATER_TEMPERATURE));
        addParameter(parameter(2, "Light Extinction", "Light extinction coefficient of the water", "ke", "1/m",
                0.5, WATER_TEMPERATURE));
        addParameter(parameter(3, "Sediment Conductivity", "Thermal conductivity of the bed sediment", "ksed",
                "W/m/C", 1.6, SEDIMENT_TEMPERATURE));
        addParameter(parameter(4, "Sediment Thickness", "Thickness of the active sediment layer", "hsed", "m",
                1.0, SEDIMENT_TEMPERATURE));

        WQParameterOption longwave = new WQParameterOption(1, "Longwave", "Longwave radiation method",
                Map.of(1, "Brunt", 2, "Brutsaert"), 1);
        // The group id ties the option to water temperature, so a sediment-only set is given no
        // options.
        longwave.setGroupId(WATER_TEMPERATURE);
        addParameterOption(longwave);
    }

    private static WQParameter parameter(int id, String name, String description, String symbol, String units,
            double defaultValue, int groupId) {
        WQParameter param = new WQParameter(id);
        param.setName(name);
        param.setDescription(description);
        param.setSymbol(symbol);
        param.setUnits(units);
        param.setDefaultValue(defaultValue);
        param.setGroupId(groupId);
        return param;
    }
}
