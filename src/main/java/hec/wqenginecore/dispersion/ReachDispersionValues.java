package hec.wqenginecore.dispersion;

/**
 * One reach's dispersion coefficient: a constant, or the values at its upper and lower ends.
 * Negative infinity marks a value never entered.
 */
public class ReachDispersionValues {

    private int _reachId;
    private double _constant = Double.NEGATIVE_INFINITY;
    private double _upperEnd = Double.NEGATIVE_INFINITY;
    private double _lowerEnd = Double.NEGATIVE_INFINITY;

    public ReachDispersionValues() {
    }

    public ReachDispersionValues(int reachId) {
        _reachId = reachId;
    }

    public int getReachId() {
        return _reachId;
    }

    public void setReachId(int reachId) {
        _reachId = reachId;
    }

    public double getConstant() {
        return _constant;
    }

    public void setConstant(double constant) {
        _constant = constant;
    }

    public double getUpperEnd() {
        return _upperEnd;
    }

    public void setUpperEnd(double upperEnd) {
        _upperEnd = upperEnd;
    }

    public double getLowerEnd() {
        return _lowerEnd;
    }

    public void setLowerEnd(double lowerEnd) {
        _lowerEnd = lowerEnd;
    }
}
