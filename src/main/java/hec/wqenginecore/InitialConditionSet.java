package hec.wqenginecore;

/**
 * The initial conditions of a simulation.
 */
public interface InitialConditionSet {

}
