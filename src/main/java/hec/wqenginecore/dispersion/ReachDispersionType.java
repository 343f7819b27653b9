package hec.wqenginecore.dispersion;

/**
 * Whether reaches share one dispersion coefficient or each reach has its own.
 */
public enum ReachDispersionType {
    GLOBAL,
    BY_REACH
}
