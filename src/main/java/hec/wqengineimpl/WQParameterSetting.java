package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.ParameterSetting;
import hec.wqenginecore.jackson.TypeResolver;

/** Value setting for an individual constituent parameter
 *
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY )
@JsonTypeIdResolver(TypeResolver.class)
public class WQParameterSetting implements ParameterSetting {
    /** Registration for json type resolution */
    public static class Resolver extends TypeResolver.BaseRegistration {public Resolver() {super(WQParameterSetting.class);}};

    /**
     * Fixed at construction with no setter, so it can serve as the map key in WQParameterSet.
     */
    private int _parameterId ;
    /**
     * Null means no value; WQParameterSet.checkConsistency reports such a setting as an error.
     */
    private Double _value;
    private Double _theta;

    /**
     *
     * @param id the parameter id
     */
    @JsonCreator
    public WQParameterSetting(@JsonProperty("parameterId") int id ){
        // Lets Jackson build the object from the "parameterId" property, since there is no
        // no-argument constructor.
        _parameterId = id;
    }

    /**
     *
     * @return the parameter id
     */
    public int getParameterId() {
        return _parameterId;
    }

    /**
     * Gets the value for the parameter
     * @return The value
     */
    @Override
    public Double getValue() {
        return _value;
    }

    /**
     * Sets the value for the parameter
     * @param value
     */
    public void setValue(Double value) {
        _value = value;
    }

    /**
     * Gets the theta for the parameter
     * @return The theta
     */
    public Double getTheta() {
        return _theta;
    }

    /**
     * Sets the theta for the parameter
     * @param theta
     */
    public void setTheta(Double theta) {
        _theta = theta;
    }
}
