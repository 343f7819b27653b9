/*
 * Tests WQInitialConditionSet, which stores initial conditions per reservoir depth and per
 * boundary, and checks them against the geometry, the constituent set, boundary conditions and a
 * run window. Boundary-condition values reach the check through a DataProvider, so the tests
 * supply lambdas that return fixed arrays. Messages name the set, subdomains, boundaries and
 * constituents, and the tests compare whole message lists in order.
 */
package hec.wqengineimpl.initialCondition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.wqenginecore.DataProvider;
import hec.wqenginecore.InitialCondition;
import hec.wqenginecore.InterpolationType;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryCondition;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.geometry.WQGeoSubDomainBoundary;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WQInitialConditionSetTest {

    /**
     * Hands back the constant as a one-value series regardless of the window; the cast only suits
     * ConstantData sources.
     */
    private static final DataProvider PROVIDER = (data, start, end) ->
            new double[] {((ConstantData) data).getConstantValue()};
    /**
     * The record provider below compares against this window's start time.
     */
    private static final RunTimeWindow WINDOW =
            new RunTimeWindow(new HecTime("2024-05-01T00:00"), new HecTime("2024-05-02T00:00"));

    /**
     * A null override leaves the condition without one; the tests treat negative overrides as
     * invalid values.
     */
    private static WQInitialCondition ic(int constit, Double override) {
        WQInitialCondition ic = new WQInitialCondition(constit);
        ic.setOverride(override);
        return ic;
    }

    /**
     * Ids 1..n get short names C1..Cn, which are the names the messages quote.
     */
    private static WQConstituentSet constituents(int n) {
        WQConstituentSet set = new WQConstituentSet("C", "");
        for (int i = 1; i <= n; i++) {
            set.addConstituent(new WQConstituent(i, "c" + i, "C" + i, "mg/l", "Test"));
        }
        return set;
    }

    // Reservoir conditions by depth, and the Laplace interpolation that is not supported.
    @Test
    void reservoirConditionsChecked() {
        WQGeometry geo = TestNetwork.build();
        SubDomainRef lake = geo.getSubDomain(3).getRef();
        WQInitialConditionSet set = new WQInitialConditionSet();
        set.setName("IC");
        // With no conditions at all, the only error is that Lake has no depths; the set's name
        // goes into the dataset name.
        WQConsistencyCheck check = set.checkConsistency(geo, constituents(2), false, null, PROVIDER, WINDOW);
        assertEquals("Water Quality Initial Condition Set: IC", check.getDatasetName());
        assertEquals(List.of("Reservoir: Lake has no initial condition depths defined"), check.getErrorMessages());

        // C1 has only an override of -1 at depth 0, which is reported; C2 has none at depth 0 but
        // 3.0 at depth 5, which is enough to raise no message.
        set.addCondition(lake, 0.0, ic(1, -1.0));
        set.addCondition(lake, 0.0, ic(2, null));
        set.addCondition(lake, 5.0, ic(2, 3.0));
        set.setReservoirInterpolationType(InterpolationType.LAPLACE);
        set.setReachInterpolationType(InterpolationType.LAPLACE);
        // The two Laplace messages come first, reservoir before river, ahead of the per-subdomain
        // message.
        assertEquals(List.of("Reservoir Interpolation Type: Laplace Solution not supported yet",
                "River Interpolation Type: Laplace Solution not supported yet",
                "Reservoir: Lake has no valid initial condition defined for Constituent: C1"),
                set.checkConsistency(geo, constituents(2), false, null, PROVIDER, WINDOW).getErrorMessages());
    }

    // Upper and Lower form one reach group seeded by the river inflow at junction 10.
    @Test
    void reachGroupTakesSimulationValueThenOverride() {
        WQGeometry geo = TestNetwork.build();
        // Naming boundaries B0, B1, ... lets the group message name its boundary.
        for (SubDomainBoundary b : geo.getBoundariesList()) {
            ((WQGeoSubDomainBoundary) b).setName("B" + b.getId());
        }
        // With the lake out of the extent, Upper and Lower form one group headed by boundary 0,
        // the river inflow.
        geo.getGeometryExtent().remove(geo.getSubDomain(3).getRef());
        geo.updateBoundariesForExtent();
        WQSubDomainBoundaryRef top = geo.buildRef(geo.getBoundary(0));
        WQBoundaryConditionSet bcs = new WQBoundaryConditionSet();
        // Each row is {constituent id, constant}: C1 gets 12.0 and C2 gets -1.0; C3 has no
        // boundary condition.
        for (double[] c : new double[][] {{1, 12.0}, {2, -1.0}}) {
            WQBoundaryCondition bc = new WQBoundaryCondition((int) c[0], top);
            ConstantData data = new ConstantData();
            data.setConstantValue(c[1]);
            bc.setSelectedDataSource(data);
            bcs.addBoundaryConditions(List.of(bc));
        }
        WQInitialConditionSet set = new WQInitialConditionSet();
        // C1 has no override, so its value comes from boundary 0's 12.0; C2's boundary value is -1
        // but the override is 4.0; C3 has only an override of -2.0.
        set.addCondition(top, ic(1, null));
        set.addCondition(top, ic(2, 4.0));
        set.addCondition(top, ic(3, -2.0));

        // With the flag false nothing is reported; with true, C3 is reported, having neither a
        // valid override nor a boundary value.
        assertEquals(List.of(), set.checkConsistency(geo, constituents(3), false, bcs, PROVIDER, WINDOW)
                .getErrorMessages());
        assertEquals(List.of("Initial Condition Group containing Boundary: B0 has no valid initial conditions defined for Constituent: C3"),
                set.checkConsistency(geo, constituents(3), true, bcs, PROVIDER, WINDOW).getErrorMessages());

        // With Upper out too, Lower's group starts at an in-network river inflow read from DSS.
        geo.getGeometryExtent().remove(geo.getSubDomain(1).getRef());
        geo.updateBoundariesForExtent();
        SubDomainBoundary inNetwork = geo.getBoundary(1);
        DssData dss = new DssData();
        WQBoundaryCondition dssBc = new WQBoundaryCondition(1, geo.buildRef(inNetwork));
        dssBc.setSelectedDataSource(dss);
        WQBoundaryConditionSet dssBcs = new WQBoundaryConditionSet();
        dssBcs.addBoundaryConditions(List.of(dssBc));
        // Returns a two-value series only for this DSS source and the window's own start object
        // (compared by identity), otherwise null.
        DataProvider record = (data, start, end) -> data == dss && start == WINDOW.getStartTime()
                ? new double[] {10.5, 11.0} : null;
        WQInitialConditionSet lower = new WQInitialConditionSet();
        lower.addCondition(geo.buildRef(inNetwork), ic(1, null));
        // The first value of the series, 10.5, is the one taken.
        assertEquals(10.5, lower.getValueFromSim(constituents(1).getConstituent(1), record, WINDOW, dssBcs, inNetwork));
        assertEquals(List.of(), lower.checkConsistency(geo, constituents(1), true, dssBcs, record, WINDOW)
                .getErrorMessages());
    }

    @Test
    void entriesKeepEveryCondition() {
        // Checks that feeding one set's entry getters into another's setters rebuilds every
        // lookup.
        WQGeometry geo = TestNetwork.build();
        SubDomainRef lake = geo.getSubDomain(3).getRef();
        SubDomainBoundaryRef b0 = geo.getBoundary(0).getRef();
        SubDomainBoundaryRef b1 = geo.getBoundary(1).getRef();
        WQInitialConditionSet set = new WQInitialConditionSet();
        InitialCondition[] res = {ic(1, 1.0), ic(2, 2.0), ic(1, 3.0)};
        set.addCondition(lake, 0.0, res[0]);
        set.addCondition(lake, 0.0, res[1]);
        set.addCondition(lake, 5.0, res[2]);
        InitialCondition[] bnd = {ic(1, 4.0), ic(2, 5.0), ic(1, 6.0)};
        set.addCondition(b0, bnd[0]);
        set.addCondition(b0, bnd[1]);
        set.addCondition(b1, bnd[2]);

        WQInitialConditionSet copy = new WQInitialConditionSet();
        copy.setSubDomainEntries(set.getSubDomainEntries());
        copy.setBoundaryEntries(set.getBoundaryEntries());
        // Three entries each: a constituent repeated at another depth or another boundary is kept
        // as its own entry.
        assertEquals(3, copy.getSubDomainEntries().size());
        assertEquals(3, copy.getBoundaryEntries().size());
        // Depths come back as a set of distinct values.
        assertEquals(Set.of(0.0, 5.0), copy.getDepths(lake));
        assertEquals(res[0], copy.getCondition(lake, 0.0, 1));
        assertEquals(res[1], copy.getCondition(lake, 0.0, 2));
        assertEquals(res[2], copy.getCondition(lake, 5.0, 1));
        assertEquals(bnd[0], copy.getCondition(b0, 1));
        assertEquals(bnd[1], copy.getCondition(b0, 2));
        assertEquals(bnd[2], copy.getCondition(b1, 1));
    }
}
