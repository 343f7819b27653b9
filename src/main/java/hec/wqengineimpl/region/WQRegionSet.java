package hec.wqengineimpl.region;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.RegionSet;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of one geometry, in the order they were added.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQRegionSet implements RegionSet {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQRegionSet.class);
        }
    }

    private static final int DEFAULT_REGION_ID = 0;

    private int _geometryId;
    private List<WQRegion> _regions = new ArrayList<>();

    public int getGeometryId() {
        return _geometryId;
    }

    public void setGeometryId(int geometryId) {
        _geometryId = geometryId;
    }

    @Override
    public List<WQRegion> getRegions() {
        return _regions;
    }

    public void setRegions(List<WQRegion> regions) {
        _regions = regions;
    }

    // The first region with that id, or null.
    @Override
    public WQRegion getRegion(int id) {
        return _regions.stream().filter(r -> r.getId() == id).findFirst().orElse(null);
    }

    public void addRegion(WQRegion region) {
        _regions.add(region);
    }

    // True when any region holds the ref.
    public boolean contains(SubDomainRef subDomainRef) {
        return _regions.stream().anyMatch(r -> r.getElements().contains(subDomainRef));
    }

    // Removes the ref from every region.
    public void remove(SubDomainRef subDomainRef) {
        for (WQRegion region : _regions) {
            region.remove(subDomainRef);
        }
    }

    /**
     * Region 0, "Default", which is made and added the first time it is asked for.
     */
    @JsonIgnore
    public WQRegion getDefaultRegion() {
        WQRegion region = getRegion(DEFAULT_REGION_ID);
        if (region == null) {
            region = new WQRegion(DEFAULT_REGION_ID, "Default");
            addRegion(region);
        }
        return region;
    }
}
