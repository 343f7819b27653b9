package hec.wqenginecore.dispersion;

/**
 * The dispersion coefficients of the reaches.
 */
public interface ReachDispersionSettings {

}
