/*
 * Tests how WQGeometry's extent selects subdomains and retypes boundaries, and how refs to
 * subdomains, boundaries, junctions and regions find their targets. Removing a subdomain from the
 * extent shows at once in the subdomain lists, but boundaries and junctions follow only after
 * updateBoundariesForExtent. Refs resolve by id in the geometry that built them; in another
 * geometry they resolve by name or by the best-scoring candidate of the right type.
 */
package hec.wqengineimpl.geometry;

import static hec.wqengineimpl.geometry.GeometryNetworkTest.describe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.wqenginecore.Extent;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.region.WQRegion;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GeometryExtentTest {

    @Test
    void extentDecidesSubdomainsAndRetypesBoundariesWhoseOtherSideLeft() {
        WQGeometry geo = TestNetwork.build();
        WQGeoSubDomain upper = geo.getSubDomain(1), lower = geo.getSubDomain(2), lake = geo.getSubDomain(3);
        assertEquals(List.of(upper, lower, lake), geo.getSubDomainsInExtent());
        Extent extent = geo.getGeometryExtent();
        extent.remove(upper.getRef());
        extent.remove(lake.getRef());
        // Removals from the extent are seen by getSubDomainsInExtent before
        // updateBoundariesForExtent is called.
        assertEquals(List.of(lower), geo.getSubDomainsInExtent());
        assertFalse(geo.isInExtent(lake));
        // With Lake out of the extent, no reservoirs are returned.
        assertEquals(List.of(), List.copyOf(geo.getReservoirs()));

        geo.updateBoundariesForExtent();
        // Lower alone: its inflow from Upper becomes an in-network inflow, its link to Lake an outflow,
        // and the two ends beyond them leave the extent.
        assertEquals(List.of("1:RIVER_INFLOW_IN_NETWORK:1>2@20", "2:RIVER_OUTFLOW:2>3@30"),
                describe(geo.getBoundariesInExtent()));
        // Only the junctions at Lower's two ends, 20 and 30, stay in the extent.
        assertEquals(List.of("J20", "J30"),
                geo.getWQJunctionsInExtent().stream().map(j -> j.getName()).collect(Collectors.toList()));
        // Only boundary 1, the new in-network inflow, counts as external; the outflow to Lake does
        // not.
        assertEquals(List.of(geo.getBoundary(1)), List.copyOf(geo.getExternalBoundaries()));
    }

    @Test
    void linkedInNetworkBoundariesAreTheOtherInflowsOfTheSameSubdomain() {
        // Once subdomain 3 joins the confluence extent and boundaries are updated, boundary 1 is
        // an in-network reservoir inflow whose only linked boundary is 3, while boundary 4 has
        // none.
        WQGeometry geo = GeometryNetworkTest.confluence();
        geo.getGeometryExtent().add(geo.getSubDomain(3).getRef());
        geo.updateBoundariesForExtent();
        assertEquals(BoundaryType.RESERVOIR_INFLOW_IN_NETWORK, geo.getBoundary(1).getBoundaryType());
        assertEquals(List.of(geo.getBoundary(3)), geo.getLinkedInNetworkBoundaries(geo.getBoundary(1)));
        assertEquals(List.of(), geo.getLinkedInNetworkBoundaries(geo.getBoundary(4)));
    }

    @Test
    void refsResolveInTheSameGeometryByIdAndInAnotherByNameThenScore() {
        WQGeometry geo = TestNetwork.build();
        WQGeoSubDomain lower = geo.getSubDomain(2);
        WQGeoSubDomainBoundary b1 = geo.getBoundary(1);
        b1.setName("B20");
        WQGeoSubDomainJunction j20 = geo.getWQJunction(20);
        WQSubDomainRef sdRef = geo.buildRef(lower);
        WQSubDomainBoundaryRef bRef = geo.buildRef(b1);
        WQSubDomainJunctionRef jRef = geo.buildRef(j20);
        assertSame(lower, sdRef.getSubDomain(geo));
        assertSame(b1, bRef.getBoundary(geo));
        assertSame(j20, jRef.getJunction(geo));
        // Same geometry: the id decides, not the name.
        assertSame(lower, new WQSubDomainRef(2, 7, "Renamed", lower.getType()).getSubDomain(geo));

        // Another geometry with one match by name only.
        WQGeometry other = new WQGeometry(8);
        // Geometry 8 is not the refs' own geometry 7, so the ids built into the refs do not decide
        // here.
        WQGeoSubDomain otherLower = new WQGeoSubDomain(5, "Lower", other, 0);
        otherLower.createDefaultReach(100.0, 50.0);
        // This boundary is named B20 like b1 after its rename, which is how bRef finds it in the
        // other geometry.
        WQGeoSubDomainBoundary byName = new WQGeoSubDomainBoundary(other, 9, "B20", 5, 6, 20, BoundaryType.RIVER_2_RIVER);
        WQGeoSubDomainJunction jByName = new WQGeoSubDomainJunction(other, 9, "J20", 20);
        other.setSubDomainList(List.of(otherLower));
        other.setSubDomainBoundaryList(List.of(byName));
        other.setSubDomainJnctList(List.of(jByName));
        assertSame(otherLower, sdRef.getSubDomain(other));
        assertSame(byName, bRef.getBoundary(other));
        assertSame(jByName, jRef.getJunction(other));

        // Several matches: an id match (50) outranks name and junction id (28); a type mismatch never counts.
        WQGeoSubDomain byId = new WQGeoSubDomain(2, "Other", other, 0);
        byId.createDefaultReach(100.0, 50.0);
        // lakeById shares Lower's id and name but is a reservoir, so the type mismatch keeps it
        // out; being first in the list, it also shows that the first match does not win.
        WQGeoSubDomain lakeById = new WQGeoSubDomain(2, "Lower", other, 0);
        lakeById.discretizeReservoir(1.0, 2.0);
        WQGeoSubDomainBoundary bById = new WQGeoSubDomainBoundary(other, 1, "X", 5, 6, 99, BoundaryType.RIVER_2_RIVER);
        WQGeoSubDomainJunction jById = new WQGeoSubDomainJunction(other, 1, "X", 99);
        other.setSubDomainList(List.of(lakeById, otherLower, byId));
        other.setSubDomainBoundaryList(List.of(byName, bById));
        other.setSubDomainJnctList(List.of(jByName, jById));
        assertSame(byId, sdRef.getSubDomain(other));
        assertSame(bById, bRef.getBoundary(other));
        assertSame(jById, jRef.getJunction(other));
        // With only the reservoir left, no candidate has the right type, so the lookup returns
        // null.
        other.setSubDomainList(List.of(lakeById));
        assertNull(sdRef.getSubDomain(other));
    }

    @Test
    void regionRefResolvesByIdInItsGeometryAndByNameElsewhere() {
        WQGeometry geo = TestNetwork.build();
        WQRegion north = new WQRegion(4, "North");
        geo.getRegionSet().addRegion(north);
        WQRegionRef ref = geo.buildRef(north);
        assertSame(north, ref.getRegion(geo.getRegionSet()));
        // The region set knows its geometry's id, so a ref of that geometry goes by id alone.
        assertSame(north, new WQRegionRef(7, 4, "Renamed").getRegion(geo.getRegionSet()));

        // In geometry 8, id 4 belongs to South, so North is found by name as id 3; once a North
        // with id 4 is added, matching both name and id, it is chosen instead.
        WQGeometry other = new WQGeometry(8);
        WQRegion north3 = new WQRegion(3, "North");
        other.getRegionSet().addRegion(new WQRegion(4, "South"));
        other.getRegionSet().addRegion(north3);
        assertSame(north3, ref.getRegion(other.getRegionSet()));
        WQRegion north4 = new WQRegion(4, "North");
        other.getRegionSet().addRegion(north4);
        assertSame(north4, ref.getRegion(other.getRegionSet()));
    }
}
