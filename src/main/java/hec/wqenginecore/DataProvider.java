package hec.wqenginecore;

import hec.heclib.util.HecTime;
import hec.wqenginecore.dataSource.Data;

/**
 * Reads the values of a data source over a time window. The caller of the library hands it in.
 */
public interface DataProvider {
    double[] getDataValues(Data data, HecTime start, HecTime end);
}
