package hec.wqenginecore.dispersion;

/**
 * The coefficients of reservoir mixing computed from the wind. Negative infinity marks a
 * coefficient never entered.
 */
public class WindDispersionData {

    static final double M_PER_FT = 0.3048;

    private double _dzmin = Double.NEGATIVE_INFINITY;
    private double _a1 = Double.NEGATIVE_INFINITY;
    private double _a2 = Double.NEGATIVE_INFINITY;

    public WindDispersionData() {
    }

    /**
     * Starting values for unit system 1 (lengths in feet) or 2 (metres).
     */
    public WindDispersionData(int unitSys) {
        _dzmin = (unitSys == 1) ? 1.0 / M_PER_FT : 1.0;
        _a1 = 1.0e-3;
        _a2 = 1.0e-5;
    }

    public double getDzmin() {
        return _dzmin;
    }

    public void setDzmin(double dzmin) {
        _dzmin = dzmin;
    }

    public double getA1() {
        return _a1;
    }

    public void setA1(double a1) {
        _a1 = a1;
    }

    public double getA2() {
        return _a2;
    }

    public void setA2(double a2) {
        _a2 = a2;
    }
}
