/*
 * Defines the wind speed met variable with units m/s, ft/s, mph and knots and an allowed range of
 * 0 to 120. It offers four sources: constant, table, DSS time series and Excel. Each source gets
 * the full unit list. A nested registration maps "WindSpeed" to the class.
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
 * This class stores wind speed data to be applied to the corresponding model constituent.
 */

public class WindSpeed extends WQMetVariable
{

    /**
     * Takes the wind speed name from MetVariableTypes for WQMetVariable.
     */
    public WindSpeed()
    {
        super(MetVariableTypes.WIND_SPEED.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {"m/s", "ft/s", "mph", "knots"};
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
        // Upper bound of 120, paired with the lower bound of 0. For example, 35 passes and 130
        // fails.
        return 120.;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        // Units are fetched once and passed to each of the four sources, so every source offers
        // all four speed units.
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
     * getTypeId returns "WindSpeed", the simple class name, and getTypeClass returns the class.
     */
    public static class WindSpeedTypeResolverRegistration implements TypeResolver.TypeResolverRegistration
    {
        @Override
        public Class getTypeClass()
        {
            return WindSpeed.class;
        }

        @Override
        public String getTypeId()
        {
            return WindSpeed.class.getSimpleName();
        }
    }
}
