/*
 * Base for meteorological variables. Each instance owns a list of candidate data sources, built in
 * the constructor with the units the subclass reports, plus a selected source name that picks one
 * of them. Jackson stores the list under "datasource" and the name under "selectedDataSourceName",
 * with a type property that TypeResolver resolves to the concrete subclass.
 */
package hec.wqengineimpl.metstation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public abstract class WQMetVariable implements MetVariable {
    /**
     * Supplied by the subclass constructor and not written to JSON.
     */
    @JsonIgnore private final String type;
    
    @JsonProperty("datasource")
    private List<Data> dataSource = new ArrayList<Data>();
    
    @JsonProperty("selectedDataSourceName")
    private String _selectedDataSource = "";
    
    public WQMetVariable(String type) {
        this.type = type;
        // Adds the five default sources once per instance, in the order table, DSS, Excel,
        // constant, elevation.
        this.createDataSources();
    }
    
    @Override
    public String getType() { 
        return type; 
    }
  
    @Override
    public String getSelectedDataSourceName() {
        return _selectedDataSource;
    }
    
    public void setSelectedDataSourcename(String name) {
        _selectedDataSource = name;
    }
    
    @Override
    @JsonIgnore
    public Data getSelectedData() {
        String name = getSelectedDataSourceName();
        // Matches on the source's name and takes the first match, or null when no source has that
        // name.
        return getDataSources().stream().filter(d -> Objects.equals(d.getName(), name)).findFirst().orElse(null);
    }
    
    @JsonIgnore
    public abstract String[] getUnits();
    
    protected Collection<Object> createDataSources() {
        Collection<Object> dataSourceSet = new ArrayList<Object>();
        
        String[] units = getUnits();
        
        TableData tableData = new TableData();
        tableData.setAvailableUnits(units);
        addDataSource(tableData);
        
        DssData tsData = new DssData();
        tsData.setAvailableUnits(units);
        addDataSource(tsData);
        
        ExcelData excelData = new ExcelData();
        excelData.setAvailableUnits(units);
        addDataSource(excelData);
        
        ConstantData constantData = new ConstantData();
        constantData.setAvailableUnits(units);
        addDataSource(constantData);
        
        ElevationData ed = new ElevationData();
        ed.setAvailableUnits(units);
        addDataSource(ed);
        
        return dataSourceSet;
    }

    protected void addDataSource(Data obj) {
        // Rejects null, so that the lookups here can call methods on every entry.
        Objects.requireNonNull(obj, "Null Datasource being added.");
        dataSource.add(obj);
    }

    @Override
    public List<Data> getDataSources() {
        // On each call, sets every table source's variable name to the variable type before
        // returning the live list.
        for (Data data: dataSource) {
            if (data instanceof TableData) {
                ((TableData) data).setVariableName(getType());
            }
        }
        
        return dataSource;       
    }
    
    protected <T> T lookup(Class<T> clazz) {
        // Returns the first source that is an instance of clazz, or null if there is none. For
        // example, lookup(DssData.class) gives the DSS source added in createDataSources.
        return dataSource.stream().filter(clazz::isInstance).map(clazz::cast).findFirst().orElse(null);
        
    }
    
}
