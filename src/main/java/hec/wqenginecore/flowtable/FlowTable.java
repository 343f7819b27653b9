package hec.wqenginecore.flowtable;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Units;
import hec.data.UnitsConversionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A steady flow table: cross-section area and top width by river, reach, station and flow,
 * read from a CSV text file whose header names the area and length units.
 */
public class FlowTable {

    private static final Pattern HEADER = Pattern.compile(
            "River,Reach,Station,Flow,Area \\((.+)\\),Top Width \\((.+)\\)");

    private record Location(String river, String reach, String station) {
    }

    private final Units _areaUnits;
    private final Units _topWidthUnits;
    // For each location, its rows sorted by flow: {area, top width}.
    private final Map<Location, TreeMap<Double, double[]>> _rows = new HashMap<>();

    private FlowTable(Units areaUnits, Units topWidthUnits) {
        _areaUnits = areaUnits;
        _topWidthUnits = topWidthUnits;
    }

    /**
     * Reads a header line, then one row per river, reach, station and flow. Fields are split on
     * commas (no quoting) and trimmed; blank lines are skipped. A bad header or row throws an
     * IOException naming its line number.
     */
    public static FlowTable parseFromPath(Path path) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            String line = reader.readLine();
            Matcher header = HEADER.matcher(line == null ? "" : line.trim());
            if (!header.matches()) {
                throw new IOException("Line 1: expected header River,Reach,Station,Flow,Area (<units>),Top Width (<units>)");
            }
            FlowTable table;
            try {
                table = new FlowTable(new Units(header.group(1)), new Units(header.group(2)));
            } catch (DataSetIllegalArgumentException e) {
                throw new IOException("Line 1: " + e.getMessage());
            }
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.isBlank()) {
                    continue;
                }
                String[] fields = line.split(",", -1);
                if (fields.length != 6) {
                    throw new IOException("Line " + lineNumber + ": expected 6 columns, found " + fields.length);
                }
                try {
                    Location location = new Location(fields[0].trim(), fields[1].trim(), fields[2].trim());
                    double flow = Double.parseDouble(fields[3].trim());
                    double[] values = {Double.parseDouble(fields[4].trim()), Double.parseDouble(fields[5].trim())};
                    table._rows.computeIfAbsent(location, k -> new TreeMap<>()).put(flow, values);
                } catch (NumberFormatException e) {
                    throw new IOException("Line " + lineNumber + ": " + e.getMessage());
                }
            }
            return table;
        }
    }

    /**
     * The cross-section area at a flow, in the given units; -Float.MAX_VALUE for a location not
     * in the table.
     */
    public double getFlowArea(String river, String reach, String station, double flow, Units units)
            throws UnitsConversionException {
        return lookUp(river, reach, station, flow, 0, _areaUnits, units);
    }

    /**
     * The top width at a flow, in the given units; -Float.MAX_VALUE for a location not in the
     * table.
     */
    public double getTopWidth(String river, String reach, String station, double flow, Units units)
            throws UnitsConversionException {
        return lookUp(river, reach, station, flow, 1, _topWidthUnits, units);
    }

    // Linear in flow between the rows around it; outside the rows, the end row's value.
    private double lookUp(String river, String reach, String station, double flow, int column,
            Units from, Units to) throws UnitsConversionException {
        TreeMap<Double, double[]> rows = _rows.get(new Location(river, reach, station));
        if (rows == null) {
            return -Float.MAX_VALUE;
        }
        Map.Entry<Double, double[]> below = rows.floorEntry(flow);
        Map.Entry<Double, double[]> above = rows.ceilingEntry(flow);
        double value;
        if (below == null) {
            value = above.getValue()[column];
        } else if (above == null || above.getKey().equals(below.getKey())) {
            value = below.getValue()[column];
        } else {
            double fraction = (flow - below.getKey()) / (above.getKey() - below.getKey());
            value = below.getValue()[column] + fraction * (above.getValue()[column] - below.getValue()[column]);
        }
        return from.convert(value, to);
    }
}
