/*
 * Tests WQBoundaryConditionSet's consistency check and lookups on the shared network, with every
 * boundary renamed "B" plus its id so messages can be matched exactly. The first test takes Upper
 * out of the extent so that boundary 1 becomes an in-network river inflow, gives it one condition
 * per constituent with a different source problem each, and compares the whole error list; it then
 * checks the network's top inflow with every subdomain in the extent. The second test covers
 * lookup by junction id, a lookup that yields null once a pair is duplicated, and naming the
 * subdomain downstream of each junction.
 */
package hec.wqengineimpl.boundaryconditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.geometry.WQGeoSubDomainBoundary;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WQBoundaryConditionSetTest {

    /**
     * Boundaries are renamed so the expected messages can say B0 and B1 whatever names
     * createBoundaries gave them.
     */
    private static WQGeometry network() {
        WQGeometry geo = TestNetwork.build();
        for (SubDomainBoundary b : geo.getBoundariesList()) {
            ((WQGeoSubDomainBoundary) b).setName("B" + b.getId());
        }
        return geo;
    }

    /**
     * Only the selected data source is set; the data source list is left as the constructor made
     * it.
     */
    private static BoundaryCondition condition(int constit, WQSubDomainBoundaryRef ref, Data source) {
        WQBoundaryCondition bc = new WQBoundaryCondition(constit, ref);
        bc.setSelectedDataSource(source);
        return bc;
    }

    private static ConstantData constant(double v) {
        ConstantData c = new ConstantData();
        c.setConstantValue(v);
        return c;
    }

    // With Upper out of the extent, boundary 1 becomes an in-network inflow and is checked.
    @Test
    void checkReportsEachSourceOnInflowBoundaries() {
        WQGeometry geo = network();
        geo.getGeometryExtent().remove(geo.getSubDomain(1).getRef());
        geo.updateBoundariesForExtent();
        SubDomainBoundary inflow = geo.getBoundary(1);
        assertEquals(BoundaryType.RIVER_INFLOW_IN_NETWORK, inflow.getBoundaryType());
        WQSubDomainBoundaryRef ref = geo.buildRef(inflow);

        WQConstituentSet constits = new WQConstituentSet("C", "");
        // Seven constituents, one for each case below.
        for (int i = 1; i <= 7; i++) {
            constits.addConstituent(new WQConstituent(i, "c" + i, "C" + i, "mg/l", "Test"));
        }
        ((WQConstituent) constits.getConstituent(7)).setIsAdvected(false);
        // Only the file path is set on this DSS source, and the check still reports C4 as having
        // no DSS file or path.
        DssData dss = new DssData();
        dss.setDssFilePath("a.dss");
        WQBoundaryConditionSet set = new WQBoundaryConditionSet();
        set.setName("BCs");
        // Constituent 1's value 2.0 is the one valid case and is absent from the errors; -1.0 is
        // below zero, and a new ConstantData counts as having no value.
        set.addBoundaryConditions(List.of(condition(1, ref, constant(2.0)), condition(2, ref, constant(-1.0)),
                condition(3, ref, new ConstantData()), condition(4, ref, dss), condition(5, ref, new ExcelData()),
                condition(6, ref, new TableData()), condition(7, ref, new ExcelData())));

        var check = set.checkConsistency(geo, constits);
        // The dataset name is the fixed label followed by the set's name "BCs".
        assertEquals("Water Quality Boundary Condition Set: BCs", check.getDatasetName());
        assertEquals(List.of(
                "Subdomain Boundary: B1 has constant boundary condition value < 0.0 for constituent C2",
                "Subdomain Boundary: B1 has no defined constant value boundary condition for constituent C3",
                "Subdomain Boundary: B1 has no defined DSS file or path for constituent C4",
                "Subdomain Boundary: B1 uses Excel Data for constituent C5 (not implemented)",
                "Subdomain Boundary: B1 uses Table Data for constituent C6 (not implemented)"),
                check.getErrorMessages());
        // Every problem found here is an error; none is a warning.
        assertTrue(check.getWarningMessages().isEmpty());

        // With every subdomain in the extent, the network's own river inflow is checked too.
        WQGeometry whole = network();
        WQBoundaryConditionSet top = new WQBoundaryConditionSet();
        // Boundary 0 is the inflow at the top of Upper; an empty ConstantData there gives the
        // missing-value error, so ordinary river inflows are checked as well as in-network ones.
        top.addBoundaryConditions(List.of(condition(1, whole.buildRef(whole.getBoundary(0)), new ConstantData())));
        assertEquals(List.of("Subdomain Boundary: B0 has no defined constant value boundary condition for constituent C1"),
                top.checkConsistency(whole, constits).getErrorMessages());
    }

    @Test
    void lookupsAndDownstreamNames() {
        WQGeometry geo = network();
        WQConstituent water = new WQConstituent(1, "WaterTemp", "Water Temperature", "deg C", "Temperature");
        SubDomainBoundary top = geo.getBoundary(0);
        SubDomainBoundary toLake = geo.getBoundary(2);
        // Another ref on junction 10 matches the river inflow by junction id alone.
        WQSubDomainBoundaryRef sameJunction = new WQSubDomainBoundaryRef(99, 7, "Other", BoundaryType.RIVER_INFLOW, 10);
        BoundaryCondition atTop = condition(1, sameJunction, constant(1.0));
        BoundaryCondition atLake = condition(1, geo.buildRef(toLake), constant(1.0));
        WQBoundaryConditionSet set = new WQBoundaryConditionSet();
        set.addBoundaryConditions(List.of(atTop, atLake));

        // The top inflow finds atTop through the shared junction, while boundary 2 gives null from
        // the river inflow lookup even though a condition is stored for it.
        assertSame(atTop, set.getRiverInflowBoundaryCondition(water, top));
        assertNull(set.getRiverInflowBoundaryCondition(water, toLake));
        assertSame(atLake, set.getBoundaryCondition(water, toLake));
        // With a second condition for the same constituent and boundary, getBoundaryCondition
        // returns null instead of picking one.
        set.addBoundaryConditions(List.of(condition(1, geo.buildRef(toLake), constant(2.0))));
        assertNull(set.getBoundaryCondition(water, toLake));

        // Junction ids 0 to 2 map to the subdomain starting there; id 3 is J40 at Lake's
        // downstream end, with no subdomain below it, so it is left out of the map.
        assertEquals(Map.of(0, "Upper", 1, "Lower", 2, "Lake"),
                set.getDownstreamSubDomainNames(List.of(0, 1, 2, 3), geo));
    }
}
