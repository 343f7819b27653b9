package hec.wqenginecore;

import java.util.List;

/**
 * The regions of a geometry.
 */
public interface RegionSet {
    /**
     * The region with that id, or null when there is none.
     */
    Region getRegion(int id);

    List<? extends Region> getRegions();
}
