package hec.wqenginecore.massinjection;

/**
 * A place where mass is injected.
 */
public interface MassInjectionSite {
    int getId();

    String getName();
}
