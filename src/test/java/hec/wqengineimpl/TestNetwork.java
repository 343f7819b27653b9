package hec.wqengineimpl;

import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomainJunction;
import hec.wqengineimpl.geometry.WQGeometry;

import java.util.List;

/**
 * The network the tests share, built as a caller builds one: reach 1 "Upper" (elements 10 to 20)
 * joins reach 2 "Lower" (20 to 30), which flows into reservoir 3 "Lake" (30 to 40). Boundaries and
 * junctions are made and joined, and every subdomain is in the extent.
 */
public final class TestNetwork {

    private TestNetwork() {
    }

    public static WQGeometry build() {
        WQGeometry geo = new WQGeometry(7);
        WQGeoSubDomain upper = new WQGeoSubDomain(1, "Upper", geo, 100);
        upper.createDefaultReach(1000.0, 250.0);
        upper.addUpstreamElemId(10);
        upper.addDownstreamElemId(20);
        WQGeoSubDomain lower = new WQGeoSubDomain(2, "Lower", geo, 101);
        lower.createDefaultReach(900.0, 300.0);
        lower.addUpstreamElemId(20);
        lower.addDownstreamElemId(30);
        WQGeoSubDomain lake = new WQGeoSubDomain(3, "Lake", geo, 102);
        lake.discretizeReservoir(5.0, 20.0);
        lake.addUpstreamElemId(30);
        lake.addDownstreamElemId(40);
        geo.setSubDomainList(List.of(upper, lower, lake));
        geo.createBoundaries();
        geo.associateBoundaries();
        geo.setSubDomainJnctList(List.of(new WQGeoSubDomainJunction(geo, 0, "J10", 10),
                new WQGeoSubDomainJunction(geo, 1, "J20", 20), new WQGeoSubDomainJunction(geo, 2, "J30", 30),
                new WQGeoSubDomainJunction(geo, 3, "J40", 40)));
        geo.associateJncts();
        for (WQGeoSubDomain subdom : List.of(upper, lower, lake)) {
            geo.getGeometryExtent().add(subdom.getRef());
        }
        return geo;
    }
}
