/*
 * Checks how a subdomain turns the face flows stored in its hydro arrays into the flows used for
 * routing, and that geometry-level saves and restores of element state bring those flows back.
 * Each test builds the shared TestNetwork and calls initHydro before setting flows through
 * getReachHydro or getResHydro. When boundaries are added, initHydro runs only after the new
 * boundary list is set.
 */
package hec.wqengineimpl.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import hec.wqenginecore.WQEngineAdapter.STATE;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqengineimpl.TestNetwork;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeometryHydroTest {

    @Test
    void routingFlowIsTheInternalFaceFlowThenTheNetOutflowOfTheLastCell() {
        WQGeometry geo = TestNetwork.build();
        geo.initHydro();
        WQGeoSubDomain upper = geo.getSubDomain(1);
        // Faces 0..2 internal, 3 the inflow (boundary 0, adds nothing), 4 the link to Lower (boundary 1).
        upper.getReachHydro().setFlows(new double[] {10, 11, 12, 9, 13});
        // One entry per internal face (10, 11, 12), then the outlet link's 13; the inflow face's 9
        // is absent.
        assertArrayEquals(new double[] {10, 11, 12, 13}, upper.getFlowForRouting());
    }

    @Test
    void localFlowsBelowTheTopOfTheReachChangeTheOutflowAndOthersDoNot() {
        WQGeometry geo = TestNetwork.build();
        WQGeoSubDomain lower = geo.getSubDomain(2);
        List<WQGeoSubDomainBoundary> bounds = new ArrayList<>();
        // The network's four built boundaries are kept so the three local ones can take ids 4 to
        // 6.
        for (int i = 0; i < 4; i++) {
            bounds.add(geo.getBoundary(i));
        }
        BoundaryType[] types = {BoundaryType.LOCAL_INFLOW, BoundaryType.LOCAL_DIVERSION, BoundaryType.LOCAL_INFLOW};
        for (int i = 0; i < 3; i++) {
            // Each local boundary has no upstream subdomain (-2) and enters Lower (2); only the
            // third is marked as at the top of the reach.
            WQGeoSubDomainBoundary local = new WQGeoSubDomainBoundary(geo, 4 + i, "Local" + i, -2, 2, 25, types[i]);
            local.setTopOfReach(i == 2);
            bounds.add(local);
            lower.addFlowFaces(new int[] {-2, 2});
            lower.addFlowFaceBoundaryIdx(4 + i);
        }
        geo.setSubDomainBoundaryList(bounds);
        geo.initHydro();
        // Faces 0, 1 internal; 2 from Upper (its outflow, not Lower's); 3 to Lake; 4..6 the local faces.
        lower.getReachHydro().setFlows(new double[] {20, 21, 19, 30, 5, 2, 100});
        // The last entry is 30 - 5 + 2 = 27: the outlet flow with the local inflow taken out and
        // the diversion put back, while the top-of-reach 100 and Upper's 19 play no part.
        assertArrayEquals(new double[] {20, 21, 27}, lower.getFlowForRouting());
    }

    @Test
    void restoreElementStateGivesTheSavedFlowsBack() {
        WQGeometry geo = TestNetwork.build();
        geo.initHydro();
        WQGeoSubDomain upper = geo.getSubDomain(1), lake = geo.getSubDomain(3);
        upper.getReachHydro().setFlows(new double[] {1, 2, 3, 4, 5});
        lake.getResHydro().setFlows(new double[] {7, 8});
        // The snapshot is taken here; the in-place write to the live array on the next line must
        // not reach it, as the final check shows.
        geo.saveElementState(STATE.INITIAL);
        upper.getReachHydro().getFlows()[0] = 99;
        lake.getResHydro().setFlows(new double[] {0, 0});
        // Restoring PREVIOUS here leaves the lake at the zeros just set.
        geo.restoreElementState(STATE.PREVIOUS);
        assertArrayEquals(new double[] {0, 0}, lake.getResHydro().getFlows());
        geo.restoreElementState(STATE.INITIAL);
        assertArrayEquals(new double[] {1, 2, 3, 4, 5}, upper.getReachHydro().getFlows());
        assertArrayEquals(new double[] {7, 8}, lake.getResHydro().getFlows());
    }
}
