package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

/**
 * The initial value of one constituent.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface InitialCondition {
    int getConstituentId();

    /**
     * The value given by the user, or null to take it from elsewhere.
     */
    Double getOverride();
}
