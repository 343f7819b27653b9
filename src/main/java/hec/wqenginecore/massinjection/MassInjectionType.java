package hec.wqenginecore.massinjection;

/**
 * The kind of a mass injection.
 */
public enum MassInjectionType {

}
