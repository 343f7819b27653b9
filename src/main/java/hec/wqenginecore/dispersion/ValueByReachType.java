package hec.wqenginecore.dispersion;

/**
 * How a reach's own dispersion coefficient is given: one constant, or interpolated between its
 * two ends.
 */
public enum ValueByReachType {
    CONSTANT,
    LINEAR_INTERP
}
