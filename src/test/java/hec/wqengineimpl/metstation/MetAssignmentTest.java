/*
 * Tests the geometry check of meteorological assignments: each subdomain in the extent must be
 * assigned, under the met data set's id, to an active station of that set. Assignments are keyed
 * by set id, subdomain and station id, so entries under other set ids play no part. With a null
 * check a new one is made and returned; with a given check that same object is filled and
 * returned.
 */
package hec.wqengineimpl.metstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.wqenginecore.WQConsistencyCheck;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.geometry.WQMetAssignmentSet;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.List;

import org.junit.jupiter.api.Test;

class MetAssignmentTest {

    @Test
    void geometryChecksEachSubdomainHasAnActiveStation() {
        WQGeometry geo = TestNetwork.build();
        WQMetStation inactive = new WQMetStation(3, "Closed");
        inactive.setActive(false);
        WQMetStationSet met = new WQMetStationSet("Met", "",
                List.of(new WQMetStation(1, "North"), new WQMetStation(2, "South"), inactive));
        // Id 5 ties the set to the assignments made under 5 below.
        met.setId(5);
        WQSubDomainRef upper = ref(geo, "Upper"), lower = ref(geo, "Lower"), lake = ref(geo, "Lake");
        WQMetAssignmentSet assignments = geo.getMetAssignmentSet();
        assignments.setMetStationId(5, upper, 1);
        assignments.setMetStationId(5, lower, 2);
        assignments.setMetStationId(5, lake, 1);
        // An assignment under set 6 to a missing station 9 does not affect the check of set 5.
        assignments.setMetStationId(6, upper, 9);
        WQConsistencyCheck check = geo.checkConsistency(null, met);
        // With null, a new check is named with nothing after the colon.
        assertEquals("Water Quality Geometry: ", check.getDatasetName());
        assertEquals(List.of(), check.getErrorMessages());

        // Upper is left unassigned, Lower points at inactive station 3 and Lake at missing station
        // 9; all three give the same message.
        assignments.setMetStationId(5, upper, null);
        assignments.setMetStationId(5, lower, 3);
        assignments.setMetStationId(5, lake, 9);
        WQConsistencyCheck given = new WQConsistencyCheck("Run");
        assertSame(given, geo.checkConsistency(given, met));
        assertEquals(List.of("Subdomain: Upper met station assignment not found in Met Data Set: Met",
                "Subdomain: Lower met station assignment not found in Met Data Set: Met",
                "Subdomain: Lake met station assignment not found in Met Data Set: Met"), given.getErrorMessages());

        // Only subdomains in the extent are checked; no met data set means no check.
        geo.getGeometryExtent().remove(lake);
        // With the lake out of the extent only two errors remain; a null met set gives none.
        assertEquals(2, geo.checkConsistency(null, met).getErrorMessages().size());
        assertEquals(List.of(), geo.checkConsistency(null, null).getErrorMessages());
    }

    /**
     * Finds a subdomain by name; get throws if no subdomain has that name.
     */
    private static WQSubDomainRef ref(WQGeometry geo, String name) {
        return ((WQGeoSubDomain) geo.getSubDomainList().stream().filter(s -> s.getName().equals(name))
                .findFirst().get()).getRef();
    }
}
