package hec.wqenginecore.geometry;

import java.util.List;

/**
 * A reach or reservoir of the geometry.
 */
public interface SubDomain {
    int getElementId();

    int getId();

    SubDomainType getType();

    List<Integer> getUpstreamElemIds();

    List<Integer> getDownstreamElemIds();

    String getName();

    SubDomainRef getRef();
}
