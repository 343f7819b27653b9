/*
 * Builds small networks of reach and reservoir subdomains and checks how WQGeometry meshes them,
 * creates and numbers the boundaries between them, attaches boundaries to junctions and answers
 * neighbour and cell queries. The confluence helper sets the subdomains, then calls
 * createBoundaries and associateBoundaries, and only then sets and associates the junctions, which
 * gather boundaries already made. Face-to-cell and cell-to-face arrays are compared whole, with -2
 * filling a side or slot that has no cell or face.
 */
package hec.wqengineimpl.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.TestNetwork;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GeometryNetworkTest {

    // Reaches A (elements 10 to 30) and B (20 to 30) meet at element 30, the top of reservoir L (30 to 40).
    static WQGeometry confluence() {
        WQGeometry geo = new WQGeometry(9);
        WQGeoSubDomain a = new WQGeoSubDomain(1, "A", geo, 0);
        a.createDefaultReach(1000.0, 250.0);
        WQGeoSubDomain b = new WQGeoSubDomain(2, "B", geo, 0);
        b.createDefaultReach(100.0, 250.0);
        WQGeoSubDomain lake = new WQGeoSubDomain(3, "L", geo, 0);
        // 20 over a layer size of 6 is 3.33, rounded up to 4 layers of 20 / 4 = 5.
        lake.discretizeReservoir(6.0, 20.0);
        int[][] elems = {{10, 30}, {20, 30}, {30, 40}};
        List<WQGeoSubDomain> subdoms = List.of(a, b, lake);
        for (int i = 0; i < 3; i++) {
            subdoms.get(i).addUpstreamElemId(elems[i][0]);
            subdoms.get(i).addDownstreamElemId(elems[i][1]);
        }
        geo.setSubDomainList(subdoms);
        geo.createBoundaries();
        geo.associateBoundaries();
        geo.setSubDomainJnctList(List.of(new WQGeoSubDomainJunction(geo, 0, "J10", 10),
                new WQGeoSubDomainJunction(geo, 1, "J20", 20), new WQGeoSubDomainJunction(geo, 2, "J30", 30),
                new WQGeoSubDomainJunction(geo, 3, "J40", 40)));
        geo.associateJncts();
        return geo;
    }

    /**
     * Renders each boundary as id:type:upstream>downstream@junction, with -2 for a missing
     * subdomain, so whole lists compare as strings.
     */
    static List<String> describe(List<? extends SubDomainBoundary> bounds) {
        return bounds.stream().map(b -> b.getId() + ":" + b.getBoundaryType() + ":" + b.getUpstreamSubDomainId()
                + ">" + b.getDownstreamSubDomainId() + "@" + b.getJnctId()).collect(Collectors.toList());
    }

    @Test
    void meshesBoundariesAndJunctionsOfAConfluenceAboveAReservoir() {
        WQGeometry geo = confluence();
        WQGeoSubDomain a = geo.getSubDomain(1), b = geo.getSubDomain(2), lake = geo.getSubDomain(3);
        // Mesh: equal cells, at least two in a reach; a reservoir's layers round up.
        assertEquals(4, a.getNumCells());
        // Faces 0 to 2 join neighbouring cells; face 3 feeds cell 0 from outside and face 4 leaves
        // cell 3.
        assertArrayEquals(new int[][] {{0, 1}, {1, 2}, {2, 3}, {-2, 0}, {3, -2}}, a.get2DArrayFaceCells());
        // Cell 0 lists its inflow face 3, then internal face 0, then -2 padding; cell 3 lists
        // internal face 2 and outflow face 4.
        assertArrayEquals(new int[] {3, 0, -2}, Arrays.copyOf(a.getCellFaces()[0], 3));
        assertArrayEquals(new int[] {2, 4, -2}, Arrays.copyOf(a.getCellFaces()[3], 3));
        assertArrayEquals(new double[] {125.0, 125.0}, b.getCellLength());
        assertArrayEquals(new double[] {5.0, 5.0, 5.0, 5.0}, lake.getCellLength());
        a.createCellCenters(0, 0, 400, 0, 100, 80);
        // Four cells over x 0 to 400 put centres at 50, 150, 250, 350; z falls linearly from 100
        // to 80, so at 150 it is 100 - 20 * 150 / 400 = 92.5.
        assertArrayEquals(new double[] {150.0, 0.0, 92.5}, a.getCellCenterCoordinates()[1], 1e-9);
        lake.createCellCenters(0, 0, 400, 0, 100, 80);
        // Reservoir cells sit at the x midpoint 200; 87.5 = 80 + 7.5, the middle of the second
        // 5-unit layer counted up from 80.
        assertArrayEquals(new double[] {200.0, 0.0, 87.5}, lake.getCellCenterCoordinates()[1], 1e-9);

        // Boundaries: numbered in subdomain order, upstream side first; a link found twice is made once.
        assertEquals(List.of("0:RIVER_INFLOW:-2>1@10", "1:RIVER_2_RESERVOIR:1>3@30", "2:RIVER_INFLOW:-2>2@20",
                "3:RIVER_2_RESERVOIR:2>3@30", "4:RESERVOIR_OUTFLOW:3>-2@40"), describe(geo.getBoundariesList()));
        // Flow faces: first upstream, first downstream, then the reservoir's further inflows as extra faces.
        assertArrayEquals(new int[] {0, 1}, a.getArrayFlowFaceBoundaryIdx());
        // The lake's flow faces use boundary 1 (A's link, its first inflow), 4 (its outflow), then
        // 3 (B's link) as the extra face.
        assertArrayEquals(new int[] {1, 4, 3}, lake.getArrayFlowFaceBoundaryIdx());
        // The reservoir's faces: internal, its first inflow and outflow, then the further inflow.
        assertArrayEquals(new int[][] {{0, 1}, {1, 2}, {2, 3}, {-2, 3}, {3, -2}, {-2, 3}}, lake.get2DArrayFaceCells());
        assertEquals(List.of("1:RIVER_2_RESERVOIR:1>3@30", "3:RIVER_2_RESERVOIR:2>3@30"),
                describe(geo.getWQJunction(30).getBoundaryList()));

        // Network queries.
        assertEquals(List.of(lake), geo.findDownstreamSubDomains(30));
        // Looking up by upstream and downstream subdomain ids, B (2) to the lake (3) is boundary
        // 3.
        assertEquals(describe(List.of(geo.getBoundary(3))), describe(List.of(geo.getBoundary(2, 3))));
        // Id 4 has no entry, so only subdomain 1 maps to the lake.
        assertEquals(Map.of(1, lake), geo.getDownstreamSubDomains(List.of(1, 4)));
        assertEquals(List.of(geo.getBoundary(1)),
                geo.getBoundariesUnique(EnumSet.of(BoundaryType.RIVER_2_RESERVOIR)));
        // The inflow at 0 and the link at 1 both inject into subdomain 1; the reservoir outflow at
        // 4 gives -1.
        assertEquals(List.of(1, 1, -1), List.of(geo.getBoundary(0).findSubDomForMassInjection(),
                geo.getBoundary(1).findSubDomForMassInjection(), geo.getBoundary(4).findSubDomForMassInjection()));

        // A single layer has no internal face: its cell lists only face 0, its first inflow.
        WQGeoSubDomain pond = new WQGeoSubDomain(4, "P", geo, 0);
        // 5 over 6 rounds up to a single layer.
        pond.discretizeReservoir(6.0, 5.0);
        assertArrayEquals(new int[] {0, -2}, Arrays.copyOf(pond.getCellFaces()[0], 2));
        // A diversion whose downstream junction is missing joins its own junction only.
        WQGeoSubDomainBoundary diversion = new WQGeoSubDomainBoundary(geo, 5, "D", 1, -2, 10, BoundaryType.LOCAL_DIVERSION);
        diversion.setDsDiversionJnctId(50);
        geo.setSubDomainBoundaryList(List.of(diversion));
        geo.associateJncts();
        // Only the second slot of junction 10's list is checked, and it holds the diversion.
        assertEquals(List.of(diversion), geo.getWQJunction(10).getBoundaryList().subList(1, 2));
    }

    @Test
    void updateAndRecalculateGrowsAndShrinksTheChainKeepingTheFlowFacesLast() {
        WQGeoSubDomain a = confluence().getSubDomain(1);
        // Six fractions make five cells; each length is the fraction gap times 1000: 100, 200,
        // 200, 300, 200.
        a.updateAndRecalculate(new double[] {0, .1, .3, .5, .8, 1}, 1000.0);
        assertEquals(5, a.getNumCells());
        assertEquals(6, a.getNumFaces());
        // The four internal faces come first, and the inflow and outflow faces move to 4 and 5 so
        // they stay last.
        assertArrayEquals(new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {-2, 0}, {4, -2}}, a.get2DArrayFaceCells());
        assertArrayEquals(new double[] {100, 200, 200, 300, 200}, a.getCellLength());
        // The last cell lists internal face 3, then outflow face 5.
        assertArrayEquals(new int[] {3, 5, -2}, Arrays.copyOf(a.getCellFaces()[4], 3));

        // Shrinking to fractions 0, .5, 1 of 800 gives two 400 cells, one internal face, and flow
        // faces renumbered 1 and 2.
        a.updateAndRecalculate(new double[] {0, .5, 1}, 800.0);
        assertEquals(2, a.getNumCells());
        assertEquals(1, a.getNumFacesInternal());
        assertArrayEquals(new int[][] {{0, 1}, {-2, 0}, {1, -2}}, a.get2DArrayFaceCells());
        assertArrayEquals(new double[] {400, 400}, a.getCellLength());
        assertArrayEquals(new int[] {0, 1, -2}, Arrays.copyOf(a.getCellFaces()[0], 3));
    }

    @Test
    void findCellForStreamStationGivesTheReachCellOrMinusOne() {
        WQGeometry geo = TestNetwork.build();
        WQGeoSubDomain upper = geo.getSubDomain(1), lower = geo.getSubDomain(2);
        assertEquals(-1, geo.findCellForStreamStation(upper, 500.0)); // stations unset
        upper.setUpstreamStation(1000.0);
        upper.setDownstreamStation(0.0);
        // 4 equal cells; a station on a face goes to the downstream cell.
        assertEquals(List.of(0, 1, 1, 3, -1, -1), List.of(geo.findCellForStreamStation(upper, 1000.0),
                geo.findCellForStreamStation(upper, 600.0), geo.findCellForStreamStation(upper, 750.0),
                geo.findCellForStreamStation(upper, 0.0), geo.findCellForStreamStation(upper, 1000.5),
                geo.findCellForStreamStation(upper, -1.0)));
        WQGeoSubDomain lake = geo.getSubDomain(3);
        lake.setUpstreamStation(1000.0);
        lake.setDownstreamStation(0.0);
        // A reservoir gives -1 even with both stations set.
        assertEquals(-1, geo.findCellForStreamStation(lake, 500.0));
        // Faces at 0, .2 and 1: a station 40% down lies in the second cell, not the first of two halves.
        lower.setUpstreamStation(500.0);
        lower.setDownstreamStation(0.0);
        // The face at .2 of 500 falls at station 400, so 450 lies in cell 0 and 300 in cell 1.
        lower.updateAndRecalculate(new double[] {0, .2, 1}, 500.0);
        assertEquals(List.of(0, 1), List.of(geo.findCellForStreamStation(lower, 450.0),
                geo.findCellForStreamStation(lower, 300.0)));
    }
}
