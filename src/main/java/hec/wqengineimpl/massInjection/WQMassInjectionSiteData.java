/*
 * Holds the settings of one mass-injection site: which constituents are injected, injection data
 * for each constituent keyed by constituent id, where the injection happens, and the reservoir
 * injection type, elevation and depth. The location is either a subdomain reference or a
 * subdomain-junction reference, resolved against a Geometry only when asked. The id set and the
 * data map are kept apart. getMassInjectionConstituentData(Constituent) creates and stores a
 * default entry on first request, while the int overload only reads. copyFrom merges another site
 * into this one. Jackson writes the class with a named type property that TypeResolver maps back
 * to it.
 */
package hec.wqengineimpl.massInjection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainJunctionRef;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqenginecore.massinjection.MassInjectionReservoirType;
import hec.wqenginecore.massinjection.MassInjectionSiteData;
import hec.wqenginecore.massinjection.MassInjectionType;
import hec.wqengineimpl.geometry.WQSubDomainJunctionRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQMassInjectionSiteData implements MassInjectionSiteData {

    /**
     * Registers this class with TypeResolver, so the type name written in JSON leads back to this
     * class on reading.
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQMassInjectionSiteData.class);
        }
    };

    /**
     * Per-constituent injection data keyed by constituent id. Entries are added independently of
     * _constituentIds, so the map and the id set can hold different ids.
     */
    private Map<Integer, WQMassInjectionConstituentData> _constituentData = new HashMap<>();
    /**
     * Ids of the constituents selected for injection; the getter hands out only a read-only view
     * of it.
     */
    private Set<Integer> _constituentIds = new HashSet<>();

    private SubDomainRef _subDomainRef;
    private SubDomainJunctionRef _subDomainJunctionRef;

    private MassInjectionType _massInjectionType;
    private MassInjectionReservoirType  _massInjectionReservoirType;
    private double _reservoirInjectionElevation;
    private double _reservoirInjectionDepth;

    /**
     * Replaces the selection with the ids of the given constituents, and null leaves it empty. It
     * is kept out of JSON, which goes through setConstituentIds instead.
     */
    @JsonIgnore
    public void setConstituents(List<Constituent> constituents) {
        _constituentIds.clear();
        if (constituents != null) {
            _constituentIds.addAll(constituents.stream().map(c -> c.getId()).collect(Collectors.toList()));
        }
    }

    // The ids are copied out first, so the view from getConstituentIds can be passed back.
    public void setConstituentIds(Collection<Integer> constituentIds) {
        constituentIds = (constituentIds == null) ? null : new ArrayList<>(constituentIds);
        _constituentIds.clear();
        if (constituentIds != null) {
            _constituentIds.addAll(constituentIds);
        }
    }

    @Override
    public Set<Integer> getConstituentIds() {
        // The view is live, so it shows later changes made through the setters and copyFrom.
        return Collections.unmodifiableSet(_constituentIds);
    }

    @JsonIgnore
    public List<Constituent> getConstituents(List<Constituent> allConstituents) {
        // Keeps the order of allConstituents and drops any stored id with no match there. For
        // example, ids {2, 5} with constituents 1, 2, 3 give only constituent 2.
        return allConstituents.stream().filter(c -> _constituentIds.contains(c.getId())).collect(Collectors.toList());
    }

    public boolean hasConstituent(Constituent c) {
        if (c != null) {
            return _constituentIds.contains(c.getId());
        }
        return false;
    }

    /**
     * On the first call for an id, builds an entry whose default data sources are named after the
     * constituent and stores it. Later calls for that id, including the int overload, then return
     * the same object. The id is not added to _constituentIds. A null constituent returns null and
     * creates nothing.
     */
    public MassInjectionConstituentData  getMassInjectionConstituentData(Constituent constituent) {
        if (constituent == null) {
            return null;
        }
        int id = constituent.getId();
        WQMassInjectionConstituentData constituentData = _constituentData.get(id);
        if (constituentData == null) {
            constituentData = new WQMassInjectionConstituentData();
            constituentData.setDataSources(createDataSources(constituent.getName()));
            addMassInjectionConstituentData(id, constituentData);
        }
        return constituentData;
    }

    @Override
    public MassInjectionConstituentData  getMassInjectionConstituentData(int constituentId) {
        // Read only: returns null for an id that has no entry, unlike the Constituent overload,
        // which creates one.
        return _constituentData.get(constituentId);
    }

    /**
     * Replaces any existing entry for the same id.
     */
    public void addMassInjectionConstituentData(int id, WQMassInjectionConstituentData constituentData) {
        _constituentData.put(id, constituentData);
    }

   /**
    * Builds the default sources in a fixed order: table data whose variable is named after the
    * constituent, then DSS, Excel and constant data.
    */
   static List<Data> createDataSources(String constituentName) {
       List<Data> dataSources = new ArrayList<>();
       TableData tableData = new TableData();
       tableData.setVariableName(constituentName);
       dataSources.add(tableData);
       dataSources.add(new DssData());
       dataSources.add(new ExcelData());
       dataSources.add(new ConstantData());
       return dataSources;
    }

    /**
     * Setting either reference clears the other, so at most one is non-null. When both setters
     * run, the one called last decides, even with a null argument. Reading JSON skips the null
     * written for the unset one, so it does not clear the other.
     */
    @JsonSetter(nulls = Nulls.SKIP)
    @JsonDeserialize(as=WQSubDomainRef.class)
    public void setSubDomainRef(SubDomainRef sdRef) {
        _subDomainRef = sdRef;
        _subDomainJunctionRef = null;
    }

    @JsonSerialize(as=WQSubDomainRef.class)
    public SubDomainRef getSubDomainRef() {
        return _subDomainRef;
    }

    @JsonSetter(nulls = Nulls.SKIP)
    @JsonDeserialize(as=WQSubDomainJunctionRef.class)
    public void setSubDomainJunctionRef(SubDomainJunctionRef sdbRef) {
        _subDomainJunctionRef = sdbRef;
        _subDomainRef = null;
    }
    @JsonSerialize(as=WQSubDomainJunctionRef.class)
    public SubDomainJunctionRef getSubDomainJunctionRef() {
        return _subDomainJunctionRef;
    }

    @Override
    public SubDomain getSubDomain(Geometry geometry) {
        if (_subDomainRef != null) {
            return _subDomainRef.getSubDomain(geometry);
        }
        return null;
    }

    @Override
    public SubDomainJunction getSubDomainJunction(Geometry geometry) {
        if (_subDomainJunctionRef != null) {
            return _subDomainJunctionRef.getJunction(geometry);
        }
        return null;
    }

    /**
     * Merges rather than replaces. The id sets are unioned. An id found only in the source gets a
     * new data object, built from the source entry and the name looked up in allConstituents. An
     * id already present has its existing object updated through copyFrom. Location, injection
     * type and reservoir settings are not copied. A source of any other MassInjectionSiteData type
     * is ignored.
     */
    public void copyFrom(MassInjectionSiteData fromSiteData, List<Constituent> allConstituents) {
        if (!(fromSiteData instanceof WQMassInjectionSiteData)) {
            return;
        }

        WQMassInjectionSiteData fromWQData = (WQMassInjectionSiteData) fromSiteData;
        _constituentIds.addAll(fromWQData._constituentIds);
        Set<Map.Entry<Integer, WQMassInjectionConstituentData>> eSet = fromWQData._constituentData.entrySet();

        Iterator<Map.Entry<Integer, WQMassInjectionConstituentData>> iter = eSet.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, WQMassInjectionConstituentData> entry = iter.next();
            Integer key = entry.getKey();
            if(!_constituentData.containsKey(key)) {
                WQMassInjectionConstituentData newData =
                new WQMassInjectionConstituentData(entry.getValue(), getConstituentName(key, allConstituents));
               _constituentData.put(key, newData);
            } else {
               WQMassInjectionConstituentData data = _constituentData.get(key);
               data.copyFrom(fromWQData._constituentData.get(key));
            }
        }
    }

    private String getConstituentName( Integer key, List<Constituent> allConstituents) {
        // Compares int values because key is a boxed Integer, and gives a null name when no
        // constituent has that id.
        Optional<Constituent> constituent = allConstituents.stream().filter(c -> c.getId() == key.intValue()).findFirst();
        if (constituent.isPresent()) {
            return constituent.get().getName();
        }
        return null;
    }

    public Map<Integer, WQMassInjectionConstituentData> getConstituentData() {
        // The map is read-only, but the data objects in it are the ones this site holds.
        return Collections.unmodifiableMap(_constituentData);
    }

    /**
     * Copies the entries into this map, so later changes to the argument map do not reach this
     * one; the data objects themselves are shared. The entries are copied out first, so the view
     * from getConstituentData can be passed back. Null clears.
     */
    public void setConstituentData(Map<Integer, WQMassInjectionConstituentData > constituentData) {
        constituentData = (constituentData == null) ? null : new HashMap<>(constituentData);
        _constituentData.clear();
        if (constituentData != null) {
            _constituentData.putAll(constituentData);
        }
    }

    public MassInjectionType getMassInjectionType() {
        return _massInjectionType;
    }

    public void setMassInjectionType(MassInjectionType type) { _massInjectionType = type; }

    @Override
    public MassInjectionReservoirType getMassInjectionReservoirType() {
        return _massInjectionReservoirType;
    }

    public void setMassInjectionReservoirType(MassInjectionReservoirType type) { _massInjectionReservoirType = type; }

    /**
     * Depth and elevation are stored independently, both start at 0, and nothing here keeps them
     * consistent with each other or with the reservoir type.
     */
    public double getReservoirInjectionDepth() {
        return _reservoirInjectionDepth;
    }

    @Override
    public double getReservoirInjectionElevation() {
        return _reservoirInjectionElevation;
    }

    public void setReservoirInjectionDepth(double value) {
        _reservoirInjectionDepth = value;
    }

    public void setReservoirInjectionElevation(double value) {
        _reservoirInjectionElevation = value;
    }
}
