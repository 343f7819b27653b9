package hec.wqenginecore;

import java.util.EnumMap;
import java.util.Map;

/**
 * The flow on each face of a subdomain. A copy of the flows can be kept under a state and put back
 * later.
 */
public class WQReachHydro {

    private double[] _flows = new double[0];
    // Not written to JSON: only the current flows are part of the subdomain's data.
    private final Map<WQEngineAdapter.STATE, double[]> _savedFlows = new EnumMap<>(WQEngineAdapter.STATE.class);

    public double[] getFlows() {
        return _flows;
    }

    public void setFlows(double[] flows) {
        _flows = flows;
    }

    public double getFlow(int face) {
        return _flows[face];
    }

    public void saveElementState(WQEngineAdapter.STATE state) {
        _savedFlows.put(state, _flows.clone());
    }

    // A state never saved leaves the flows as they are.
    public void restoreElementState(WQEngineAdapter.STATE state) {
        double[] saved = _savedFlows.get(state);
        if (saved != null) {
            _flows = saved.clone();
        }
    }
}
