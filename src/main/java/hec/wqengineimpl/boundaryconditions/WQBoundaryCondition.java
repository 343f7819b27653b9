package hec.wqengineimpl.boundaryconditions;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

import java.util.List;

/**
 * This class represents a boundary specific boundary condition for a particular constituent. To represent
 * the full set of boundary conditions for a particular simulation a collection of WQBoundaryConditions will have
 * to be specified. In other words at a given set of model boundaries there will be a boundary condition for each constituent.
 * Each constituent has a particular boundary ref which links the boundary condition to a bound in the model domain.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQBoundaryCondition implements BoundaryCondition{
    //default constructor is to support serialization
    public WQBoundaryCondition(){}

    /**
     * Registers this class with TypeResolver so the name-based type id written by Jackson resolves
     * back to WQBoundaryCondition.
     */
    public static class Resolver extends TypeResolver.BaseRegistration{
        public Resolver() {
            super(WQBoundaryCondition.class);
        }
    }

    /**
     * Only the constituent and boundary are set here. Data sources, units and the selected source
     * stay null until their setters run.
     */
    public WQBoundaryCondition(int constituent, WQSubDomainBoundaryRef boundary){
        _constituentId = constituent;
        _boundaryRef = boundary;
    }

    private int  _constituentId;
    private WQSubDomainBoundaryRef _boundaryRef;

    private List<Data> _dataSources;
    private String[] _units;
    private Data _selectedDataSource;
    private String _selectedDataSourceSetting;
    private String _selectedDataUnits;


    @Override public WQSubDomainBoundaryRef getBoundaryRef() {
        return _boundaryRef;
    }
    @Override public int getConstituentId() {return _constituentId;}
    public List<Data> getDataSources(){return _dataSources;}
    public String[] getUnits(){return _units;}
    /**
     * Set independently of the data source list. Nothing here checks that the selected source is
     * one of the listed sources.
     */
    @Override public Data getSelectedDataSource(){return _selectedDataSource;}
    public String getSelectedDataSourceSetting(){return _selectedDataSourceSetting;}
    public String getSelectedDataUnits(){return _selectedDataUnits;}

    public void setConstituentId(int constituentId){_constituentId = constituentId;}
    public void setBoundaryRef(WQSubDomainBoundaryRef location) {
        this._boundaryRef = location;
    }
    public void setDataSources(List<Data> dataSources){_dataSources = dataSources;}
    public void setUnits(String[] units){_units = units;}
    public void setSelectedDataSource(Data selectedDataSource){_selectedDataSource = selectedDataSource;}
    public void setSelectedDataSourceSetting(String selectedDataSourceSetting){
        _selectedDataSourceSetting = selectedDataSourceSetting;
    }

    public void setSelectedDataUnits(String selectedDataUnits){_selectedDataUnits = selectedDataUnits;}
}
