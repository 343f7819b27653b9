package hec.wqenginecore.dataSource.timeSeries;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * A time series stored in a DSS file, found by the file's path and the record's path.
 */
public class DssData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(DssData.class);
        }
    }

    // Both stay null until set.
    private String _dssFilePath;
    private String _dssPath;

    public DssData() {
    }

    public DssData(DssData other) {
        super(other);
        _dssFilePath = other._dssFilePath;
        _dssPath = other._dssPath;
    }

    @Override
    public String getName() {
        return "DSS";
    }

    public String getDssFilePath() {
        return _dssFilePath;
    }

    public void setDssFilePath(String dssFilePath) {
        _dssFilePath = dssFilePath;
    }

    public String getDssPath() {
        return _dssPath;
    }

    public void setDssPath(String dssPath) {
        _dssPath = dssPath;
    }
}
