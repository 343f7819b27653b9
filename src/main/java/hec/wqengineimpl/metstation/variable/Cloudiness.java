/*
 * Defines the cloudiness met variable. Its single unit is a fraction from 0 to 1, and its allowed
 * range is exactly 0 to 1. Besides the constant, table, DSS time series and Excel sources, it adds
 * an observed-data source. All five sources receive the one-entry unit list. The nested
 * registration ties the simple class name to the class.
 */
package hec.wqengineimpl.metstation.variable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class stores cloudiness time series data to be applied to the corresponding model constituent.
 *
 */

public class Cloudiness extends WQMetVariable
{

    /**
     * Takes the cloudiness name from MetVariableTypes for WQMetVariable.
     */
    public Cloudiness()
    {
        super(MetVariableTypes.CLOUDINESS.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {"Fraction, 0-1"};
    }

    @Override
    @JsonIgnore
    public double getMinAllowedVal()
    {
        return 0.;
    }

    @Override
    @JsonIgnore
    public double getMaxAllowedVal()
    {
        // The upper bound of 1 matches the fraction unit. For example, 0.75 lies in range and 1.2
        // does not.
        return 1.;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        String[] units = getUnits();
        ConstantData constantData = new ConstantData();
        constantData.setAvailableUnits(units);
        addDataSource(constantData);

        TableData tableData = new TableData();
        tableData.setAvailableUnits(units);
        addDataSource(tableData);

        DssData tsData = new DssData();
        tsData.setAvailableUnits(units);
        addDataSource(tsData);

        ExcelData excelData = new ExcelData();
        excelData.setAvailableUnits(units);
        addDataSource(excelData);

        // Observed data is added fifth, in addition to the four sources shared with the other met
        // variables.
        ObservedData observedData = new ObservedData();
        observedData.setAvailableUnits(units);
        addDataSource(observedData);

        return dataSourceSet;
    }

    /**
     * getTypeId returns "Cloudiness", the simple class name, and getTypeClass returns the class.
     */
    public static class CloudinessTypeResolverRegistration implements TypeResolver.TypeResolverRegistration
    {
        @Override
        public Class getTypeClass()
        {
            return Cloudiness.class;
        }

        @Override
        public String getTypeId()
        {
            return Cloudiness.class.getSimpleName();
        }
    }
}
