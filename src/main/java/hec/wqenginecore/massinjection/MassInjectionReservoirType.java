package hec.wqenginecore.massinjection;

/**
 * Whether mass is injected into a reservoir at an elevation or at a depth.
 */
public enum MassInjectionReservoirType {
    Elevation,
    Depth
}
