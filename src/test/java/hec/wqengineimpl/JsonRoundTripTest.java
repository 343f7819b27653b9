/*
 * Checks that the engine's data sets and geometry survive a JSON write and read through
 * WQObjectMapper. Each object is written, read back as its declared class and written again, and
 * the two JSON strings must match. The first test builds the shared network with a region, a met
 * station assignment and reach flows. It then reads back the geometry and the constituent,
 * parameter, boundary condition, initial condition, dispersion, mass injection and met station
 * sets, and checks that lookups by ref answer as the originals did. The second test checks the
 * error messages for an unknown type id on read and for a class with no registered type id on
 * write.
 */
package hec.wqengineimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;

import hec.io.Identifier;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.WQObjectMapper;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqengineimpl.boundaryconditions.WQBoundaryCondition;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;
import hec.wqengineimpl.dispersion.WQReservoirDispersionSettings;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomainBoundary;
import hec.wqengineimpl.geometry.WQGeoSubDomainJunction;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.geometry.WQRegionRef;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.initialCondition.WQInitialCondition;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionConstituentData;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSiteData;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;
import hec.wqengineimpl.metstation.WQMetVariable;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;
import hec.wqengineimpl.region.WQRegion;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class JsonRoundTripTest {

    /**
     * One mapper serves both tests; JUnit 5 by default makes a new test instance, and so a new
     * mapper, for each test method.
     */
    private final WQObjectMapper mapper = new WQObjectMapper();

    // Writes the value, reads it back and checks that the read object writes the same JSON.
    private <T> T roundTrip(Object value, Class<T> type) throws Exception {
        // Comparing JSON strings needs no equals method on the types, but it cannot see state that
        // is never written, which is why the tests also assert behaviour through lookups.
        String json = mapper.writeValueAsString(value);
        T read = mapper.readValue(json, type);
        // The simple class name is the failure message, so a mismatch names the type that did not
        // read back the same.
        assertEquals(json, mapper.writeValueAsString(read), type.getSimpleName());
        return read;
    }

    /**
     * Refs taken from the original geometry are used against the read copy, so every lookup below
     * shows that a ref made before writing still finds the matching object after reading.
     */
    @Test
    void everySetAndTheGeometryReadBackAndActTheSame() throws Exception {
        WQGeometry geo = TestNetwork.build();
        WQSubDomainRef upperRef = geo.getSubDomain(1).getRef();
        WQRegion north = new WQRegion(1, "North");
        north.add(upperRef);
        geo.getRegionSet().addRegion(north);
        // Station 9 is stored for key 5 and the Upper ref; the read geometry must return 9 for the
        // same pair.
        geo.getMetAssignmentSet().setMetStationId(5, upperRef, 9);
        WQRegionRef northRef = geo.buildRef(north);
        WQSubDomainBoundaryRef inflowRef = geo.buildRef(geo.getBoundary(0));
        SubDomainRef lakeRef = geo.getSubDomain(3).getRef();
        // Hydro is initialised before the six flows are set on Upper's reach hydro;
        // getFlowForRouting is later compared between the original and the read copy.
        geo.initHydro();
        geo.getSubDomain(1).getReachHydro().setFlows(new double[] {5, 6, 7, 8, 9, 10});

        WQGeometry readGeo = roundTrip(geo, WQGeometry.class);
        // Every read subdomain, boundary and junction must point back to the read geometry itself,
        // not to the original, so these back links are rebuilt on read.
        for (SubDomain sd : readGeo.getSubDomainList()) {
            assertSame(readGeo, ((WQGeoSubDomain) sd).getGeometry());
        }
        for (SubDomainBoundary b : readGeo.getBoundariesList()) {
            assertSame(readGeo, ((WQGeoSubDomainBoundary) b).getGeometry());
        }
        for (SubDomainJunction j : readGeo.getJunctionsList()) {
            assertSame(readGeo, ((WQGeoSubDomainJunction) j).getGeometry());
        }
        // The extent lists subdomains in the order of the subdomain list: Upper, Lower, Lake.
        assertEquals(List.of("Upper", "Lower", "Lake"),
                readGeo.getSubDomainsInExtent().stream().map(SubDomain::getName).toList());
        assertSame(readGeo.getSubDomain(1), readGeo.getSubDomain(upperRef));
        assertSame(readGeo.getBoundary(0), readGeo.getBoundary(inflowRef));
        WQRegion readNorth = (WQRegion) northRef.getRegion(readGeo.getRegionSet());
        assertTrue(readNorth.getElements().contains(upperRef));
        assertEquals(9, readGeo.getMetAssignmentSet().getMetStationId(5, upperRef));
        assertArrayEquals(geo.getSubDomain(1).getFlowForRouting(), readGeo.getSubDomain(1).getFlowForRouting());
        // The same edit is made on both geometries: without Lake, J40 at Lake's downstream end
        // drops out and J10, J20 and J30 remain, so extent handling acts the same after reading.
        for (WQGeometry g : List.of(geo, readGeo)) {
            g.getGeometryExtent().remove(lakeRef);
            g.updateBoundariesForExtent();
            assertEquals(List.of("J10", "J20", "J30"),
                    g.getWQJunctionsInExtent().stream().map(SubDomainJunction::getName).toList());
        }

        WQConstituentSet constits = new WQConstituentSet("C", "constituents");
        constits.addConstituent(new WQConstituent(1, "WT", "Water Temperature", "deg C", "Temperature"));
        assertEquals("Water Temperature",
                roundTrip(constits, WQConstituentSet.class).getConstituent(1).getDisplayName());

        WQParameterSet params = new WQParameterSet("P", "parameters");
        params.addParameterId(1);
        WQParameterSetting wide = new WQParameterSetting(1);
        wide.setValue(2.0);
        params.addParameterSetting(wide);
        WQParameterSetting regional = new WQParameterSetting(1);
        regional.setValue(3.0);
        // Parameter 1 is set to 2.0 with no region and to 3.0 for North; the read set must return
        // the regional 3.0 for northRef.
        params.addParameterSetting(northRef, regional);
        WQParameterOptionSetting option = new WQParameterOptionSetting(4);
        option.setOption(2);
        params.addParameterOptionSetting(northRef, option);
        // Setting the ids from their own getter must leave exactly {1}, as the read-back assertion
        // expects.
        params.setParameterIds(params.getParameterIds());
        WQParameterSet readParams = roundTrip(params, WQParameterSet.class);
        assertEquals(Set.of(1), readParams.getParameterIds());
        assertEquals(3.0, readParams.getParameterSetting(1, northRef).getValue());
        assertEquals(2, readParams.getParameterOptionSetting(4, northRef).getOption());
        // A parameter given no group is written, read and copied all the same.
        new WQParameter(roundTrip(new WQParameter(7), WQParameter.class));

        // One ConstantData instance is both the only listed data source and the selected one;
        // after reading, the selected source must still be a ConstantData holding 12.5.
        ConstantData constant = new ConstantData();
        constant.setConstantValue(12.5);
        WQBoundaryCondition bc = new WQBoundaryCondition(1, inflowRef);
        bc.setDataSources(new ArrayList<>(List.of(constant)));
        bc.setSelectedDataSource(constant);
        WQBoundaryConditionSet bcs = new WQBoundaryConditionSet();
        bcs.setName("B");
        bcs.setBoundaryConditions(new ArrayList<>(List.of(bc)));
        // The geometry reference is written as an Identifier and read back with its name "geo7".
        bcs.setGeometryReference(new Identifier("geo7"));
        WQBoundaryConditionSet readBcs = roundTrip(bcs, WQBoundaryConditionSet.class);
        assertEquals("geo7", readBcs.getGeometryIdentifier().getName());
        assertEquals(12.5, ((ConstantData) readBcs.getBoundaryCondition(1, inflowRef).getSelectedDataSource())
                .getConstantValue());

        WQInitialConditionSet ics = new WQInitialConditionSet();
        WQInitialCondition ic = new WQInitialCondition(1);
        ic.setOverride(15.0);
        // The subdomain condition is keyed by ref, the value 5.0 and constituent 1, the boundary
        // condition by boundary ref and constituent only; each must return its own override after
        // reading.
        ics.addCondition(lakeRef, 5.0, ic);
        WQInitialCondition bic = new WQInitialCondition(1);
        bic.setOverride(11.0);
        ics.addCondition(inflowRef, bic);
        WQInitialConditionSet readIcs = roundTrip(ics, WQInitialConditionSet.class);
        assertEquals(15.0, readIcs.getCondition(lakeRef, 5.0, 1).getOverride());
        assertEquals(11.0, readIcs.getCondition(inflowRef, 1).getOverride());

        WQDispersionCoefSettings disp = new WQDispersionCoefSettings("D", "dispersion");
        disp.setReservoirSettings(lakeRef, new WQReservoirDispersionSettings(2));
        WQDispersionCoefSettings readDisp = roundTrip(disp, WQDispersionCoefSettings.class);
        assertEquals(disp.getReservoirSettings(lakeRef).getStabilityData().getEcrit(),
                readDisp.getReservoirSettings(lakeRef).getStabilityData().getEcrit());

        WQMassInjectionSite site = new WQMassInjectionSite("S", "site");
        site.setId(2);
        site.setStreamStation("Upper", 150.0);
        assertEquals(150.0, roundTrip(site, WQMassInjectionSite.class).getStreamStation());
        WQMassInjectionSet mis = new WQMassInjectionSet("M", "injections");
        mis.addMassInjectionSite(site);
        // Adding the site creates its site data, which is then filled in place; the read set is
        // queried with the original site object.
        WQMassInjectionSiteData siteData = (WQMassInjectionSiteData) mis.getMassInjectionSiteData(site);
        siteData.setSubDomainRef(lakeRef);
        siteData.setConstituentIds(List.of(1));
        WQMassInjectionConstituentData cd = new WQMassInjectionConstituentData();
        cd.setDataSources(new ArrayList<>(List.of(constant)));
        cd.setSelectedDataSource(constant);
        siteData.addMassInjectionConstituentData(1, cd);
        WQMassInjectionSiteData readSiteData = (WQMassInjectionSiteData) roundTrip(mis, WQMassInjectionSet.class)
                .getMassInjectionSiteData(site);
        assertEquals(lakeRef, readSiteData.getSubDomainRef());
        assertNotNull(readSiteData.getMassInjectionConstituentData(1).getSelectedDataSource());

        // Every variable is switched to the constant source with value 1.0, then the variable at
        // index 4 to Lat-Long; after reading, index 0 must still hold 1.0.
        WQMetStation station = new WQMetStation(9, "Airport");
        for (MetVariable v : station.getVariables()) {
            ((WQMetVariable) v).setSelectedDataSourcename("Constant Value");
            ((ConstantData) v.getSelectedData()).setConstantValue(1.0);
        }
        ((WQMetVariable) station.getVariables().get(4)).setSelectedDataSourcename("Lat-Long");
        WQMetStationSet mets = new WQMetStationSet("Met", "stations", List.of(station));
        List<MetVariable> readVars = roundTrip(mets, WQMetStationSet.class).getStations().get(0).getVariables();
        assertEquals(1.0, ((ConstantData) readVars.get(0).getSelectedData()).getConstantValue());
        ((ShortWaveRadiation) readVars.get(4)).setLatitude(44.1);
        // A latitude set on the read ShortWaveRadiation must show on its selected LatLongData, so
        // the read variable and its data stay linked.
        assertEquals(44.1, ((LatLongData) readVars.get(4).getSelectedData()).getLatitude());
    }

    @Test
    void anUnknownTypeIdOrUnregisteredClassFailsNamingIt() {
        JsonMappingException e = assertThrows(JsonMappingException.class,
                () -> mapper.readValue("{\"@type\":\"NoSuchType\"}", WQConstituentSet.class));
        assertTrue(e.getMessage().contains("'NoSuchType'"), e.getMessage());
        // As the first anonymous class in this file, the subclass has the binary name
        // JsonRoundTripTest$1, which the message must begin with.
        e = assertThrows(JsonMappingException.class, () -> mapper.writeValueAsString(new WQConstituent() {}));
        assertTrue(e.getMessage().startsWith(
                "No JSON type id is registered for class hec.wqengineimpl.JsonRoundTripTest$1"), e.getMessage());
    }
}
