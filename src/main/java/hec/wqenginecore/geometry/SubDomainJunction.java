package hec.wqenginecore.geometry;

import java.util.List;

/**
 * A junction where boundaries of several subdomains meet.
 */
public interface SubDomainJunction {
    List<SubDomainBoundary> getBoundaryList();

    int getId();

    String getName();

    int getJnctId();

    int findJunctionForMassInjection();
}
