/*
 * Defines the air temperature met variable: its name comes from the air temperature entry of
 * MetVariableTypes, it offers deg C and deg F as units, and it bounds values to -140 through 140.
 * createDataSources builds four sources (constant, table, DSS time series, Excel), and each gets
 * the same unit list. The nested registration pairs the class with its simple name for
 * TypeResolver.
 */
package hec.wqengineimpl.metstation.variable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class stores air temperature time series data to be applied to the corresponding model constituent.
 *
 */

public class AirTemperature extends WQMetVariable
{
    /**
     * Passes the name from MetVariableTypes up to WQMetVariable, so every instance carries the
     * same name.
     */
    public AirTemperature()
    {
        super(MetVariableTypes.AIR_TEMPERATURE.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {"deg C", "deg F"};
    }

    /**
     * Lower bound of the allowed range. With the upper bound of 140, a value of -40 falls inside
     * and 150 falls outside.
     */
    @Override
    @JsonIgnore
    public double getMinAllowedVal()
    {
        return -140.;
    }

    @Override
    @JsonIgnore
    public double getMaxAllowedVal()
    {
        return 140.;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        // Units are fetched once and handed to all four sources, so each offers deg C and deg F.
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
        return dataSourceSet;
    }

    /**
     * getTypeId yields "AirTemperature", the simple class name, and getTypeClass yields the class
     * that id stands for.
     */
    public static class AirTemperatureTypeResolverRegistration implements TypeResolver.TypeResolverRegistration
    {
        @Override
        public Class getTypeClass()
        {
            return AirTemperature.class;
        }

        @Override
        public String getTypeId()
        {
            return AirTemperature.class.getSimpleName();
        }
    }
}
