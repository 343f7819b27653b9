/*
 * Tests the met station set check and the unit converters behind it. For each active station, each
 * of six variables is checked by its selected data source: constants and elevations are converted
 * to working units and range-checked, DSS sources need file and path, and other sources are
 * reported as not implemented, while zero location values raise warnings. Helpers select a source
 * by name on a station's variable and fill constants in VARS order; the converters are also called
 * directly.
 */
package hec.wqengineimpl.metstation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.data.UnitsConversionException;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqengineimpl.metstation.variable.AirTemperature;
import hec.wqengineimpl.metstation.variable.AtmosphericPressure;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.Humidity;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;
import hec.wqengineimpl.metstation.variable.WindSpeed;

import java.util.List;

import org.junit.jupiter.api.Test;

class WQMetStationSetTest {

    /**
     * The order in which station() fills constants; error messages in these tests follow it too.
     */
    private static final List<Class<? extends MetVariable>> VARS = List.of(AirTemperature.class,
            AtmosphericPressure.class, Cloudiness.class, Humidity.class, ShortWaveRadiation.class, WindSpeed.class);

    /** A station whose variables take these constants in their first units; null leaves one unentered. */
    static WQMetStation station(int id, String name, Double... constants) {
        WQMetStation station = new WQMetStation(id, name);
        for (int i = 0; i < constants.length; i++) {
            // Selecting "Constant Value" yields that variable's ConstantData to fill.
            ConstantData data = select(station, VARS.get(i), "Constant Value");
            if (constants[i] != null) {
                data.setConstantValue(constants[i]);
            }
        }
        return station;
    }

    static WQMetStation validStation(int id, String name) {
        // Values inside every range: 20 deg C, 1013.25 mb (1 atm by the converter test), 0.5 cloud
        // cover, 60 humidity, 300 radiation, 3 wind.
        return station(id, name, 20.0, 1013.25, 0.5, 60.0, 300.0, 3.0);
    }

    @SuppressWarnings("unchecked")
    static <T extends Data> T select(WQMetStation station, Class<? extends MetVariable> type, String source) {
        // Finds the station's variable of the given class; get throws if there is none.
        WQMetVariable var = (WQMetVariable) station.getVariables().stream().filter(type::isInstance).findFirst().get();
        var.setSelectedDataSourcename(source);
        return (T) var.getSelectedData();
    }

    /**
     * Wraps the stations in a fresh set each time, so every call rechecks current values.
     */
    private static List<String> errors(WQMetStation... stations) {
        return new WQMetStationSet("Met", "", List.of(stations)).checkConsistency().getErrorMessages();
    }

    @Test
    void constantsAreConvertedAndRangeChecked() {
        WQMetStation good = validStation(1, "Good");
        WQConsistencyCheck check = new WQMetStationSet("Met", "", List.of(good)).checkConsistency();
        assertEquals("Meteorological Data Set: Met", check.getDatasetName());
        assertEquals(List.of(), check.getErrorMessages());
        assertEquals(List.of(), check.getWarningMessages());

        // 200 deg F (93.3 deg C) and 250 ft/s (76.2 m/s) pass only once converted.
        WQMetStation converted = station(2, "Converted", 200.0, 1.0, 0.5, 60.0, 300.0, 250.0);
        ((ConstantData) select(converted, AirTemperature.class, "Constant Value")).setUnits("deg F");
        ((ConstantData) select(converted, AtmosphericPressure.class, "Constant Value")).setUnits("atm");
        ((ConstantData) select(converted, WindSpeed.class, "Constant Value")).setUnits("ft/s");
        assertEquals(List.of(), errors(converted));

        // 300 deg F is 148.9 deg C (too high), psi is not accepted, cloud cover is left unentered,
        // -5 radiation is too low, and 300 mph is 134.1 m/s (too high).
        WQMetStation bad = station(3, "Bad", 300.0, 1.0, null, 60.0, -5.0, 300.0);
        ((ConstantData) select(bad, AirTemperature.class, "Constant Value")).setUnits("deg F");
        ((ConstantData) select(bad, AtmosphericPressure.class, "Constant Value")).setUnits("psi");
        ((ConstantData) select(bad, WindSpeed.class, "Constant Value")).setUnits("mph");
        assertEquals(List.of("Met Station: Bad variable Air Temperature above maximum allowed value",
                "Met Station: Bad unit conversion error for variable Atmospheric Pressure",
                "Met Station: Bad has no defined constant value for variable Cloudiness",
                "Met Station: Bad variable Shortwave Radiation below minimum allowed value",
                "Met Station: Bad variable Wind Speed above maximum allowed value"), errors(bad));

        // An inactive station is skipped entirely.
        bad.setActive(false);
        assertEquals(List.of(), errors(bad));
    }

    @Test
    void pressureFromElevationIsConvertedAndRangeChecked() {
        WQMetStation station = validStation(1, "S");
        // Switching to the Elevation source leaves no elevation set, which is an error.
        ElevationData elevation = select(station, AtmosphericPressure.class, "Elevation");
        assertEquals(List.of("Met Station: S has no defined elevation for variable Atmospheric Pressure"),
                errors(station));
        elevation.setElevation(3000);
        assertEquals(List.of(), errors(station)); // 3000 ft: 0.896 atm
        // These cases put the accepted pressure above 0.692 atm and below 1.124 atm, while 1 and
        // 0.896 atm pass.
        elevation.setUnits("m");
        assertEquals(List.of("Met Station: S variable Atmospheric Pressure below minimum allowed value"),
                errors(station)); // 3000 m: 0.692 atm
        elevation.setElevation(-1000);
        assertEquals(List.of("Met Station: S variable Atmospheric Pressure above maximum allowed value"),
                errors(station)); // -1000 m: 1.124 atm
        // yd is not an accepted elevation unit.
        elevation.setUnits("yd");
        assertEquals(List.of("Met Station: S unit conversion error for variable Atmospheric Pressure"),
                errors(station));
    }

    @Test
    void otherDataSourcesAreReported() {
        WQMetStation station = validStation(1, "S");
        // A DSS source with a file but no path is an error; adding the path clears it.
        DssData dss = select(station, WindSpeed.class, "DSS");
        dss.setDssFilePath("met.dss");
        assertEquals(List.of("Met Station: S has no defined DSS file or path for variable Wind Speed"),
                errors(station));
        dss.setDssPath("/A/B/C//1HOUR/F/");
        assertEquals(List.of(), errors(station));

        // Source names differ from message labels: "Excel Worksheet" is reported as Excel Data and
        // "Compute from ObsSW and Lat-Long" as Observed Data.
        select(station, AirTemperature.class, "Excel Worksheet");
        select(station, Humidity.class, "Table Data");
        select(station, ShortWaveRadiation.class, "Lat-Long");
        select(station, Cloudiness.class, "Compute from ObsSW and Lat-Long");
        // 0.005 is reported as latitude 0 while 0.02 later is not; longitude and meridian, left
        // unset, also warn.
        station.setLatitude(0.005);
        WQConsistencyCheck check = new WQMetStationSet("Met", "", List.of(station)).checkConsistency();
        assertEquals(List.of("Met Station: S uses Excel Data for variable Air Temperature (not implemented)",
                "Met Station: S uses Observed Data for variable Cloudiness (not implemented)",
                "Met Station: S uses Table Data for variable Humidity (not implemented)",
                "Met Station: S uses Lat-Long Data for variable Shortwave Radiation (not implemented)"),
                check.getErrorMessages());
        assertEquals(List.of("Met Station: S has latitude = 0", "Met Station: S has longitude = 0",
                "Met Station: S has standard meridian = 0W (Greenwich Mean Time)"), check.getWarningMessages());

        station.setLatitude(0.02);
        station.setLongitude(-105);
        station.setNearestMeridian(105);
        check = new WQMetStationSet("Met", "", List.of(station)).checkConsistency();
        // The four not-implemented errors remain once latitude, longitude and meridian are
        // non-zero, and the warnings go.
        assertEquals(4, check.getErrorMessages().size());
        assertEquals(List.of(), check.getWarningMessages());
    }

    @Test
    void convertersHandleEachUnit() throws UnitsConversionException {
        double d = 1e-4;
        // deg C passes through unchanged; deg F maps by (F - 32) * 5 / 9, so 212 gives 100 and -40
        // stays -40.
        assertArrayEquals(new double[] {25}, WQEngineAdapter.convertAirTemp(null, new double[] {25}, "deg C", null));
        assertArrayEquals(new double[] {100, -40},
                WQEngineAdapter.convertAirTemp(null, new double[] {212, -40}, "deg F", null), d);

        ConstantData constant = new ConstantData();
        // Pressure becomes atm: 1013.25 mb, 760 mm-hg and 29.92 in-hg each give 1 within 1e-4, and
        // atm passes through.
        assertArrayEquals(new double[] {1}, WQEngineAdapter.convertAtmoValues(null, new double[] {1013.25}, constant, "mb", null), d);
        assertArrayEquals(new double[] {1}, WQEngineAdapter.convertAtmoValues(null, new double[] {760}, constant, "mm-hg", null), d);
        assertArrayEquals(new double[] {1}, WQEngineAdapter.convertAtmoValues(null, new double[] {29.92}, constant, "in-hg", null), d);
        assertArrayEquals(new double[] {0.9}, WQEngineAdapter.convertAtmoValues(null, new double[] {0.9}, constant, "atm", null), d);
        ElevationData elevation = new ElevationData();
        // Standard atmosphere at 1000 m: (1 - 2.25577e-5 * 1000)^5.25588 = 0.88699 atm.
        assertArrayEquals(new double[] {1, 0.88699},
                WQEngineAdapter.convertAtmoValues(null, new double[] {0, 1000}, elevation, "m", null), d);
        // 3280.84 ft is 1000 m, so it gives the same 0.88699 atm.
        assertArrayEquals(new double[] {0.88699},
                WQEngineAdapter.convertAtmoValues(null, new double[] {3280.84}, elevation, "ft", null), d);

        assertArrayEquals(new double[] {100}, WQEngineAdapter.convertSWRad(null, new double[] {100}, null, "W/m2", null, null, null, null), d);
        // 1 cal/cm2 = 41840 J/m2; a day is 86400 s.
        assertArrayEquals(new double[] {418.4}, WQEngineAdapter.convertSWRad(null, new double[] {864}, null, "Cal/cm2/day", null, null, null, null), d);
        // 8.64 MJ/m2/day is 8640000 J over 86400 s, which is 100 W/m2.
        assertArrayEquals(new double[] {100}, WQEngineAdapter.convertSWRad(null, new double[] {8.64}, null, "MJ/m2/day", null, null, null, null), d);

        assertArrayEquals(new double[] {2}, WQEngineAdapter.convertWindSpeed(null, new double[] {2}, "m/s", null), d);
        // ft/s scales by 0.3048, mph by 0.44704 and knots by 0.514444 to m/s.
        assertArrayEquals(new double[] {3.048}, WQEngineAdapter.convertWindSpeed(null, new double[] {10}, "ft/s", null), d);
        assertArrayEquals(new double[] {4.4704}, WQEngineAdapter.convertWindSpeed(null, new double[] {10}, "mph", null), d);
        assertArrayEquals(new double[] {5.14444}, WQEngineAdapter.convertWindSpeed(null, new double[] {10}, "knots", null), d);

        double[] one = {1};
        // Each unknown unit throws: K, a length unit on a constant pressure, a pressure unit on an
        // elevation, ly/day and km/h.
        assertThrows(UnitsConversionException.class, () -> WQEngineAdapter.convertAirTemp(null, one, "K", null));
        assertThrows(UnitsConversionException.class, () -> WQEngineAdapter.convertAtmoValues(null, one, constant, "ft", null));
        assertThrows(UnitsConversionException.class, () -> WQEngineAdapter.convertAtmoValues(null, one, elevation, "mb", null));
        assertThrows(UnitsConversionException.class, () -> WQEngineAdapter.convertSWRad(null, one, null, "ly/day", null, null, null, null));
        assertThrows(UnitsConversionException.class, () -> WQEngineAdapter.convertWindSpeed(null, one, "km/h", null));
    }
}
