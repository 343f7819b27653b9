/*
 * Tests a mass injection set: registering sites, per-site constituent data and its sources, the
 * consistency check against geometry and constituents, merging one site's data into another's, and
 * site-id events. The site and source helpers build data through the set itself, so the set and
 * the local sites list grow together, and checkConsistency is passed that list. Error and warning
 * lists are compared whole and follow site order.
 */
package hec.wqengineimpl.massInjection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqenginecore.massinjection.MassInjectionReservoirType;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.geometry.WQGeometry;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WQMassInjectionSetTest {

    private static final WQConstituent WATER = new WQConstituent(1, "WaterTemp", "Water Temperature", "deg C", "Temperature");
    private static final WQConstituent SEDIMENT = new WQConstituent(2, "SedTemp", "Sediment Temperature", "deg C", "Temperature");
    /**
     * Only WATER is made active in the check test; SEDIMENT is then reported by name and OTHER by
     * its id 9.
     */
    private static final WQConstituent OTHER = new WQConstituent(9, "X", "X", "mg/l", "None");

    /**
     * JUnit makes a fresh test instance per method, so each test starts with an empty set and site
     * list.
     */
    private final WQMassInjectionSet set = new WQMassInjectionSet("MI", "");
    private final List<MassInjectionSite> sites = new ArrayList<>();

    /**
     * Registers the site with both the set and the local list, then fetches the set's data object
     * for it; a null ref leaves the site unplaced.
     */
    private WQMassInjectionSiteData site(int id, SubDomainRef ref) {
        WQMassInjectionSite site = new WQMassInjectionSite("S" + id, "");
        site.setId(id);
        sites.add(site);
        set.addMassInjectionSite(site);
        WQMassInjectionSiteData data = (WQMassInjectionSiteData) set.getMassInjectionSiteData(site);
        if (ref != null) {
            data.setSubDomainRef(ref);
        }
        return data;
    }

    /**
     * The constituent id is added first, and only then is the constituent's data object looked up
     * and given the source.
     */
    private static void source(WQMassInjectionSiteData data, Constituent c, Data src) {
        List<Integer> ids = new ArrayList<>(data.getConstituentIds());
        ids.add(c.getId());
        data.setConstituentIds(ids);
        ((WQMassInjectionConstituentData) data.getMassInjectionConstituentData(c)).setSelectedDataSource(src);
    }

    private static ConstantData constant(double v) {
        ConstantData c = new ConstantData();
        c.setConstantValue(v);
        return c;
    }

    // Sites in the extent, each with the documented message for its source.
    @Test
    void checkReportsSitesAndSources() {
        WQGeometry geo = TestNetwork.build();
        SubDomainRef upper = geo.getSubDomain(1).getRef();
        SubDomainRef lower = geo.getSubDomain(2).getRef();
        WQConstituentSet constits = new WQConstituentSet("C", "");
        constits.addConstituent(WATER);

        WQMassInjectionSiteData s1 = site(1, upper);
        source(s1, WATER, constant(5.0));
        source(s1, SEDIMENT, constant(5.0));
        source(s1, OTHER, constant(5.0));
        // S2 has a negative constant, S3 a constant never set, and S4 a DSS source with a file but
        // no path, each an error.
        source(site(2, lower), WATER, constant(-1.0));
        source(site(3, upper), WATER, new ConstantData());
        DssData dss = new DssData();
        dss.setDssFilePath("a.dss");
        source(site(4, lower), WATER, dss);
        WQMassInjectionSiteData atLake = site(5, geo.getSubDomain(3).getRef());
        // A reservoir site injected by elevation draws a warning quoting elevation 0.0.
        atLake.setMassInjectionReservoirType(MassInjectionReservoirType.Elevation);
        // S6 has no subdomain, which the check reports as not found in the geometry.
        site(6, null);

        WQConsistencyCheck check = set.checkConsistency(sites, geo, constits);
        assertEquals("Water Quality Mass Injection Set: MI", check.getDatasetName());
        assertEquals(List.of("Mass Injection: S2 has constant value < 0.0 for constituent Water Temperature",
                "Mass Injection: S3 has no defined constant value for constituent Water Temperature",
                "Mass Injection: S4 has no defined DSS file or path for constituent Water Temperature",
                "Mass Injection: S6 not found in WQ Geometry"), check.getErrorMessages());
        // S1 raises no error because WATER has 5.0; its two inactive constituents are only
        // warnings.
        assertEquals(List.of(
                "Mass Injection: S1 has data for Constituent: Sediment Temperature which is not in the active Constituent Set",
                "Mass Injection: S1 has data for Constituent: 9 which is not in the active Constituent Set",
                "Mass Injection: S5 is injected at Reservoir Elevation = 0.0"), check.getWarningMessages());

        // Outside the extent a site is only warned about; its data is not checked.
        geo.getGeometryExtent().remove(lower);
        // Only S2 is passed now, and being outside the extent its negative constant is not
        // reported.
        check = set.checkConsistency(sites.subList(1, 2), geo, constits);
        assertEquals(List.of(), check.getErrorMessages());
        assertEquals(List.of("Mass Injection: S2 in Subdomain: Lower is not within the active WQ Geometry extent"),
                check.getWarningMessages());

        // A null site list gives a single warning and no checks.
        assertEquals(List.of("Can only evaluate Mass Injection Set consistency from Simulation Module"),
                set.checkConsistency(null, geo, constits).getWarningMessages());
    }

    @Test
    void copyFromMergesIdsAndData() {
        // Tests merging: the target has WATER at 3.0; the source has WATER at 8.0 and SEDIMENT
        // from DSS.
        WQMassInjectionSiteData to = new WQMassInjectionSiteData();
        source(to, WATER, constant(3.0));
        MassInjectionConstituentData toWater = to.getMassInjectionConstituentData(1);
        WQMassInjectionSiteData from = new WQMassInjectionSiteData();
        source(from, WATER, constant(8.0));
        DssData dss = new DssData();
        dss.setDssFilePath("a.dss");
        dss.setDssPath("/A/B/C//1HOUR/F/");
        source(from, SEDIMENT, dss);

        to.copyFrom(from, List.of(WATER, SEDIMENT));
        // Feeding the setters their own getters must not lose the merged data.
        to.setConstituentIds(to.getConstituentIds());
        to.setConstituentData(to.getConstituentData());
        assertEquals(Set.of(1, 2), to.getConstituentIds());
        // WATER's existing object is kept and updated in place to 8.0, while SEDIMENT gets a new
        // DSS object with the same path, also listed among its data sources.
        assertSame(toWater, to.getMassInjectionConstituentData(1));
        assertEquals(8.0, ((ConstantData) toWater.getSelectedDataSource()).getConstantValue());
        DssData copied = (DssData) to.getMassInjectionConstituentData(2).getSelectedDataSource();
        assertNotSame(dss, copied);
        assertEquals("/A/B/C//1HOUR/F/", copied.getDssPath());
        assertTrue(to.getConstituentData().get(2).getDataSources().contains(copied));
    }

    @Test
    void addingSiteIdFiresEventAndHasAgrees() {
        List<PropertyChangeEvent> events = new ArrayList<>();
        set.addPropertyChangeListener(events::add);
        // The duplicate add fires no second event.
        set.addMassInjectionSiteId(5);
        set.addMassInjectionSiteId(5);
        assertEquals(1, events.size());
        assertEquals("siteadded", events.get(0).getPropertyName());
        assertEquals(5, events.get(0).getNewValue());
        assertTrue(set.has(5));
        assertTrue(set.hasMassInjectionSite(5));
        assertFalse(set.has(6));
    }
}
