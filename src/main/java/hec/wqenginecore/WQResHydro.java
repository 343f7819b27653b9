package hec.wqenginecore;

/**
 * The flow on each face of a reservoir; it keeps and restores states as a reach does.
 */
public class WQResHydro extends WQReachHydro {
}
