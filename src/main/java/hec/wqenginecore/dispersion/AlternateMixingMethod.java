package hec.wqenginecore.dispersion;

/**
 * The reservoir's vertical mixing method when it is not taken from the density profile.
 */
public enum AlternateMixingMethod {
    STABILITY,
    WIND
}
