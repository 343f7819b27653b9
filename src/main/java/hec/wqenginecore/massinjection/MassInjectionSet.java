package hec.wqenginecore.massinjection;

/**
 * The mass injection sites and their data for a simulation.
 */
public interface MassInjectionSet {

}
