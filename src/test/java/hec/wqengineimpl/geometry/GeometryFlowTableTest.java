/*
 * Tests that WQGeometry loads a CSV table of steady-flow rows (river, reach, station, flow, area,
 * top width) and answers area and top-width queries by interpolating in flow. Each test writes its
 * CSV into a JUnit temporary directory, loads it with loadFlowTable and a unit flag, then queries
 * through the geometry. One test covers interpolation, clamping, not-found results and metric
 * scaling; the other covers files whose load fails.
 */
package hec.wqengineimpl.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeometryFlowTableTest {

    /**
     * Every table starts with this row; data rows follow its column order, with area in square
     * feet and top width in feet.
     */
    private static final String HEADER = "River,Reach,Station,Flow,Area (sq ft),Top Width (ft)\n";

    @TempDir
    Path dir;

    /**
     * Writes the text into the per-test temporary directory and returns the path, so it can go
     * straight to loadFlowTable.
     */
    private Path write(String name, String text) throws IOException {
        return Files.writeString(dir.resolve(name), text);
    }

    @Test
    void areaAndTopWidthInterpolateInFlowInTheGeometrysUnits() throws IOException {
        // Upper's rows are listed with the higher flow first, and the Lower row shares flow 1000
        // but must not mix into Upper's lookups.
        Path table = write("table.csv", HEADER + "Big,Upper,100,3000,900,70\nBig,Upper,100,1000,500,50\n"
                + "Big,Lower,50,1000,10,1\n");
        WQGeometry geo = new WQGeometry(1);
        assertTrue(geo.loadFlowTable(table, 1));
        // 2000 lies halfway between flows 1000 and 3000, so area = 500 + 0.5 * (900 - 500) = 700
        // and top width = 50 + 0.5 * (70 - 50) = 60.
        assertEquals(700.0, geo.getRASSteadyFlowXSArea("Big", "Upper", "100", 2000.0), 1e-9);
        assertEquals(60.0, geo.getRASSteadyFlowTopWidth("Big", "Upper", "100", 2000.0), 1e-9);
        // Outside the rows: the end row's value.
        assertEquals(500.0, geo.getRASSteadyFlowXSArea("Big", "Upper", "100", 10.0), 1e-9);
        assertEquals(70.0, geo.getRASSteadyFlowTopWidth("Big", "Upper", "100", 9000.0), 1e-9);
        // An unknown station or river yields -Float.MAX_VALUE, compared exactly.
        assertEquals(-Float.MAX_VALUE, geo.getRASSteadyFlowXSArea("Big", "Upper", "999", 2000.0));
        assertEquals(-Float.MAX_VALUE, geo.getRASSteadyFlowTopWidth("Small", "Upper", "100", 2000.0));

        // Loading again with flag 2 gives the same foot-based values scaled to metres: area times
        // 0.3048 squared, top width times 0.3048.
        assertTrue(geo.loadFlowTable(table, 2));
        assertEquals(700.0 * 0.3048 * 0.3048, geo.getRASSteadyFlowXSArea("Big", "Upper", "100", 2000.0), 1e-9);
        assertEquals(60.0 * 0.3048, geo.getRASSteadyFlowTopWidth("Big", "Upper", "100", 2000.0), 1e-9);
    }

    @Test
    void missingFileOrMalformedRowIsNotLoaded() throws IOException {
        WQGeometry geo = new WQGeometry(1);
        // A missing file, a row with a non-numeric flow and a row with only five fields each make
        // the load return false.
        assertFalse(geo.loadFlowTable(dir.resolve("none.csv"), 1));
        assertFalse(geo.loadFlowTable(write("bad.csv", HEADER + "Big,Upper,100,1000,500,50\nBig,Upper,100,lots,1,2\n"), 1));
        assertFalse(geo.loadFlowTable(write("short.csv", HEADER + "Big,Upper,100,1000,500\n"), 1));
        // bad.csv's first row was valid, yet nothing is found afterwards, so a failed load leaves
        // no partial rows queryable.
        assertEquals(-Float.MAX_VALUE, geo.getRASSteadyFlowXSArea("Big", "Upper", "100", 1000.0));
    }
}
