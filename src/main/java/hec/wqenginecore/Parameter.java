package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

/**
 * A model parameter with its units, ranges and default value; grouped under the constituent that
 * needs it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface Parameter {
    int getId();

    String getName();

    String getDescription();

    String getUnits();

    Double getNormalMin();

    Double getNormalMax();

    Double getDefaultValue();

    Double getDefaultTheta();

    Double getAbsMax();

    Double getAbsMin();

    String getSymbol();

    /**
     * The id of the constituent that needs this parameter.
     */
    int getGroupId();
}
