package hec.wqenginecore.geometry;

/**
 * The met station assigned to each subdomain, for each met data set.
 */
public interface MetAssignmentSet {

}
