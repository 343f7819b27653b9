/*
 * Records a user's choice for one parameter option: the id of the option being configured and the
 * number of the option chosen. Jackson builds it from the "parameterOptionId" property and sets
 * the choice through setOption.
 */
package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.ParameterOptionSetting;
import hec.wqenginecore.jackson.TypeResolver;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQParameterOptionSetting implements ParameterOptionSetting {
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQParameterOptionSetting.class);
        }
    }

    private int _parameterOptionId;
    /**
     * Boxed, so null means no choice has been made yet; it starts null and stays null until
     * setOption is called.
     */
    private Integer _option;

    @JsonCreator
    public WQParameterOptionSetting(@JsonProperty("parameterOptionId") int id) {
        super();
        _parameterOptionId = id;
    }

    public int getParameterOptionId() {
        return _parameterOptionId;
    }

    /**
     * The option that is specified by the user.
     */
    @Override
    public Integer getOption() {
        return _option;
    }
    
    /**
     * No check is made that the selection is one of the keys in the option's map.
     */
    public void setOption(Integer selection) {
    	_option = selection;
    }
}
