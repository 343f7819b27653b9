// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.model;

import hec.heclib.util.HecTime;

/**
 * The start and end of a simulation run.
 */
public class RunTimeWindow {

    private final HecTime _startTime;
    private final HecTime _endTime;

    public RunTimeWindow(HecTime start, HecTime end) {
        _startTime = start;
        _endTime = end;
    }

    public HecTime getStartTime() {
        return _startTime;
    }

    public HecTime getEndTime() {
        return _endTime;
    }
}
