package hec.wqenginecore;

/**
 * How values are interpolated between known points.
 */
public enum InterpolationType {
    LINEAR,
    ONEWAYFORWARD,
    LAPLACE
}
