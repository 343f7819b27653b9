package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

/**
 * A substance or property the model carries, such as water temperature, identified within its
 * library by id.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface Constituent {
    int getId();

    String getName();

    String getDisplayName();

    String getUnit();

    /**
     * The name of the library that defines this constituent.
     */
    String getLibraryName();

    Boolean getIsAdvected();
}
