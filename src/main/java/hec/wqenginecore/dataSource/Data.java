package hec.wqenginecore.dataSource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.jackson.TypeResolver;

/**
 * A source of data, known by the name that users select it by.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface Data {
    // Fixed by each class, so not written: there is nothing to read it into.
    @JsonIgnore
    String getName();
}
