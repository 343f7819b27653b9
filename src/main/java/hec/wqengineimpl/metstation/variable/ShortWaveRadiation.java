/*
 * Defines the shortwave radiation met variable with units W/m2, Cal/cm2/day and MJ/m2/day and an
 * allowed range of 0 to 1400. It builds constant, table, DSS time series, Excel and lat-long
 * sources, each with the radiation units. Its three setters pass latitude, longitude and nearest
 * meridian through lookup to the lat-long source. Instead of a TypeResolverRegistration it carries
 * class-level Jackson type annotations and a nested Resolver subclass.
 */
package hec.wqengineimpl.metstation.variable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class stores shortwave radiation time series data to be applied to the corresponding model constituent.
 *
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver( TypeResolver.class )
public class ShortWaveRadiation extends WQMetVariable
{
    public static class Resolver extends TypeResolver.BaseRegistration
    {
        public Resolver()
        {
            super(ShortWaveRadiation.class);
        }
    }

    /**
     * Takes the shortwave radiation name from MetVariableTypes for WQMetVariable.
     */
    public ShortWaveRadiation()
    {
        super(MetVariableTypes.SHORTWAVE_RADIATION.getName());
    }

    @Override
    @JsonIgnore
    public String[] getUnits()
    {
        return new String[] {"W/m2", "Cal/cm2/day", "MJ/m2/day"};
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
        // Upper bound of 1400, paired with the lower bound of 0. For example, a reading of 1000
        // passes and 1500 fails.
        return 1400.;
    }

    @Override
    protected Collection<Object> createDataSources()
    {
        Collection<Object> dataSourceSet = new ArrayList<Object>();

        // One unit list is fetched and passed to all five sources built below.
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

        // Given the radiation units; the setters below reach it in the source list.
        LatLongData latLongData = new LatLongData();
        latLongData.setAvailableUnits(units);
        addDataSource(latLongData);

        return dataSourceSet;
    }

    /**
     * Forwards to the first lat-long source in this variable's source list.
     */
    public void setLatitude(Double newValue)
    {
        lookup(LatLongData.class).setLatitude(newValue);
    }
    /**
     * Forwards longitude the same way setLatitude forwards latitude.
     */
    public void setLongitude(Double newValue)
    {
        lookup(LatLongData.class).setLongitude(newValue);
    }
    /**
     * The nearest meridian is an Integer, unlike the Double coordinates, and goes to the same
     * lat-long source.
     */
    public void setNearestMeridian(Integer newValue)
    {
        lookup(LatLongData.class).setNearestMeridian(newValue);
    }
}
