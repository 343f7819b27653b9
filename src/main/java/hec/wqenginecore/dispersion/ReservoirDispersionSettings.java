package hec.wqenginecore.dispersion;

/**
 * The vertical mixing settings of one reservoir.
 */
public interface ReservoirDispersionSettings {
    AlternateMixingMethod getAlternateMixingMethod();

    StabilityDispersionData getStabilityData();

    WindDispersionData getWindData();
}
