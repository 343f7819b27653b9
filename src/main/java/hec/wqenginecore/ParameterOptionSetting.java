package hec.wqenginecore;

/**
 * The choice made for one parameter option.
 */
public interface ParameterOptionSetting {
    Integer getOption();
}
