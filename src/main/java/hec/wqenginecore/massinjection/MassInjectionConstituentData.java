package hec.wqenginecore.massinjection;

import hec.wqenginecore.dataSource.Data;

import java.util.List;

/**
 * The injected data of one constituent at a mass injection site.
 */
public interface MassInjectionConstituentData {
    Data getSelectedDataSource();

    void setDataSources(List<Data> dataSources);
}
