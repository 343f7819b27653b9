package hec.wqenginecore.dispersion;

/**
 * The coefficients of reservoir mixing computed from the water column's stability. Negative
 * infinity marks a coefficient never entered.
 */
public class StabilityDispersionData {

    private double _ecrit = Double.NEGATIVE_INFINITY;
    private double _a1 = Double.NEGATIVE_INFINITY;
    private double _a3 = Double.NEGATIVE_INFINITY;

    public StabilityDispersionData() {
    }

    /**
     * Starting values for unit system 1 (lengths in feet) or 2 (metres).
     */
    public StabilityDispersionData(int unitSys) {
        _ecrit = 1.0e-6;
        _a1 = (unitSys == 1) ? 1.0e-3 / WindDispersionData.M_PER_FT / WindDispersionData.M_PER_FT : 1.0e-3;
        _a3 = -0.7;
    }

    public double getEcrit() {
        return _ecrit;
    }

    public void setEcrit(double ecrit) {
        _ecrit = ecrit;
    }

    public double getA1() {
        return _a1;
    }

    public void setA1(double a1) {
        _a1 = a1;
    }

    public double getA3() {
        return _a3;
    }

    public void setA3(double a3) {
        _a3 = a3;
    }
}
