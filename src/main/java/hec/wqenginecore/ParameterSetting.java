package hec.wqenginecore;

/**
 * The value given to one parameter.
 */
public interface ParameterSetting {
    Double getValue();
}
