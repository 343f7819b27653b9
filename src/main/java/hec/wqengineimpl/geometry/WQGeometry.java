/*
 * Models a water-quality network of sub-domains (reaches and reservoirs), the boundaries between
 * them and the junctions they meet at, and answers topology and extent queries over it.
 * createBoundaries derives boundaries by matching each sub-domain's downstream element ids against
 * other sub-domains' upstream element ids. associateBoundaries then uses those boundaries to
 * register flow-face boundary indices on each sub-domain, and associateJncts attaches each
 * boundary to the junction with its junction id, so both depend on the boundary list being filled
 * first. The extent is a lazily built inner view over the region set; sub-domain queries filter
 * through it, while boundary queries read each boundary's in-extent flag, which
 * updateBoundariesForExtent clears or retypes. An optional steady-flow table, loaded from a file,
 * supplies cross-section area and top width in units chosen by the unit system.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.wqenginecore.Extent;
import hec.wqenginecore.Region;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.flowtable.FlowTable;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * WQGeometry class
 */
@JsonAutoDetect (fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver ( TypeResolver.class )
public class WQGeometry implements Geometry{

    
    /**
     *  WQGeometry resolver class
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQGeometry.class);
        }
    }

    // Also stamped into the region set in the constructor and into every ref that buildRef
    // creates, so refs name the geometry they came from.
    private final int _id;
    // Jackson's forward side of a parent/child link: the list is serialized here, and the
    // children's matching back references to this geometry are restored on read instead of being
    // written.
    @JsonManagedReference
    protected List<WQGeoSubDomain>_subDomainList;
    @JsonManagedReference
    protected List<WQGeoSubDomainBoundary>_subDomainBoundaryList;
    @JsonManagedReference
    protected List<WQGeoSubDomainJunction> _subDomainJnctList;
    // Not serialized; it is filled only by loadFlowTable, so it is null after deserialization
    // until that method runs again.
    @JsonIgnore
    private FlowTable _flowTable;
    // Set by loadFlowTable from the unit system and passed to the flow table as the target units
    // for area lookups.
    private Units _areaUnits;
    private Units _topWidthUnits;
    // Backs the extent: every WQGeometryExtent call reads this field at call time, so replacing
    // the set through setRegionSet also changes the extent.
    private WQRegionSet _regionSet = new WQRegionSet();
    private WQMetAssignmentSet _metAssignmentSet = new WQMetAssignmentSet();
    
    // Created on first use by getGeometryExtent and never serialized.
    @JsonIgnore
    private Extent _extent = null;

    // Jackson builds the object through this creator from the id alone; the lists are created
    // empty here because the list setters clear and refill them in place and would fail on a null
    // list.
    @JsonCreator
        public WQGeometry(@JsonProperty("id") int id) {
            
            _subDomainList = new ArrayList<WQGeoSubDomain>();
            _subDomainBoundaryList = new ArrayList<WQGeoSubDomainBoundary>();
            _subDomainJnctList = new ArrayList<WQGeoSubDomainJunction>();
            _id = id;
            // The region set is tagged with the id only here; setRegionSet stores a given set as
            // it is, without tagging it.
            _regionSet.setGeometryId(id);
        }

    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getId()
     */
    @Override
    public int getId() {
        return _id;
    }


    @Override
    public WQRegionSet getRegionSet() {
        return _regionSet;
    }

    public void setRegionSet(WQRegionSet regionSet) {
        _regionSet = regionSet;
    }

    @Override
    public WQMetAssignmentSet getMetAssignmentSet() {
        return _metAssignmentSet;
    }
    
    @Deprecated
    @JsonIgnore
    public WQMetAssignmentSet getMetAssigmentSet() {
        return null;
    }
    
    // Forwards to setMetAssignmentSet, so a null argument is replaced by an empty set there as
    // well.
    @Deprecated
    public void setMetAssigmentSet(WQMetAssignmentSet metAssignmentSet) {
        setMetAssignmentSet(metAssignmentSet);
    }

    // This setter never stores null: a null argument becomes a fresh empty assignment set.
    public void setMetAssignmentSet(WQMetAssignmentSet metAssignmentSet) {
        if ( metAssignmentSet == null)
            _metAssignmentSet = new WQMetAssignmentSet();
        else 
            _metAssignmentSet = metAssignmentSet;
    }
    
    public Units getAreaUnits() {
        return _areaUnits;
    }

    public void setAreaUnits(Units areaUnits) {
        _areaUnits = areaUnits;
    }

    public Units getTopWidthUnits() {
        return _topWidthUnits;
    }

    public void setTopWidthUnits(Units topWidthUnits) {
        _topWidthUnits = topWidthUnits;
    }

    
    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getSubDomainList()
     */
    @Override
    @JsonDeserialize (contentAs = WQGeoSubDomain.class)
    @JsonSerialize (contentAs = WQGeoSubDomain.class)
    public List<SubDomain> getSubDomainList() {
        // Returns a read-only view, not a copy, so later changes made through setSubDomainList
        // show through a view a caller already holds.
        if (_subDomainList == null) return null;
        return Collections.unmodifiableList(_subDomainList);
    }

    @Override
    @JsonIgnore
    public List<SubDomain> getSubDomainsInExtent() {
        // Keeps the sub-domains whose ref the extent (the region set) contains, in list order.
        Extent extent = getGeometryExtent();
        return this.getSubDomainList().stream().filter(d -> extent.contains(d.getRef()))
            .collect(Collectors.toList());
    }

    @Override
    @JsonIgnore
    public boolean isInExtent(SubDomain subdom) {
        // Rebuilds the whole filtered list on each call and relies on SubDomain equality for the
        // lookup.
        List <SubDomain>extent = getSubDomainsInExtent();
        return extent.contains(subdom);
    }
    
    @Override
    @JsonIgnore
    public List<SubDomainBoundary> getBoundariesInExtent() {
        // Unlike getSubDomainsInExtent, this reads each boundary's own in-extent flag rather than
        // the region set, so the result reflects the flags as updateBoundariesForExtent last left
        // them.
        if (_subDomainBoundaryList == null) return null;
        List<SubDomainBoundary> bList = new ArrayList<>();
        for (SubDomainBoundary sdb: _subDomainBoundaryList) {
            if ( sdb.getInExtent()) {
                bList.add(sdb);
            }
        }
        return bList;
    }

    @JsonIgnore
    public List<SubDomainJunction> getWQJunctionsInExtent() {
        if (_subDomainJnctList == null) return null;
        getBoundariesInExtent();
        List<SubDomainJunction> jList = new ArrayList<>();
        for (SubDomainJunction sdj: _subDomainJnctList) {
            for (SubDomainBoundary sdb: sdj.getBoundaryList()) {
                if ( sdb.getInExtent() ) {
                    jList.add(sdj);
                    break;
                }
            }
        }
        return jList;
    }

    @JsonIgnore
    public void updateBoundariesForExtent() {
        List<SubDomain> activeSDList = getSubDomainsInExtent();
        for (WQGeoSubDomainBoundary wqsdb: _subDomainBoundaryList) {
            int usSDId = wqsdb.getUpstreamSubDomainId();
            int dsSDId = wqsdb.getDownstreamSubDomainId();
            if (usSDId < 0) {
                WQGeoSubDomain dssd = getSubDomain(dsSDId);
                // An id with no matching sub-domain yields null, which the active list never
                // contains, so it counts as outside the extent.
                if (!activeSDList.contains(dssd)) {
                    wqsdb.setInExtent(false);
                } 
            } else if (dsSDId < 0) {
                WQGeoSubDomain ussd = getSubDomain(usSDId);
                if (!activeSDList.contains(ussd)) {
                    wqsdb.setInExtent(false);
                }
            } else {  // sub-domain on both sides
                WQGeoSubDomain ussd = getSubDomain(usSDId);
                WQGeoSubDomain dssd = getSubDomain(dsSDId);
                if ( !activeSDList.contains(ussd) && !activeSDList.contains(dssd)) {
                    wqsdb.setInExtent(false);
                } else if (!activeSDList.contains(dssd)) {  // downstream sub-domain not in extent
                    // make boundary an outflow boundary
                    if ( ussd.getType() == SubDomainType.REACH_1D) {
                        wqsdb.setBoundaryType(BoundaryType.RIVER_OUTFLOW);
                    } else if (ussd.getType() == SubDomainType.RESERVOIR_1DV){
                        wqsdb.setBoundaryType(BoundaryType.RESERVOIR_OUTFLOW);
                    }
                } else if (!activeSDList.contains(ussd)){     // upstream sub-domain not in extent
                    // make boundary an in-network inflow boundary
                    if (dssd.getType() == SubDomainType.REACH_1D) {
                        wqsdb.setBoundaryType(BoundaryType.RIVER_INFLOW_IN_NETWORK);
                    } else if (dssd.getType() == SubDomainType.RESERVOIR_1DV) {
                        wqsdb.setBoundaryType(BoundaryType.RESERVOIR_INFLOW_IN_NETWORK);
                    }
                }
            }
        }
    }

    @JsonIgnore
    public List<SubDomainBoundary> getLinkedInNetworkBoundaries(SubDomainBoundary sdb) {
        List<SubDomainBoundary> linkedBoundaries = new ArrayList<>();
        if (sdb.getBoundaryType() == BoundaryType.RIVER_INFLOW_IN_NETWORK) {
            int dsSdId = sdb.getDownstreamSubDomainId();
            for (WQGeoSubDomainBoundary wqsdb: _subDomainBoundaryList) {
                if (wqsdb.getBoundaryType() == BoundaryType.RIVER_INFLOW_IN_NETWORK) {
                    if ( wqsdb.getDownstreamSubDomainId() == dsSdId) {
                        if ( wqsdb.getId() != sdb.getId()) {
                            linkedBoundaries.add(wqsdb);
                        }
                    }
                }
            }
        } else if ( sdb.getBoundaryType() == BoundaryType.RESERVOIR_INFLOW_IN_NETWORK) {
            int dsSdId = sdb.getDownstreamSubDomainId();
            for (WQGeoSubDomainBoundary wqsdb: _subDomainBoundaryList) {
                if (wqsdb.getBoundaryType() == BoundaryType.RESERVOIR_INFLOW_IN_NETWORK) {
                    if ( wqsdb.getDownstreamSubDomainId() == dsSdId) {
                        if ( wqsdb.getId() != sdb.getId()) {
                            linkedBoundaries.add(wqsdb);
                        }
                    }
                }
            }
        }
        return linkedBoundaries;
    }

    @JsonIgnore
    public List<SubDomain> getSubDomainList(Predicate<SubDomain> filter) {
        return (_subDomainList == null) ? new ArrayList<>() 
            : _subDomainList.stream().filter(filter).collect(Collectors.toList());
        
    }

    // Clears and refills the existing list instead of replacing it, which keeps the
    // constructor-made list instance and any read-only views of it current.
    public void setSubDomainList(List<WQGeoSubDomain>subDomainList) {
        _subDomainList.clear();
        if (subDomainList != null)
            _subDomainList.addAll(subDomainList);
    }

    public void setSubDomainBoundaryList(List<WQGeoSubDomainBoundary>subDomainBoundaryList) {
        _subDomainBoundaryList.clear();
        if (subDomainBoundaryList != null)
            _subDomainBoundaryList.addAll(subDomainBoundaryList);
    }

    public void setSubDomainJnctList(List<WQGeoSubDomainJunction>subDomainJnctList) {
        _subDomainJnctList.clear();
        if (subDomainJnctList != null)
            _subDomainJnctList.addAll(subDomainJnctList);
    }


    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getSubDomain(int)
     */
    @Override
    public WQGeoSubDomain getSubDomain(int id) {
        // Linear scan that returns the first sub-domain with the id, or null when none has it.
        if (_subDomainList == null) return null;
        for (WQGeoSubDomain subdom: _subDomainList) {
            if ( subdom.getId() == id)
                return subdom;
        }
        return null;
    }


    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getJunctionsList()
     */
    @JsonIgnore
    @Override
    public List<SubDomainJunction> getJunctionsList() {
        if (_subDomainJnctList == null) return null;
        return Collections.unmodifiableList(_subDomainJnctList);
    }


    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getBoundariesList()
     */
    @Override
    @JsonIgnore
    public List<SubDomainBoundary> getBoundariesList() {
        if (_subDomainBoundaryList == null) return null;
        return Collections.unmodifiableList(_subDomainBoundaryList);
    }
    
    
    // Returns every boundary that has wqsd on either side; wqsd must not be null.
    public List<WQGeoSubDomainBoundary> getBoundariesList(WQGeoSubDomain wqsd) {
        if (_subDomainBoundaryList == null) return null;
        List<WQGeoSubDomainBoundary> bList = new ArrayList<>();
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if ( (sdb.getUpstreamSubDomainId() == wqsd.getId()) ||
                    (sdb.getDownstreamSubDomainId()== wqsd.getId())) {
                bList.add(sdb);
            }
        }
        return bList;
    }


    /* (non-Javadoc)
     * @see hec.wqenginecore.geometry.Geometry#getBoundary(int)
     */
    @Override
    public WQGeoSubDomainBoundary getBoundary(int id) {
        if (_subDomainBoundaryList == null) return null;
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if ( sdb.getId() == id) {
                return sdb;
            }
        }
        return null;
    }
    
    
    // The upstream boundaries of a sub-domain are the ones whose downstream side is that
    // sub-domain, hence the check on the downstream id.
    public List<WQGeoSubDomainBoundary> findUpstreamBoundaries (int sdid) {
        if (_subDomainBoundaryList == null) return null;
        List<WQGeoSubDomainBoundary> bList = new ArrayList<>();
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if (sdb.getDownstreamSubDomainId() == sdid) {
                bList.add(sdb);
            }
        }
        return bList;
     } 

    // Mirror of findUpstreamBoundaries: a sub-domain's downstream boundaries have it as their
    // upstream side.
    public List<WQGeoSubDomainBoundary> findDownstreamBoundaries (int sdid) {
        if (_subDomainBoundaryList == null) return null;
        List<WQGeoSubDomainBoundary> bList = new ArrayList<>();
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if (sdb.getUpstreamSubDomainId() == sdid) {
                bList.add(sdb);
            }
        }
        return bList;
    } 

    
    // Matches the junction id against each sub-domain's upstream element ids, so a sub-domain
    // appears once per occurrence of the id in its upstream list.
    public List<WQGeoSubDomain> findDownstreamSubDomains(int jnctId) {
        if (_subDomainList == null) return null;
        List<WQGeoSubDomain> sdList = new ArrayList<>();
        for ( WQGeoSubDomain sd: _subDomainList ) {
            List<Integer>usIds = sd.getUpstreamElemIds();
            for (Integer usId : usIds) {
                if ( usId == jnctId) {
                    sdList.add(sd);
                }
            }
        }
        return sdList;
    }

    // Returns the boundaries whose junction id equals jnctId, in boundary list order.
    public List<WQGeoSubDomainBoundary> getBoundariesForJnct(int jnctId) {
        if (_subDomainBoundaryList == null) return null;
        List<WQGeoSubDomainBoundary> bList = new ArrayList<>();
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if (sdb.getJnctId() == jnctId) {
                bList.add(sdb);
            }
        }
        return bList;
    }
    
    // True when the junction has a LOCAL_INFLOW boundary that atTopOfReach reports as not at the
    // top of its reach.
    public boolean checkLocalInflowBoundaryExistsEOR(int jnctId) {
        if (_subDomainBoundaryList == null) return false;
        List<WQGeoSubDomainBoundary> bList = getBoundariesForJnct(jnctId);
        for (WQGeoSubDomainBoundary sdb: bList) {
            if ( (sdb.getBoundaryType() == BoundaryType.LOCAL_INFLOW) &&
                    !sdb.atTopOfReach() ) {
                return true;
            }
        }
        return false;
    }
    
    // Same test as checkLocalInflowBoundaryExistsEOR, but for LOCAL_DIVERSION boundaries.
    public boolean checkDiversionBoundaryExistsEOR(int jnctId) {
        if (_subDomainBoundaryList == null) return false;
        List<WQGeoSubDomainBoundary> bList = getBoundariesForJnct(jnctId);
        for (WQGeoSubDomainBoundary sdb: bList) {
            if ( (sdb.getBoundaryType() == BoundaryType.LOCAL_DIVERSION) &&
                    !sdb.atTopOfReach() ) {
                return true;
            }
        }
        return false;
    }
    
    
    // The pair is ordered: a boundary from 3 to 7 does not match the query (7, 3).
    public boolean checkBoundaryExists(int upstreamSubdomId, int downstreamSubdomId) {
        if (_subDomainBoundaryList == null) return false;
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if (sdb.getUpstreamSubDomainId() == upstreamSubdomId) {
                if (sdb.getDownstreamSubDomainId() == downstreamSubdomId) {
                    return true;
                }
            }
        }
        return false;
    }

    // Applies the same ordered-pair match as checkBoundaryExists but returns the first matching
    // boundary, or null.
    public WQGeoSubDomainBoundary getBoundary(int upstreamSubdomId, int downstreamSubdomId) {
        WQGeoSubDomainBoundary rtnBound = null;
        if (_subDomainBoundaryList == null) return rtnBound;
        for (WQGeoSubDomainBoundary sdb: _subDomainBoundaryList) {
            if (sdb.getUpstreamSubDomainId() == upstreamSubdomId) {
                if (sdb.getDownstreamSubDomainId() == downstreamSubdomId) {
                    rtnBound = sdb;
                    break;
                }
            }
        }
        return rtnBound;
    }
    
    
    // boundaryId must name an existing boundary; otherwise getBoundary returns null and the
    // dereference throws NullPointerException.
    public boolean isUpstreamSubdomain(int boundaryId, int wqSubdomainId) {
        WQGeoSubDomainBoundary bound = getBoundary(boundaryId);
        return (bound.getUpstreamSubDomainId() == wqSubdomainId);
    }
    
    // Same precondition as isUpstreamSubdomain: an unknown boundaryId causes a
    // NullPointerException.
    public boolean isDownstreamSubdomain(int boundaryId, int wqSubdomainId) {
        WQGeoSubDomainBoundary bound = getBoundary(boundaryId);
        return (bound.getDownstreamSubDomainId() == wqSubdomainId);
    }

    
    // iboundCnt is threaded through the helpers as the next boundary id, so boundaries added to an
    // empty list receive ids 0, 1, 2 and so on in creation order. For each sub-domain, upstream
    // boundaries are created before downstream ones. A boundary shared by two sub-domains is
    // created once, by whichever of them reaches it first, and the addBoundaryIfAbsent pair check
    // skips it for the other.
    public boolean createBoundaries() {
        if (_subDomainList == null) return false;
        int iboundCnt = 0;
        for (WQGeoSubDomain subdom: _subDomainList) {
            iboundCnt = createUpstreamBoundaries(iboundCnt, subdom);
            iboundCnt = createDownstreamBoundaries(iboundCnt, subdom);
        }
        // Success means at least one boundary exists; with none, an error is printed and false is
        // returned.
        if ( _subDomainBoundaryList.size() > 0) {
            return true;
        } else {
            System.out.println("Error: No WQ subdomains boundaries identified");
            return false;
        }
    }


    // For each downstream element id of subdom, every other sub-domain listing that id upstream
    // gets an interior boundary from subdom to it, created only if that pair has no boundary yet.
    // An element with no match gets a boundary with no downstream sub-domain. Constructor
    // arguments run (geometry, id, null, upstream, downstream, flag, element id); the flag is
    // false for this case.
    private int createDownstreamBoundaries(int iboundCnt,
            WQGeoSubDomain subdom) {
        int sdId = subdom.getId();
        List<Integer> dsElemIds = subdom.getDownstreamElemIds();
        for (Integer dsElemId: dsElemIds) {
            boolean hasDownstreamSubdom = false;
            for (WQGeoSubDomain otherSubdom: _subDomainList) {
                int otherSdId = otherSubdom.getId();
                if (otherSdId == sdId) continue;
                List<Integer> otherUsElemIds = otherSubdom.getUpstreamElemIds();
                for (Integer otherUsElemId: otherUsElemIds) {
                    // Objects.equals compares Integer values, whereas == on two Integer objects
                    // would compare references and could miss equal ids.
                    if (Objects.equals(otherUsElemId, dsElemId)) {
                        hasDownstreamSubdom = true;
                        iboundCnt = addBoundaryIfAbsent(iboundCnt, subdom, sdId,
                                dsElemId, otherSubdom);
                    }
                }
            }
            // A boundary is created here only when no sub-domain at all continues from this
            // element; an existing interior boundary still sets hasDownstreamSubdom, so no extra
            // end boundary is added.
            if ( !hasDownstreamSubdom ) {
                WQGeoSubDomainBoundary sdbound = new WQGeoSubDomainBoundary(this,
                        iboundCnt, null, subdom, null, false, dsElemId);
                _subDomainBoundaryList.add(sdbound);
                iboundCnt++;
            }
        }
        
        return iboundCnt;
    }


    // Deduplication is by the ordered sub-domain pair alone, so when two elements join the same
    // pair, only the first element id is recorded and the counter advances only when a boundary is
    // added.
    private int addBoundaryIfAbsent(int iboundCnt, WQGeoSubDomain subdom,
            int sdId, Integer dsElemId, WQGeoSubDomain otherSubdom) {
        
        boolean boundAlreadyExists = checkBoundaryExists(sdId, otherSubdom.getId());
        if ( !boundAlreadyExists ) {
            WQGeoSubDomainBoundary sdbound = new WQGeoSubDomainBoundary(this,
                    iboundCnt, null, subdom, otherSubdom, false, dsElemId);
            _subDomainBoundaryList.add(sdbound);
            iboundCnt++;
        }
        
        
        return iboundCnt;
    }


    // Mirror of createDownstreamBoundaries with the roles swapped: other is upstream and subdom
    // downstream. An element with no upstream match gets a boundary with no upstream sub-domain
    // and the flag set to true.
    private int createUpstreamBoundaries(int iboundCnt, 
            WQGeoSubDomain subdom )  {
        int sdId = subdom.getId();
        List<Integer> usElemIds = subdom.getUpstreamElemIds();
        for (Integer usElemId: usElemIds) {
            boolean hasUpstreamSubdom = false;
            for (WQGeoSubDomain otherSubdom: _subDomainList) {
                int otherSdId = otherSubdom.getId();
                if (otherSdId == sdId) continue;
                List<Integer> otherDsElemIds = otherSubdom.getDownstreamElemIds();
                for (Integer otherDsElemId: otherDsElemIds) {
                    if (Objects.equals(otherDsElemId, usElemId)) {
                        hasUpstreamSubdom = true;
                        iboundCnt = addBoundaryIfAbsent(iboundCnt, otherSubdom, 
                                otherSdId, usElemId, subdom);
                    }
                }
            }
            if ( !hasUpstreamSubdom) {
                WQGeoSubDomainBoundary sdbound = new WQGeoSubDomainBoundary(this,
                        iboundCnt, null, null, subdom, true, usElemId);
                _subDomainBoundaryList.add(sdbound);
                iboundCnt++;                
            }
        }
        return iboundCnt;
    }

    // Passes true so that flow-face boundary indices are recorded. Stops at the first sub-domain
    // that fails, and sub-domains handled before it keep the indices they were given.
    public boolean associateBoundaries() {
        if (_subDomainList == null) return false;
        boolean addFlowFaceBdyIdx = true;
        for (WQGeoSubDomain subdom: _subDomainList) {
            if (!associateBoundaries(subdom, addFlowFaceBdyIdx)) {
                return false;
            }
        }
        return true;
    }

    // Adds each boundary to the junction with its junction id; a LOCAL_DIVERSION boundary is also
    // added to its downstream diversion junction when that id is non-negative. Boundaries whose
    // junction is not found are skipped and do not cause a false return.
    public boolean associateJncts() {
        if (_subDomainList == null) return false;
        for (WQGeoSubDomainBoundary bound: _subDomainBoundaryList) { 
            int jnctId = bound.getJnctId();
            WQGeoSubDomainJunction wqj = getWQJunction(jnctId);
            if ( wqj != null) {
                wqj.addBoundary(bound);
                if (bound.getBoundaryType() == BoundaryType.LOCAL_DIVERSION) {
                    jnctId = bound.getDsDiversionJnctId();
                    if ( jnctId >= 0) {
                        wqj = getWQJunction(jnctId);
                        if ( wqj != null) wqj.addBoundary(bound);
                    }
                }
            }
            
        }
        
        return true;
    }

    @Override
    public WQGeoSubDomainJunction getWQJunction(int jnctId) {
        for ( WQGeoSubDomainJunction wqjnct : _subDomainJnctList) {
            if ( wqjnct.getJnctId() == jnctId) {
                return wqjnct;
            }
        }
        return null;
    }

    // Records the id of the first upstream boundary and then the first downstream boundary as
    // flow-face boundary indices, in that order. A sub-domain lacking either side makes get(0)
    // throw; the exception is printed and false is returned. Reservoirs then get one extra flow
    // face per additional boundary on each side; reaches get only the two.
    public boolean associateBoundaries(WQGeoSubDomain subdom, boolean addFlowFaceBdyIdx) {
        
        int sdId = subdom.getId();
        List<WQGeoSubDomainBoundary> upBList = findUpstreamBoundaries(sdId);
        List<WQGeoSubDomainBoundary> downBList = findDownstreamBoundaries(sdId);
        try {
            // When there is no boundary list, findUpstreamBoundaries returns null, and the
            // resulting NullPointerException is caught here like an empty list.
            WQGeoSubDomainBoundary firstUpstreamBoundary = 
                    upBList.get(0);
            if (addFlowFaceBdyIdx) {
                subdom.addFlowFaceBoundaryIdx(firstUpstreamBoundary.getId());
            }
        } catch(Exception e) {
            System.out.println(e.toString());
            return false;
        }
        try {
            WQGeoSubDomainBoundary firstDownstreamBoundary = 
                    downBList.get(0);
            if (addFlowFaceBdyIdx) {
                subdom.addFlowFaceBoundaryIdx(firstDownstreamBoundary.getId());
            }
        } catch(Exception e) {
            System.out.println(e.toString());
            return false;
        }
        
        if (subdom.getType() == SubDomainType.RESERVOIR_1DV) {
            if (!addResUpstreamBoundaries(subdom, upBList, addFlowFaceBdyIdx)) {
                return false;
            } 
            if (!addResDownstreamBoundaries(subdom, downBList, addFlowFaceBdyIdx)) {
                return false;
            }
        }
        
        return true;
    }

    // Boundaries after the first each add a face running from the reservoir's last cell to outside
    // the sub-domain; with 10 cells and 3 downstream boundaries, two faces [9,
    // OUTSIDE_SUBDOMAIN_FLAG] are added.
    private boolean addResDownstreamBoundaries(WQGeoSubDomain subdom,
            List<WQGeoSubDomainBoundary> downBList, boolean addFlowFaceBdyIdx) {
        if ( downBList.size() > 1 ) {
            for (int i=1; i<downBList.size(); i++) {
                WQGeoSubDomainBoundary b = downBList.get(i);
                int[]faceCells = new int[2];
                faceCells[0] = subdom.getNumCells() - 1;
                faceCells[1] = WQGeoSubDomain.OUTSIDE_SUBDOMAIN_FLAG;
                subdom.addFlowFaces(faceCells);
                if (addFlowFaceBdyIdx) {
                    subdom.addFlowFaceBoundaryIdx(b.getId());
                }
            }
        }
        return true;
    }


    // The inflow counterpart: each extra upstream boundary adds a face from outside into the same
    // last cell, for example [OUTSIDE_SUBDOMAIN_FLAG, 9] for a reservoir of 10 cells.
    private boolean addResUpstreamBoundaries(WQGeoSubDomain subdom,
            List<WQGeoSubDomainBoundary> upBList, boolean addFlowFaceBdyIdx) {
        if ( upBList.size() > 1 ) {
            for (int i=1; i<upBList.size(); i++) {
                WQGeoSubDomainBoundary b = upBList.get(i);
                int[]faceCells = new int[2];
                faceCells[0] = WQGeoSubDomain.OUTSIDE_SUBDOMAIN_FLAG;
                faceCells[1] = subdom.getNumCells() - 1;
                subdom.addFlowFaces(faceCells);
                if (addFlowFaceBdyIdx) {
                    subdom.addFlowFaceBoundaryIdx(b.getId());
                }
            }
        }
        return true;
    }
    
    // Delegates hydro setup to each sub-domain in list order.
    public void initHydro() {
        for (WQGeoSubDomain subdom: _subDomainList) {
            subdom.createHydro();
        }
    }

    // Saves and restores per sub-domain under the same STATE key, so a restore returns what the
    // save for that key stored.
    public void saveElementState(WQEngineAdapter.STATE state) {
        for (WQGeoSubDomain subdom: _subDomainList) {
            subdom.saveElementState(state);
        }
    }
    
    public void restoreElementState(WQEngineAdapter.STATE state) {
        for (WQGeoSubDomain subdom: _subDomainList) {
            subdom.restoreElementState(state);
        }
    }

    @JsonIgnore
    public int getNumSubdomains() {
        return _subDomainList.size();
    }

    @JsonIgnore
    public int getNumSubdomainBoundaries() {
        return _subDomainBoundaryList.size();
    }

    // Unit system 2 selects m and m2, and 1 selects ft and sq ft; any other value leaves the
    // current units unchanged and still loads the table. The units are assigned before parsing, so
    // they stay changed even if the parse then fails. A null path returns false without touching
    // any state.
    public boolean loadFlowTable(Path flowTablePath, int unitSystem) {
        if ( flowTablePath != null ) {
            if ( unitSystem == 2) {  // SI units
                try {
                    _topWidthUnits = new Units("m");
                    _areaUnits = new Units("m2");
                } catch (DataSetIllegalArgumentException dsiae) {
                    System.out.println(dsiae.getMessage());
                    return false;
                }
            } else if ( unitSystem == 1) {  // English units
                try {
                    _topWidthUnits = new Units("ft");
                    _areaUnits = new Units("sq ft");
                } catch (DataSetIllegalArgumentException dsiae) {
                    System.out.println(dsiae.getMessage());
                    return false;
                }
            }
            try {
                _flowTable = FlowTable.parseFromPath(flowTablePath);
                return true;
            } catch ( IOException | NullPointerException ioe ) {
                System.out.println("Problem loading RAS steady flow table"); 
                System.out.println("File: " + flowTablePath);
                System.out.println(ioe.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * @return the _flowTable
     */
    public FlowTable getFlowTable() {
        return _flowTable;
    }
    
    // -Float.MAX_VALUE, widened to double, is the no-result value returned when no table is loaded
    // or the unit conversion fails.
    public double getRASSteadyFlowXSArea(String river, String reach, 
            String station, double flow) {
        if (_flowTable == null) {
            return -Float.MAX_VALUE;
        }
        double xsArea = -Float.MAX_VALUE;
        try {
            xsArea = _flowTable.getFlowArea(river, reach, station, flow, _areaUnits);
        } catch (UnitsConversionException uce) {
            System.out.println(uce.getMessage());
        }
        return xsArea;
    }

    // Same lookup and no-result value as getRASSteadyFlowXSArea, converted to the top-width units
    // instead.
    public double getRASSteadyFlowTopWidth(String river, String reach, 
            String station, double flow) {
        
        if (_flowTable == null) {
            return -Float.MAX_VALUE;
        }
        double topWidth = -Float.MAX_VALUE;
        try {
            topWidth = _flowTable.getTopWidth(river, reach, station,
                    flow, _topWidthUnits);
        } catch (UnitsConversionException uce) {
            System.out.println(uce.getMessage());
        }
        return topWidth;
        
    }
    
// A null type gives an immutable empty list; type.equals excludes boundaries whose own type is
// null.
public List<SubDomainBoundary> getBoundaries(BoundaryType type) {
    
    List<SubDomainBoundary> retval;
    if (type != null) {
        List<SubDomainBoundary> boundaries = getBoundariesList();
        retval = boundaries.stream().filter(b -> type.equals(b.getBoundaryType()))
                           .collect(Collectors.toList());
    } else {
        retval = Collections.emptyList();
    }
    return retval;
}

// Collection form of getBoundaries: a boundary is kept when its type is in types, and null types
// gives an immutable empty list.
public List<SubDomainBoundary> getBoundaries(Collection<BoundaryType> types) {
    
    List<SubDomainBoundary> retval;
    if (types != null) {
        List<SubDomainBoundary> boundaries = getBoundariesList();
        retval = boundaries.stream().filter(b -> types.contains(b.getBoundaryType()))
                           .collect(Collectors.toList());
    } else {
        retval = Collections.emptyList();
    }
    return retval;
}

// Keeps in-extent boundaries of the given types, one per junction id, with the first in boundary
// list order winning; for example, boundaries 4 and 9 both at junction 12 yield only 4.
public List<SubDomainBoundary> getBoundariesUnique(Collection<BoundaryType> types) {
    
    List<SubDomainBoundary> origList = getBoundaries(types);
    List<SubDomainBoundary> uniqueJnctList = new ArrayList<>();
    Set<Integer> jnctIdSet = new HashSet<>();
    for (SubDomainBoundary sdb: origList) {
        int jnctId = sdb.getJnctId();
        if ( sdb.getInExtent()) {
            if (!jnctIdSet.contains(jnctId) ) {
                jnctIdSet.add(jnctId);
                uniqueJnctList.add(sdb);
            }
        }
    }
    return uniqueJnctList;
}

// Applies exactly the same filtering as getBoundariesUnique: in-extent boundaries of the given
// types, first one per junction id.
public List<SubDomainBoundary> getBoundariesResOutflowUnique(Collection<BoundaryType> types) {
    
    List<SubDomainBoundary> origList = getBoundaries(types);
    List<SubDomainBoundary> uniqueJnctList = new ArrayList<>();
    Set<Integer> jnctIdSet = new HashSet<>();
    for (SubDomainBoundary sdb: origList) {
        int jnctId = sdb.getJnctId();
        if ( sdb.getInExtent()) {
            if (!jnctIdSet.contains(jnctId) ) {
                jnctIdSet.add(jnctId);
                uniqueJnctList.add(sdb);
            }
        }
    }
    return uniqueJnctList;
}

// Collectors.toMap throws IllegalStateException on a repeated key, so boundary ids must be unique
// (createBoundaries numbers them sequentially). The resulting map has no defined order.
public Map<Integer, Integer> getDownstreamSubDomainIds(Collection<Integer> boundaryIds) {
    
    List<SubDomainBoundary> boundaries = getBoundariesList();
    return boundaries.stream()
                     .filter(b -> boundaryIds.contains(b.getId()))
                     .collect(Collectors.toMap(b -> b.getId(), b -> b.getDownstreamSubDomainId()));
}

// The LinkedHashMap keeps the iteration order of the id map; boundaries whose downstream id
// matches no sub-domain, such as outflow ends, are left out.
public Map<Integer, SubDomain> getDownstreamSubDomains(Collection<Integer> boundaryIds) {
    
    Map<Integer, SubDomain> retval = new LinkedHashMap<>();
    Map<Integer, Integer> boundaryIdToSubDomainId = getDownstreamSubDomainIds (boundaryIds);
    for (Map.Entry<Integer, Integer> entry : boundaryIdToSubDomainId.entrySet()) {
        Integer boundaryId = entry.getKey();
        Integer subDomainId = entry.getValue();
        WQGeoSubDomain subDomain = getSubDomain(subDomainId);
        if (subDomain != null) {
            retval.put(boundaryId, subDomain);
        }
    }
    return retval;
}

// Returns null both for an unknown boundary id and for a boundary with no matching downstream
// sub-domain.
public WQGeoSubDomain getDownstreamSubDomain(int subDomainBoundaryId) {
    
    WQGeoSubDomain retval = null;
    WQGeoSubDomainBoundary boundary = getBoundary(subDomainBoundaryId);
    if (boundary != null) {
        retval = getSubDomain(boundary.getDownstreamSubDomainId());
    }
    return retval;
}

// Uses the same extent test as getSubDomainsInExtent, then keeps only RESERVOIR_1DV sub-domains.
@JsonIgnore
public Collection<SubDomain> getReservoirs() {
    
    Extent extent = getGeometryExtent();
    return this.getSubDomainList().stream()
                                  .filter(d -> extent.contains(d.getRef()))
                                  .filter(d -> d.getType() == SubDomainType.RESERVOIR_1DV)
                                  .collect(Collectors.toList());
}

// Same as getReservoirs but keeps REACH_1D sub-domains.
@JsonIgnore
public Collection<SubDomain> getReaches() {
    
    Extent extent = getGeometryExtent();
    return this.getSubDomainList().stream()
                                  .filter(d -> extent.contains(d.getRef()))
                                  .filter(d -> d.getType() == SubDomainType.REACH_1D)
                                  .collect(Collectors.toList());
}

// Returns the boundaries typed as in-network inflows, which updateBoundariesForExtent assigns
// where an upstream neighbour falls outside the extent.
@JsonIgnore
public Collection<SubDomainBoundary> getExternalBoundaries() {
    
    Set<BoundaryType> types = EnumSet.of(BoundaryType.RIVER_INFLOW_IN_NETWORK,
                                         BoundaryType.RESERVOIR_INFLOW_IN_NETWORK);
    return getBoundaries(types);
}

// Resolution is delegated to the ref, which is handed this geometry to search.
public SubDomain getSubDomain(SubDomainRef ref) {
    return ref.getSubDomain(this);
}

public SubDomainBoundary getBoundary(SubDomainBoundaryRef ref) {
    return ref.getBoundary(this);
}

// Each built ref carries this geometry's id together with the element.
@Override
public WQSubDomainRef buildRef(SubDomain domain) {
    return new WQSubDomainRef(this.getId(), domain);
}

@Override
public WQSubDomainBoundaryRef buildRef(SubDomainBoundary bound) {
    return new WQSubDomainBoundaryRef(this.getId(), bound);
}

@Override
public WQSubDomainJunctionRef buildRef(SubDomainJunction junction) {
    return new WQSubDomainJunctionRef(this.getId(), junction);
}

@Override
public WQRegionRef buildRef(Region region) {
    return new WQRegionRef(this.getId(), region);
}

// Built once and cached; because the inner class reads _regionSet on every call, it needs no
// rebuild when the region set changes.
@JsonIgnore
public Extent getGeometryExtent() {
    
    if (_extent == null) {
        _extent = new WQGeometryExtent();
    }
    return _extent;
}

// Creates a labelled check when none is given. For each in-extent sub-domain, only the first met
// assignment whose ref id matches is examined, and it passes only if its station is among the
// active stations. A sub-domain with no assignment, or whose first assignment names an inactive
// station, adds an error. A null met data set adds no checks.
public WQConsistencyCheck checkConsistency(WQConsistencyCheck consistencyCheck, MetStationSet metDataset) {
    
    if (consistencyCheck == null) {
        String datasetName = "Water Quality Geometry: ";
        consistencyCheck = new WQConsistencyCheck(datasetName);
    }
    if (metDataset != null) {
        List<MetStation> metStations = metDataset.getActiveStations();
        Map<WQSubDomainRef, Integer> metStatMap = _metAssignmentSet.getMetStationMap(metDataset.getId());
        for (SubDomain subdom : getSubDomainsInExtent()) {
            boolean found = false;
            int sdId = subdom.getId();
            for (Map.Entry<WQSubDomainRef, Integer> mapElement : metStatMap.entrySet()) {
                WQSubDomainRef sdRef = mapElement.getKey();
                if (sdRef.getId() == sdId) {
                    int metStatId = mapElement.getValue();
                    for (MetStation ms : metStations) {
                        if (metStatId == ms.getId()) {
                            found = true;
                            break;
                        }
                    }
                    break; // use first assignment for the sub-domain
                }
            }
            if (found == false) {
                String errorMessage = "Subdomain: " + subdom.getName() + " met station assignment not found in Met Data Set: " + metDataset.getName();
                consistencyCheck.addErrorMessage(errorMessage);
            }
        }
    }
    return consistencyCheck;
}

    // The index of the reach cell holding the station. The station's place from 0 upstream to 1
    // downstream comes from the reach's upstream and downstream stations, and is matched against
    // the face positions xFace (equal cells when there are none); a station on a face between two
    // cells goes to the downstream cell. -1 when the subdomain is not a reach, its stations are
    // unset or the station lies outside them.
    public int findCellForStreamStation(SubDomain subdom, double streamStation) {
        if (subdom.getType() != SubDomainType.REACH_1D) return -1;
        WQGeoSubDomain reach = (WQGeoSubDomain) subdom;
        Double usStation = reach.getUpstreamStation();
        Double dsStation = reach.getDownstreamStation();
        if (usStation == null || dsStation == null) return -1;
        // Worked example: stations 100 upstream and 200 downstream, with station 150, give ratio
        // 0.5; with 4 cells and no xFace, faces are 0.25, 0.5 and 0.75, the first face above 0.5
        // is 0.75 at i = 3, so cell 2 is returned.
        double ratio = (streamStation - usStation) / (dsStation - usStation);
        // Written as a negated range test so that NaN (equal end stations with a matching station
        // gives 0/0) also returns -1, as do the infinities from equal end stations with any other
        // station.
        if (!(ratio >= 0.0 && ratio <= 1.0)) return -1;
        int numCells = reach.getNumCells();
        double[] xFace = reach.getXFace();
        for (int i = 1; i < numCells; i++) {
            double face = (xFace != null) ? xFace[i] : (double) i / numCells;
            if (ratio < face) return i - 1;
        }
        return numCells - 1;
    }
    
    // Every operation works through the enclosing geometry's current _regionSet: additions go to
    // its default region, while contains and remove go through the region set itself.
    private class WQGeometryExtent implements Extent {

        public WQGeometryExtent() {}

        /**
         * Unions the elements of all regions, dropping duplicates and keeping first-seen order
         * through the LinkedHashSet.
         */
        public Collection<SubDomainRef> getElements() {
            
            List<WQRegion> regions = _regionSet.getRegions();
            Set<SubDomainRef> elements = new LinkedHashSet<>();
            for (WQRegion region : regions) {
                elements.addAll(region.getElements());
            }
            return elements;
        }

        @Override
        public boolean contains(SubDomainRef subDomainRef) {
            
            return _regionSet.contains(subDomainRef);
        }

        public void add(SubDomainRef subDomainRef) {
            
            _regionSet.getDefaultRegion().add(subDomainRef);
        }

        public void remove(SubDomainRef subDomainRef) {
            
            _regionSet.remove(subDomainRef);
        }
    }
}
