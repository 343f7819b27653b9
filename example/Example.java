/*
 * Builds a small river network of two reaches and a reservoir, then builds the data sets a
 * temperature run needs: constituents, met stations, parameters, boundary conditions and initial
 * conditions. Each later set points back into the geometry by subdomain reference or boundary
 * reference, so the geometry is finished first. Each set's consistency check is run and its errors
 * and warnings are printed. Last, the geometry is written to JSON with WQObjectMapper and read
 * back into a new object, and that object's counts are printed.
 */
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.jackson.WQObjectMapper;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.WQParameterOptionSetting;
import hec.wqengineimpl.WQParameterSet;
import hec.wqengineimpl.WQParameterSetting;
import hec.wqengineimpl.boundaryconditions.WQBoundaryCondition;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomainBoundary;
import hec.wqengineimpl.geometry.WQGeoSubDomainJunction;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.initialCondition.WQInitialCondition;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.List;

/**
 * A caller's use of the library: build a small network and the data sets of a water temperature
 * run, check each one, then save the geometry as JSON and read it back.
 */
public class Example {

    /**
     * Declares Exception because JSON writing and reading, and the checks, can throw.
     */
    public static void main(String[] args) throws Exception {
        // Two reaches joined at element 20, flowing into a reservoir at element 30.
        WQGeometry geo = new WQGeometry(1);
        // Upper Reach runs from element 10 to element 20, and Lower Reach starts at element 20.
        // This shared element 20 is what links the two.
        WQGeoSubDomain upper = subDomain(geo, 1, "Upper Reach", 10, 20);
        upper.createDefaultReach(2000.0, 500.0);
        WQGeoSubDomain lower = subDomain(geo, 2, "Lower Reach", 20, 30);
        lower.createDefaultReach(1500.0, 500.0);
        WQGeoSubDomain lake = subDomain(geo, 3, "Lake", 30, 40);
        // The lake is discretized instead of given a default reach.
        lake.discretizeReservoir(2.0, 10.0);
        geo.setSubDomainList(List.of(upper, lower, lake));
        geo.createBoundaries();
        geo.associateBoundaries();
        // The junction element ids 10, 20, 30 and 40 match the upstream and downstream ends given
        // to the three subdomains.
        geo.setSubDomainJnctList(List.of(new WQGeoSubDomainJunction(geo, 0, "Headwater", 10),
                new WQGeoSubDomainJunction(geo, 1, "Confluence", 20), new WQGeoSubDomainJunction(geo, 2, "Inlet", 30),
                new WQGeoSubDomainJunction(geo, 3, "Dam", 40)));
        geo.associateJncts();
        for (WQGeoSubDomain subdom : List.of(upper, lower, lake)) {
            // Each of the three subdomains is added to the extent, so all of them take part in the
            // simulation.
            geo.getGeometryExtent().add(subdom.getRef());
        }

        WQConstituentSet constituents = new WQConstituentSet("Temperature run", "");
        // From the Temperature library's constituent set, only the constituent with id 1 is kept.
        new WQLibraryRegistryImpl().getLibrary("Temperature").listConstituents().stream()
                .filter(c -> c.getId() == 1).forEach(constituents::addConstituent);

        // One station, every variable a constant, assigned to each subdomain.
        WQMetStation station = new WQMetStation(1, "Airport");
        // The six values go to the station's first six variables by position, so the station must
        // offer at least six variables or get(i) throws.
        double[] values = {20.0, 1013.0, 0.5, 60.0, 300.0, 2.0};
        for (int i = 0; i < values.length; i++) {
            WQMetVariable variable = (WQMetVariable) station.getVariables().get(i);
            // The name matches ConstantData.getName(), which the cast on the next line relies on.
            variable.setSelectedDataSourcename("Constant Value");
            ((ConstantData) variable.getSelectedData()).setConstantValue(values[i]);
        }
        WQMetStationSet met = new WQMetStationSet("Met", "", List.of(station));
        // The id is set here because the next loop uses it as the key of each met assignment.
        met.setId(1);
        for (WQGeoSubDomain subdom : List.of(upper, lower, lake)) {
            geo.getMetAssignmentSet().setMetStationId(met.getId(), subdom.getRef(), station.getId());
        }

        WQParameterSet parameters = new WQParameterSet("Parameters", "");
        // Parameter settings 1 and 2 each get the value 0.5.
        for (int id : new int[] {1, 2}) {
            WQParameterSetting setting = new WQParameterSetting(id);
            setting.setValue(0.5);
            parameters.addParameterSetting(setting);
        }
        // Option 1 is set to choice number 1.
        WQParameterOptionSetting option = new WQParameterOptionSetting(1);
        option.setOption(1);
        parameters.addParameterOptionSetting(option);

        // A constant 12 deg C at the network's inflow.
        WQBoundaryConditionSet boundaryConditions = new WQBoundaryConditionSet();
        boundaryConditions.setName("Inflow temperature");
        // The boundary at index 0 is read only after createBoundaries has run.
        WQGeoSubDomainBoundary inflow = geo.getBoundary(0);
        ConstantData inflowTemp = new ConstantData();
        inflowTemp.setConstantValue(12.0);
        // The constituent id 1 matches the only constituent kept in the constituent set.
        WQBoundaryCondition inflowCondition = new WQBoundaryCondition(1, geo.buildRef(inflow));
        inflowCondition.setSelectedDataSource(inflowTemp);
        boundaryConditions.addBoundaryConditions(List.of(inflowCondition));

        WQInitialConditionSet initialConditions = new WQInitialConditionSet();
        initialConditions.setName("Initial temperature");
        // This is the initial condition of constituent 1, with a user value of 10.0.
        WQInitialCondition lakeTemp = new WQInitialCondition(1);
        lakeTemp.setOverride(10.0);
        initialConditions.addCondition(lake.getRef(), 0.0, lakeTemp);

        // Each of the six checks returns its own WQConsistencyCheck, and the loop reports them in
        // this order. Some arguments are null or false.
        for (WQConsistencyCheck check : List.of(constituents.checkConsistency(met), parameters.checkConsistency(geo,
                constituents), met.checkConsistency(), geo.checkConsistency(null, met),
                boundaryConditions.checkConsistency(geo, constituents),
                initialConditions.checkConsistency(geo, constituents, false, boundaryConditions, null, null))) {
            // A check prints its name and counts, then each error and warning in the order it was
            // added.
            System.out.println(check.getDatasetName() + ": " + check.getErrorMessages().size() + " errors, "
                    + check.getWarningMessages().size() + " warnings");
            check.getErrorMessages().forEach(m -> System.out.println("  error: " + m));
            check.getWarningMessages().forEach(m -> System.out.println("  warning: " + m));
        }

        WQObjectMapper mapper = new WQObjectMapper();
        String json = mapper.writeValueAsString(geo);
        // The read-back geometry is a separate object, so its subdomain and boundary counts show
        // what survived the round trip.
        WQGeometry read = mapper.readValue(json, WQGeometry.class);
        System.out.println("Geometry read back from " + json.length() + " characters of JSON: "
                + read.getSubDomainList().size() + " subdomains, " + read.getBoundariesList().size() + " boundaries");
    }

    /**
     * The fourth constructor argument is 100 plus the id. For example, ids 1, 2 and 3 give 101,
     * 102 and 103.
     */
    private static WQGeoSubDomain subDomain(WQGeometry geo, int id, String name, int upstreamElem, int downstreamElem) {
        WQGeoSubDomain subdom = new WQGeoSubDomain(id, name, geo, 100 + id);
        subdom.addUpstreamElemId(upstreamElem);
        subdom.addDownstreamElemId(downstreamElem);
        return subdom;
    }
}
