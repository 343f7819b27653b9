package hec.wqenginecore;

/**
 * The values of the parameters and parameter options of a simulation.
 */
public interface ParameterSet {
    ParameterOptionSetting getParameterOptionSetting(int parameterOptionId);
}
