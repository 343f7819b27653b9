/*
 * Holds the boundary conditions of one simulation, each pairing a constituent id with a subdomain
 * boundary ref, and answers lookups by boundary, by constituent or by both. The lookups filter the
 * shared list on each call, so results reflect any later add or remove. Geometry queries for
 * inflow boundaries and downstream subdomain names pass straight through to a supplied WQGeometry.
 * checkConsistency walks the geometry's inflow boundaries against the advected constituents and
 * gathers error messages about each selected data source.
 */
package hec.wqengineimpl.boundaryconditions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.io.Identifier;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqengineimpl.geometry.WQGeometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQBoundaryConditionSet implements BoundaryConditionSet {
    public static class Resolver extends TypeResolver.BaseRegistration{
        public Resolver() {
            super(WQBoundaryConditionSet.class);
        }
    }
    public Identifier getGeometryIdentifier() {
        return _geometryReference;
    }

    /**
     * The setter is bound to the JSON property "geometryIdentifier" so it pairs with
     * getGeometryIdentifier in serialized form despite its different name.
     */
    @JsonSetter("geometryIdentifier")
    public void setGeometryReference(Identifier geometryProxyIdentifier) {
        _geometryReference = geometryProxyIdentifier;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getDescription() {
        return _description;
    }

    @JsonIgnore
    public Set<Integer> getConstituentIds() {
        // Collected into a set, so a constituent with conditions at several boundaries appears
        // once.
        return _boundaryConditions.stream().map(bc -> bc.getConstituentId()).collect(Collectors.toSet());
    }

    public void setBoundaryConditions(List<BoundaryCondition> boundaryConditions)
    {
        // Stores the given list itself, so later addBoundaryConditions and
        // removeBoundaryConditions change the caller's list too.
        _boundaryConditions = boundaryConditions;
    }

    public Collection<BoundaryCondition> getBoundaryConditions(SubDomainBoundaryRef boundaryRef){
        List<BoundaryCondition> retval;
        // A null or empty list yields an immutable empty list; otherwise a new list is built on
        // each call.
        if((_boundaryConditions == null) || (_boundaryConditions.isEmpty()))
        {
            retval = Collections.emptyList();
        }else {
            // Objects.equals lets a null boundaryRef match conditions whose ref is also null;
            // otherwise matching relies on the ref's equals.
            retval = _boundaryConditions.stream().filter(bc -> Objects.equals(boundaryRef, bc.getBoundaryRef()))
                    .collect(Collectors.toList());
        }
        return retval;
    }
    public Collection<BoundaryCondition> getBoundaryConditions(int constituentId) {
        List<BoundaryCondition> retval;
        if((_boundaryConditions==null) || (_boundaryConditions.isEmpty()))
        {
            retval = Collections.emptyList();
        }else
        {
            // The int arguments are boxed to Integer, so this compares values, not references.
            retval = _boundaryConditions.stream().filter(bc -> Objects.equals(constituentId, bc.getConstituentId()))
                    .collect(Collectors.toList());
        }
        return retval;
    }

    public BoundaryCondition getBoundaryCondition(int constitId, SubDomainBoundaryRef boundaryRef)
    {
        List<BoundaryCondition> retval;
        if((_boundaryConditions==null) || (_boundaryConditions.isEmpty()))
        {
            retval = Collections.emptyList();
        }else
        {
            retval = _boundaryConditions.stream().filter(bc -> Objects.equals(constitId, bc.getConstituentId()))
                                                 .filter(bc -> Objects.equals(boundaryRef, bc.getBoundaryRef()))
                                                 .collect(Collectors.toList());
        }
        // Only a single match counts: with no match, or two conditions for constituent 3 at the
        // same ref, the result is null.
        if(retval.size() == 1)
        {
            return retval.get(0);
        }
        return null;
    }

    @Override
    public BoundaryCondition getRiverInflowBoundaryCondition(Constituent constit, SubDomainBoundary sd) {
        List<BoundaryCondition> retval;
        if((_boundaryConditions==null) || (_boundaryConditions.isEmpty()))
        {
            retval = Collections.emptyList();
        }else {
            // Any other boundary type gives null even when a condition exists; sd is read only
            // when the list is non-empty.
            if((sd.getBoundaryType() == BoundaryType.RIVER_INFLOW) ||
                    (sd.getBoundaryType() == BoundaryType.RIVER_INFLOW_IN_NETWORK)) {
                int constituentId = constit.getId();
                SubDomainBoundaryRef boundaryRef = sd.getRef();
                // Matches on junction id alone rather than the full ref, so every condition of
                // this constituent must carry a non-null boundary ref.
                retval = _boundaryConditions.stream()
                        .filter(bc -> Objects.equals(constituentId, bc.getConstituentId()))
                        .filter(bc -> Objects.equals(boundaryRef.getJnctId(), bc.getBoundaryRef().getJnctId()))
                        .collect(Collectors.toList());
            }else
            {
                retval = Collections.emptyList();
            }
        }
        if(retval.size() == 1)
        {
            return retval.get(0);
        }
        return null;
    }


    /**
     * Tells Jackson to read and write each element as WQBoundaryCondition, since the interface
     * type alone cannot be instantiated.
     */
    @JsonDeserialize(contentAs=WQBoundaryCondition.class)
    @JsonSerialize(contentAs=WQBoundaryCondition.class)
    public Collection<BoundaryCondition> getBoundaryConditions() {
        return _boundaryConditions;
    }

    @JsonIgnore
    public List<SubDomainBoundary> getExternalBoundaries(WQGeometry wqGeo){
        // Only in-network inflows, river or reservoir, count as external here.
        Set<BoundaryType> types = EnumSet.of(BoundaryType.RIVER_INFLOW_IN_NETWORK,
                BoundaryType.RESERVOIR_INFLOW_IN_NETWORK);
        return wqGeo.getBoundaries(types);
    }

    private String getDownstreamSubDomainName(int boundaryId,WQGeometry wqGeo){
        String name = null;
        // Null when the geometry finds no downstream subdomain for the boundary id.
        SubDomain sd = wqGeo.getDownstreamSubDomain(boundaryId);
        if(sd != null)
        {
             name = sd.getName();
        }
        return name;
    }

    public Map<Integer,String> getDownstreamSubDomainNames(Collection<Integer> boundaryIds,WQGeometry wqGeo)
    {
        // LinkedHashMap keeps the iteration order of the geometry's map; each subdomain in that
        // map must be non-null, since its name is read directly.
        Map<Integer,String> retval = new LinkedHashMap<>();
        Map<Integer,SubDomain> boundaryIdToSubDomain = wqGeo.getDownstreamSubDomains(boundaryIds);
        for(Map.Entry<Integer,SubDomain> entry : boundaryIdToSubDomain.entrySet())
        {
           retval.put(entry.getKey(),entry.getValue().getName());
        }
        return retval;
    }

    @JsonIgnore
    public List<SubDomainBoundary>  getLocalInflowBoundaries(WQGeometry wqGeo) {
        BoundaryType[] boundaryTypes = new BoundaryType[]{BoundaryType.LOCAL_INFLOW};
        return wqGeo.getBoundaries(Arrays.asList(boundaryTypes));
    }

    @Override
    @JsonIgnore
    public String toString(){
        // May return null when no name has been set.
        return getName();
    }

    public Collection<BoundaryCondition> getBoundaryConditions(SubDomainBoundary boundary){
        return getBoundaryConditions(boundary.getRef());
    }
    public Collection<BoundaryCondition> getBoundaryConditions(Constituent constit){
        Collection<BoundaryCondition> retval = Collections.emptyList();
        // A null constituent gives an empty collection instead of a failure.
        if(constit!=null) {
            retval = getBoundaryConditions(constit.getId());
        }
        return retval;
    }

    public BoundaryCondition getBoundaryCondition(Constituent constit, SubDomainBoundary boundary) {
        // Both arguments must be non-null; the lookup follows the exactly-one-match rule of the
        // id-and-ref overload.
        return getBoundaryCondition(constit.getId(),boundary.getRef());
    }

    public void addBoundaryConditions(Collection<BoundaryCondition> boundaryConditions) {
        // Works on a fresh instance because the field starts as an ArrayList; duplicates are kept,
        // which later makes the single-condition lookups return null.
        _boundaryConditions.addAll(boundaryConditions);
    }

    public void removeBoundaryConditions(Collection<BoundaryCondition> boundaryConditions) {
        _boundaryConditions.removeAll(boundaryConditions);
    }

    public WQConsistencyCheck checkConsistency(Geometry geo, ConstituentSet constitSet) {
        String datasetName = "Water Quality Boundary Condition Set: " + getName();
        WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);
        List<SubDomainBoundary> sdBounds = geo.getBoundariesInExtent();
        Collection<Constituent> constitList = constitSet.getConstituentList();
        // Every problem is added to the report and the loop keeps going, so one call lists all
        // errors rather than stopping at the first.
        for (SubDomainBoundary sdBound : sdBounds) {
            if (sdBound.isInflow()) {
                for (Constituent constit : constitList) {
                    // Non-advected constituents, and advected ones with no unique condition at
                    // this boundary, are skipped without a message.
                    if (!constit.getIsAdvected()) continue;
                    BoundaryCondition bc = getBoundaryCondition(constit, sdBound);
                    if (bc == null) continue;
                    Data dataSrc = bc.getSelectedDataSource();
                    if (dataSrc instanceof ConstantData) {
                        double val = ((ConstantData) dataSrc).getConstantValue();
                        //TODO check for script units?
                        if (val == Double.NEGATIVE_INFINITY) {
                            String errorMessage = "Subdomain Boundary: " + sdBound.getName() + " has no defined constant value boundary condition for constituent " + constit.getDisplayName();
                            consistencyCheck.addErrorMessage(errorMessage);

                         }else if (val < 0.0) {
                            String errorMessage = "Subdomain Boundary: " + sdBound.getName() + " has constant boundary condition value < 0.0 for constituent " + constit.getDisplayName();
                            consistencyCheck.addErrorMessage(errorMessage);
                        }

                    } else if (dataSrc instanceof DssData) {
                        DssData dssData = (DssData) dataSrc;
                        // Both the DSS file path and the record path are needed; either being null
                        // gives one message.
                        if (dssData.getDssFilePath() == null || dssData.getDssPath() == null) {
                            String errorMessage = "Subdomain Boundary: " + sdBound.getName() + " has no defined DSS file or path for constituent " + constit.getDisplayName();
                            consistencyCheck.addErrorMessage(errorMessage);
                        }

                    } else if (dataSrc instanceof ExcelData) {
                        String errorMessage = "Subdomain Boundary: " + sdBound.getName() + " uses Excel Data for constituent " + constit.getDisplayName() + " (not implemented)";
                        consistencyCheck.addErrorMessage(errorMessage);
                    } else if (dataSrc instanceof TableData) {
                        String errorMessage = "Subdomain Boundary: " + sdBound.getName() + " uses Table Data for constituent " + constit.getDisplayName() + " (not implemented)";
                        consistencyCheck.addErrorMessage(errorMessage);
                    }
                }
            }
        }
        return consistencyCheck;
    }


    private String _name;
    private String _description;
    /**
     * Initialised so a newly built set can take additions before any setter call.
     */
    private Collection<BoundaryCondition > _boundaryConditions = new ArrayList<>();//required, but it cannot be final to support deserialization.

    private Identifier _geometryReference = null;

}
