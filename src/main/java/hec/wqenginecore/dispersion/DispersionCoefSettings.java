package hec.wqenginecore.dispersion;

import hec.wqenginecore.geometry.SubDomainRef;

/**
 * The dispersion coefficients of reaches and reservoirs.
 */
public interface DispersionCoefSettings {
    ReservoirDispersionSettings getReservoirSettings(SubDomainRef ref);

    ReachDispersionSettings getReachSettings();
}
