package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

/**
 * A model option chosen among numbered choices; grouped under the constituent that needs it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface ParameterOption {
    int getId();

    /**
     * The id of the constituent that needs this option.
     */
    int getGroupId();
}
