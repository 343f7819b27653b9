package hec.wqenginecore.dataSource;

/**
 * What every data source holds: the units it offers and the one selected.
 */
public abstract class BaseData implements Data {

    private String[] _availableUnits = new String[0];
    // Null until set; the first available unit stands in for it until then.
    private String _units;

    protected BaseData() {
    }

    protected BaseData(BaseData other) {
        _availableUnits = other._availableUnits.clone();
        _units = other._units;
    }

    public String[] getAvailableUnits() {
        return _availableUnits;
    }

    public void setAvailableUnits(String[] units) {
        _availableUnits = units;
    }

    public String getUnits() {
        if (_units == null && _availableUnits.length > 0) {
            return _availableUnits[0];
        }
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }
}
