package hec.wqenginecore.geometry;

/**
 * A boundary of a subdomain: the link between two subdomains, or an end of the network.
 */
public interface SubDomainBoundary {
    String getName();

    boolean getInExtent();

    int getId();

    int getUpstreamSubDomainId();

    int getDownstreamSubDomainId();

    BoundaryType getBoundaryType();

    int getJnctId();

    boolean atTopOfReach();

    boolean isLocal();

    boolean isInflow();

    SubDomainBoundaryRef getRef();
}
