package hec.wqenginecore;

import hec.wqenginecore.geometry.SubDomainBoundary;

/**
 * The boundary conditions of a simulation, for every constituent and boundary.
 */
public interface BoundaryConditionSet {
    /**
     * The condition of the constituent at a river inflow boundary, or null when there is none.
     */
    BoundaryCondition getRiverInflowBoundaryCondition(Constituent constit, SubDomainBoundary sd);
}
