package hec.wqenginecore;

/**
 * A named group of subdomains of a geometry.
 */
public interface Region {
    int getId();

    String getName();
}
