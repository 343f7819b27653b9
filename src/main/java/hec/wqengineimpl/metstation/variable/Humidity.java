/*
 * Defines the humidity met variable. It accepts relative humidity in percent, dew point or wet
 * bulb temperature in deg C or deg F, or a pressure in mm-hg, in-hg, mb or kPa. The allowed range
 * is 0 to 100. The data sources are constant, table, DSS time series and Excel, and each is given
 * all nine units.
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
 * This class stores given humidity time series data to be applied to the corresponding model constituent.
 */

public class Humidity extends WQMetVariable
{
    /**
     * Takes the humidity name from MetVariableTypes for WQMetVariable.
     */
    public Humidity()
    {
        super(MetVariableTypes.HUMIDITY.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {
                "Relative Humidity, %",
                "Dewpt T, deg C",
                "Dewpt T, deg F",
                "Wetbulb T, deg C",
                "Wetbulb T, deg F",
                "mm-hg",
                "in-hg",
                "mb",
                "kPa"
        };
    }

    /**
     * Lower bound of 0, paired with the upper bound of 100. For example, a relative humidity of 85
     * passes and 105 does not.
     */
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
        return 100.;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        // The full nine-entry list goes to every source, so each source can be entered in any of
        // the humidity forms.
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
     * The registration id is "Humidity", the simple class name, mapped to this class.
     */
    public static class HumidityTypeResolverRegistration implements TypeResolver.TypeResolverRegistration
    {
        @Override
        public Class getTypeClass()
        {
            return Humidity.class;
        }

        @Override
        public String getTypeId()
        {
            return Humidity.class.getSimpleName();
        }
    }
}
