/*
 * Declares a boundary condition whose JSON form carries a type-name property, which TypeResolver
 * resolves. This is how a stored condition is read back into its own implementing class.
 */
package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * A boundary condition: one constituent's data at one model boundary.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public interface BoundaryCondition {
    SubDomainBoundaryRef getBoundaryRef();

    int getConstituentId();

    Data getSelectedDataSource();
}
