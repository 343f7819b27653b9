/*
 * Declares the model network as lookups: subdomains, boundaries and junctions in full or only
 * within the extent, single items by id, and the region set and met assignments tied to it. Each
 * buildRef overload gives a ref whose getter finds the item again from a Geometry, or from a
 * RegionSet for a region.
 */
package hec.wqenginecore.geometry;

import hec.wqenginecore.Region;
import hec.wqenginecore.RegionSet;

import java.util.List;

/**
 * The model's network: subdomains (reaches and reservoirs), the boundaries between them and the
 * junctions that join them.
 */
public interface Geometry {
    int getId();

    RegionSet getRegionSet();

    MetAssignmentSet getMetAssignmentSet();

    List<SubDomain> getSubDomainList();

    List<SubDomain> getSubDomainsInExtent();

    boolean isInExtent(SubDomain subdom);

    List<SubDomainBoundary> getBoundariesInExtent();

    SubDomain getSubDomain(int id);

    List<SubDomainJunction> getJunctionsList();

    List<SubDomainBoundary> getBoundariesList();

    SubDomainBoundary getBoundary(int id);

    SubDomainJunction getWQJunction(int jnctId);

    SubDomainRef buildRef(SubDomain domain);

    SubDomainBoundaryRef buildRef(SubDomainBoundary bound);

    SubDomainJunctionRef buildRef(SubDomainJunction junction);

    RegionRef buildRef(Region region);
}
