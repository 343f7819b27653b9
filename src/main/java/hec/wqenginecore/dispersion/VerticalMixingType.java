package hec.wqenginecore.dispersion;

/**
 * How a reservoir's vertical mixing is computed.
 */
public enum VerticalMixingType {
    FROM_DENSITY_PROFILE,
    ALTERNATE_METHOD
}
