package hec.wqenginecore;

import hec.wqenginecore.geometry.SubDomainRef;

import java.util.Collection;

/**
 * The part of a geometry that takes part in a simulation, as a set of subdomain references.
 */
public interface Extent {
    Collection<SubDomainRef> getElements();

    boolean contains(SubDomainRef subDomainRef);

    void add(SubDomainRef subDomainRef);

    void remove(SubDomainRef subDomainRef);
}
