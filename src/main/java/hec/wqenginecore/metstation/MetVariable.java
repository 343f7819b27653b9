package hec.wqenginecore.metstation;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.List;

/**
 * A met variable of a station, with its data sources and allowed range.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface MetVariable {
    String getType();

    String getSelectedDataSourceName();

    Data getSelectedData();

    List<Data> getDataSources();

    double getMinAllowedVal();

    double getMaxAllowedVal();
}
