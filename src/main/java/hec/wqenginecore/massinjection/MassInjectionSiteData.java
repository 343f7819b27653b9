/*
 * Declares one injection site's data: the ids of the injected constituents, each with data fetched
 * by id, the subdomain or junction that receives the mass as found in a given geometry, and
 * whether reservoir placement is by elevation or depth.
 */
package hec.wqenginecore.massinjection;

import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;

import java.util.Set;

/**
 * What is injected at one site, where, and for which constituents.
 */
public interface MassInjectionSiteData {
    Set<Integer> getConstituentIds();

    MassInjectionConstituentData getMassInjectionConstituentData(int constituentId);

    SubDomain getSubDomain(Geometry geometry);

    SubDomainJunction getSubDomainJunction(Geometry geometry);

    MassInjectionReservoirType getMassInjectionReservoirType();

    double getReservoirInjectionElevation();
}
