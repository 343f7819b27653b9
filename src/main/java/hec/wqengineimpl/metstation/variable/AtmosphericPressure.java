/*
 * Defines the atmospheric pressure met variable with four pressure units and an allowed range of
 * .838 to 1.086. It builds constant, table, DSS time series and Excel sources, each given the
 * pressure units. It also adds an elevation source whose units are ft and m instead. The nested
 * registration maps the simple class name to the class.
 */
package hec.wqengineimpl.metstation.variable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class stores the atmospheric pressure time series data to be applied to the corresponding model constituent.
 */
public class AtmosphericPressure extends WQMetVariable
{
    /**
     * Takes the atmospheric pressure name from MetVariableTypes for WQMetVariable.
     */
    public AtmosphericPressure()
    {
        super(MetVariableTypes.ATMOSPHERIC_PRESSURE.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {"mb", "mm-hg", "in-hg", "atm"};
    }

    @Override
    @JsonIgnore
    public double getMinAllowedVal()
    {
        // Allowed range is .838 to 1.086 atm; the met check converts each of the four listed units
        // to atm before comparing.
        return .838;
    }

    @Override
    @JsonIgnore
    public double getMaxAllowedVal()
    {
        // Upper bound. A reading of 1.0 atm lies inside the range, and 1.2 atm does not.
        return 1.086;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        // The four value sources share this pressure unit list, and only the elevation source
        // below differs.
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

        // Elevation is a length, not a pressure, so this source gets ft and m rather than the
        // pressure units. It is added last, after the four value sources.
        ElevationData ed = new ElevationData();
        ed.setAvailableUnits(new String[] {"ft", "m"});
        addDataSource(ed);

        return dataSourceSet;
    }

    /**
     * The registration id is "AtmosphericPressure", the simple class name, and it resolves to this
     * class.
     */
    public static class AtmosphericPressureTypeResolverRegistration implements TypeResolver.TypeResolverRegistration
    {
        @Override
        public Class getTypeClass()
        {
            return AtmosphericPressure.class;
        }

        @Override
        public String getTypeId()
        {
            return AtmosphericPressure.class.getSimpleName();
        }
    }
}
