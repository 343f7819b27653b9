package hec.wqenginecore;

import hec.data.UnitsConversionException;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetVariable;

import java.util.Arrays;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

/**
 * The slots a hydrodynamic state is saved under, and the unit converters for met data. Each
 * converter returns a new array in the model's units; an unknown unit throws
 * UnitsConversionException.
 */
public class WQEngineAdapter {

    public enum STATE {
        INITIAL,
        PREVIOUS
    }

    private static final Map<String, Double> METRES_PER = Map.of("ft", 0.3048, "m", 1.0);
    private static final Map<String, Double> ATM_PER = Map.of(
            "mb", 1 / 1013.25, "mm-hg", 1 / 760.0, "in-hg", 1 / 29.9213, "atm", 1.0);
    private static final Map<String, Double> W_PER_M2_PER = Map.of(
            "W/m2", 1.0, "Cal/cm2/day", 41840.0 / 86400, "MJ/m2/day", 1e6 / 86400);
    private static final Map<String, Double> M_PER_S_PER = Map.of(
            "m/s", 1.0, "ft/s", 0.3048, "mph", 0.44704, "knots", 0.514444);

    /**
     * To deg C, from "deg C" or "deg F".
     */
    public static double[] convertAirTemp(MetVariable metVar, double[] vals, String units,
            MetStation metStation) throws UnitsConversionException {
        if ("deg C".equals(units)) {
            return vals.clone();
        }
        if ("deg F".equals(units)) {
            return map(vals, f -> (f - 32) * 5 / 9);
        }
        throw new UnitsConversionException("Cannot convert air temperature from " + units + " to deg C");
    }

    /**
     * To atmospheres. Values of an ElevationData are elevations in ft or m, turned into the
     * standard-atmosphere pressure at that elevation; any other values are pressures.
     */
    public static double[] convertAtmoValues(MetVariable metVar, double[] vals, Data data, String units,
            MetStation metStation) throws UnitsConversionException {
        if (data instanceof ElevationData) {
            double metresPer = factor(METRES_PER, units, "elevation", "m");
            // Barometric formula of the standard atmosphere, p/p0 with p0 = 1 atm.
            return map(vals, h -> Math.pow(1 - 2.25577e-5 * h * metresPer, 5.25588));
        }
        double atmPer = factor(ATM_PER, units, "atmospheric pressure", "atm");
        return map(vals, p -> p * atmPer);
    }

    /**
     * To W/m2. The three middle arguments are not used.
     */
    public static double[] convertSWRad(MetVariable metVar, double[] vals, Data data, String units,
            Object unused1, Object unused2, Object unused3, MetStation metStation)
            throws UnitsConversionException {
        double wPerM2Per = factor(W_PER_M2_PER, units, "shortwave radiation", "W/m2");
        return map(vals, r -> r * wPerM2Per);
    }

    /**
     * To m/s.
     */
    public static double[] convertWindSpeed(MetVariable metVar, double[] vals, String units,
            MetStation metStation) throws UnitsConversionException {
        double mPerSPer = factor(M_PER_S_PER, units, "wind speed", "m/s");
        return map(vals, s -> s * mPerSPer);
    }

    private static double factor(Map<String, Double> factors, String units, String quantity, String to)
            throws UnitsConversionException {
        Double factor = factors.get(units);
        if (factor == null) {
            throw new UnitsConversionException("Cannot convert " + quantity + " from " + units + " to " + to);
        }
        return factor;
    }

    private static double[] map(double[] vals, DoubleUnaryOperator conversion) {
        return Arrays.stream(vals).map(conversion).toArray();
    }
}
