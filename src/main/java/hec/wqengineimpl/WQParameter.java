/*
 * Describes one simulation parameter: a fixed id plus name, description, units, symbol, default
 * value, default theta, normal and absolute min/max bounds, and a group id. Jackson builds it
 * through the id-only constructor and then fills the other properties through their setters. The
 * copy constructor takes every value from any Parameter implementation. No setter checks the
 * bounds or the default against each other, so keeping them consistent is left to callers.
 */
package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Parameter;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Class that represents a parameter in a WQ simulation.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQParameter implements Parameter {
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQParameter.class);
        }
    }

    /**
     * Final, so the id is fixed at construction and has no setter; Jackson supplies it through the
     * "id" creator property.
     */
    private final int _id;
    private String _name = "";
    private String _description = "";
    /**
     * Units, symbol, bounds and defaults start null. Because they are boxed Doubles, null means a
     * value was never given, as distinct from zero.
     */
    private String _units;
    private Double _normalMin;
    private Double _normalMax;
    private Double _defaultValue;
    private Double _defaultTheta;
    private Double _absMax;
    private Double _absMin;
    private String _symbol;
    /**
     * Integer.MIN_VALUE marks a group never set, as in WQParameterOption.
     */
    private int _groupId = Integer.MIN_VALUE;

    @JsonCreator
    public WQParameter(@JsonProperty("id") int id) {
        super();
        _id = id;
    }

    /**
     * Copies every field through the interface getters.
     */
    public WQParameter(Parameter param) {
        _id = param.getId();
        _name = param.getName();
        _description = param.getDescription();
        _symbol = param.getSymbol();
        _units = param.getUnits();
        _defaultValue = param.getDefaultValue();
        _normalMin = param.getNormalMin();
        _normalMax = param.getNormalMax();
        _absMin = param.getAbsMin();
        _absMax = param.getAbsMax();
        _defaultTheta = param.getDefaultTheta();
        _groupId = param.getGroupId();
    }

    @Override
    public int getId() {
        return _id;
    }
    public void setName(String name) {
    	this._name = name;
    }

    @Override
    public String getName() {
        return _name;
    }
    
    public void setDescription(String desc) {
        this._description = desc;
    }

    @Override
    public String getDescription() {
        return _description;
    }
    
    @Override
    public String getUnits() {
        return this._units;
    }

    @Override
    public String toString() {
        // Returns the name, so it yields null if setName(null) was called.
        return getName();
    }
    
    @Override
    public Double  getNormalMin() {
        return _normalMin;
    }

    @Override
    public Double  getNormalMax() {
        return _normalMax;
    }

    @Override
    public Double getDefaultValue() {
        return _defaultValue;
    }

    @Override
    public Double getDefaultTheta() {
        return _defaultTheta;
    }

    @Override
    public Double  getAbsMax() {
        return _absMax;
    }

    @Override
    public Double  getAbsMin() {
        return _absMin;
    }

    @Override
    public String  getSymbol() {
        return _symbol;
    }

    @Override
    public int getGroupId() {
        return _groupId;
    }
    
    /**
     * MIN_VALUE can be set again here to mark the parameter as ungrouped.
     */
    public void setGroupId(int groupId) {
    	this._groupId = groupId;
    }
    public void setSymbol(String symbol) {
    	_symbol = symbol;
    }
    
    public void setUnits(String units) {
    	_units = units;
    }
   
    public void setDefaultValue(Double defaultValue) {
    	_defaultValue = defaultValue;
    }
    
    public void setNormalMin(Double normalMin) {
    	_normalMin = normalMin;
    }
    public void setNormalMax(Double normalMax) {
    	_normalMax = normalMax;
    }
    public void setAbsMin(Double absMin) {
    	_absMin = absMin;
    }
    public void setAbsMax(Double absMax) {
    	_absMax = absMax;
    }
    public void setDefaultTheta(Double dTheta) {
    	_defaultTheta = dTheta;
    }
}
