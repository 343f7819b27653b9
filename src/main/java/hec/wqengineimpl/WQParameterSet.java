package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Parameter;
import hec.wqenginecore.ParameterOption;
import hec.wqenginecore.ParameterOptionSetting;
import hec.wqenginecore.ParameterSet;
import hec.wqenginecore.ParameterSetting;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.RegionRef;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqengineimpl.geometry.WQRegionRef;
import hec.wqengineimpl.libraries.BaseWQLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Information about settings for parameters in a WQ run.
 */
@JsonPropertyOrder( {"name", "description"} )
@JsonTypeInfo( use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY )
@JsonTypeIdResolver(TypeResolver.class)
public class WQParameterSet implements ParameterSet {
    /** Registration for json type resolution */
    public static class Resolver extends TypeResolver.BaseRegistration {public Resolver() {super(WQParameterSet.class);}};

    // Insertion-ordered collections keep iteration and serialized order the same as the order of
    // adding.
    private String _name = "";
    private String _description = "";
    private Set<Integer> _parameterIds = new LinkedHashSet<Integer>();
    private Set<Integer> _parameterOptionIds = new LinkedHashSet<Integer>();
    // Keyed by parameter id, so each id holds at most one set-wide setting.
    private Map<Integer, WQParameterSetting> _parameterSettings = new LinkedHashMap<Integer, WQParameterSetting>();
    // One inner map per region, keyed by parameter id, held apart from the set-wide settings.
    private Map<RegionRef, Map<Integer, WQParameterSetting> > _regionParameterSettings = new LinkedHashMap<>();
    private Map<Integer, WQParameterOptionSetting> _parameterOptionSettings  = new LinkedHashMap<Integer, WQParameterOptionSetting>();
    private Map<RegionRef, Map<Integer, WQParameterOptionSetting> > _regionParameterOptionSettings = new LinkedHashMap<>();

    /** Creates a new instance of WQParameterSet */
    public WQParameterSet(){
    }

    /** Constructor for the WQParameterSet class
     * @param name name of the parameter set
     * @param description description of the parameter set
     */
    public WQParameterSet(String name, String description){
        this._name = name;
        this._description = description;
    }

    /** Standard method for parameter set classes to check themselves for
     * compatibility with a geometry set and a constituent set. In this case,
     * the ParameterSet is checked to ensure that all the parameters and
     * parameter options required for simulating the required constituents have
     * values defined.  So, an error message is added for each parameter or
     * parameter option that has no setting or no value.
     * @param wqGeo water quality geometry.
     * @param constitSet water quality constituent set.
     * @return wq consistency check
     */
    public WQConsistencyCheck checkConsistency(Geometry wqGeo, ConstituentSet constitSet){
        String datasetName = "Water Quality Parameter Set: " + this.getName();
        WQConsistencyCheck consistencyCheck = new WQConsistencyCheck( datasetName );
        // These lists are not de-duplicated, so an id reported by more than one library is
        // checked, and reported, once per library.
        List<Integer> pidList = this.getParameterIdsForConstituentSet(constitSet);
        List<Integer> pidoList = this.getParameterOptionIdsForConstituentSet(constitSet);
        for (int pid: pidList) {
            // Only the set-wide map is consulted here, so a parameter given a value only in region
            // settings is still reported as missing.
            ParameterSetting ps = this.getParameterSetting(pid);
            if (ps == null) {
                String errorMessage = "Parameter id: " + String.valueOf(pid) + " has no defined value";
                consistencyCheck.addErrorMessage(errorMessage);
            } else {
                if (ps.getValue() == null) {
                    String errorMessage = "Parameter: " + ps.toString() + " has no defined value";
                    consistencyCheck.addErrorMessage(errorMessage);
                }
            }
        }
        for (int pido: pidoList) {
            ParameterOptionSetting pos = this.getParameterOptionSetting(pido);
            if (pos == null) {
                String errorMessage = "Parameter option id: " + String.valueOf(pido) + " has no defined value";
                consistencyCheck.addErrorMessage(errorMessage);
            } else {
                if (pos.getOption() == null) {
                    String errorMessage = "Parameter option: " + pos.toString() + " has no defined value";
                    consistencyCheck.addErrorMessage(errorMessage);
                }
            }
        }
        return consistencyCheck;
    }

    private List<Integer> getParameterIdsForConstituentSet(ConstituentSet constitSet) {
        List<Integer> parameterIdList = new ArrayList<>();
        // A TreeSet makes each library be queried once, in name order, however many constituents
        // share it. A null library name makes add throw NullPointerException.
        Set<String> libraryNames = new TreeSet<>();
        Collection<Constituent> constituentList = constitSet.getConstituentList();
        Iterator<Constituent> iter = constituentList.iterator();
        while (iter.hasNext()) {
            Constituent constituent = iter.next();
            String libraryName = constituent.getLibraryName();
            libraryNames.add(libraryName);
        }
        Iterator<String> libIter = libraryNames.iterator();
        while (libIter.hasNext()) {
            String libraryName = libIter.next();
            BaseWQLibrary paramLib = this.getLibrary(libraryName);
            // A library name the registry does not resolve is skipped, so none of its parameters
            // are required by the check.
            if (paramLib != null) {
                // The whole constituent set is passed, not only the constituents that named this
                // library.
                Set<Parameter> params = paramLib.getParameters(constitSet);
                for (Parameter p : params) {
                    parameterIdList.add(p.getId());
                }
            }
        }
        return parameterIdList;
    }

    private List<Integer> getParameterOptionIdsForConstituentSet(ConstituentSet constitSet) {
        List<Integer> parameterIdList = new ArrayList<>();
        Set<String> libraryNames = new TreeSet<>();
        Collection<Constituent> constituentList = constitSet.getConstituentList();
        Iterator<Constituent> iter = constituentList.iterator();
        while (iter.hasNext()) {
            Constituent constituent = iter.next();
            String libraryName = constituent.getLibraryName();
            libraryNames.add(libraryName);
        }
        Iterator<String> libIter = libraryNames.iterator();
        while (libIter.hasNext()) {
            String libraryName = libIter.next();
            BaseWQLibrary paramLib = this.getLibrary(libraryName);
            if (paramLib != null) {
                Set<ParameterOption> paramOpt = paramLib.getParameterOptions(constitSet);
                for (ParameterOption po : paramOpt) {
                    parameterIdList.add(po.getId());
                }
            }
        }
        return parameterIdList;
    }

    private BaseWQLibrary getLibrary( String libraryName ) {
        // A new registry is built on every lookup. The cast throws ClassCastException if the
        // registry returns a library that is not a BaseWQLibrary.
        WQLibraryRegistryImpl registry = new WQLibraryRegistryImpl();
        return (BaseWQLibrary)registry.getLibrary(libraryName);
    }

    /** Gets the name of the parameter set
     * @return Name of parameter set
     */
    public String getName(){
        return this._name;
    }

    /**
     * Sets the name of the parameter set
     * @param text name of the parameter set
     */
    public void setName( String text ) {
        this._name = text;
    }

    /** Gets the description of the parameter set
     * @return description for this parameter set
     */
    public String getDescription(){
        return this._description;
    }

    /**
     *
     * @return unmodifiable set of ids associated with the set
     */
    public Set<Integer> getParameterIds() {
        return Collections.unmodifiableSet(_parameterIds);
    }

    // Null clears the set. The same set instance is kept, so views returned earlier show the new
    // contents; the ids are copied out first, so such a view can be passed back.
    public void setParameterIds( Collection<Integer> newList) {
        newList = (newList == null) ? null : new ArrayList<>(newList);
        this._parameterIds.clear();
        if (newList != null) {
            this._parameterIds.addAll( newList );
        }
    }

    /**
     *
     * @return an unmodifiable collection of the parameter option ids in this set.
     */
    public Set<Integer> getParameterOptionIds() {
        return Collections.unmodifiableSet(_parameterOptionIds);
    }

    // Null clears the set. The instance is kept, so views returned earlier reflect the change; the
    // ids are copied out first, so such a view can be passed back.
    public void setParameterOptionIds( Collection<Integer> newList) {
        newList = (newList == null) ? null : new ArrayList<>(newList);
        this._parameterOptionIds.clear();
        if (newList != null) {
            this._parameterOptionIds.addAll(newList);
        }
    }

    /**
     * Sets the description for the parameter set
     * @param text description for the parameter set
     */
    public void setDescription( String text ) {
        this._description = text;
    }

    /** Adds the parameter with the specified Id to this parameter set
     * @param wqp parameter to be added
     */
    public void addParameterId( WQParameter wqp  ) {
        if( wqp != null ) {
            int id = wqp.getId();
            this.addParameterId( id );
        }
    }

    public void addParameterId( int id  ) {
        // A duplicate id is ignored and keeps its first position.
        this._parameterIds.add( id );
    }

    /** Removes the parameter from this parameter set
     * @param id  Id of parameter to be removed
     */
    public void removeParameterId( int id  ) {
        // Set.remove takes an Object, so the id is boxed and removed by value, not by position.
        this._parameterIds.remove( id );
    }

    public void addParameterOptionId( int id  ) {
        this._parameterOptionIds.add( id );
    }

    /** Removes the parameter option from this parameter set
     * @param id Id of parameter option to be removed
     */
    public void removeParameterOptionId( int id  ) {
        this._parameterOptionIds.remove( id );
    }

    /** Gets a collection of the parameter settings in this set
     * @return a collection containing the parameter settings in this set
     */
    public Collection<WQParameterSetting> getParameterSettings() {
        // A live view: later additions show through it, and removing through it removes the
        // setting.
        return _parameterSettings.values();
    }

    // Null clears all settings. Null elements are skipped. A repeated id keeps the last setting
    // but the position of the first. The settings are copied out first, so the view from
    // getParameterSettings can be passed back.
    public void setParameterSettings( Collection<WQParameterSetting> settings) {
        settings = (settings == null) ? null : new ArrayList<>(settings);
        _parameterSettings.clear();
        if (settings != null) {
            settings.stream()
                    .filter(Objects::nonNull)
                    .forEach(s -> _parameterSettings.put(s.getParameterId(), s));
        }
    }

    /**
     *
     * @param parameterId
     * @return the parameter setting for the given parameter
     */
    public ParameterSetting getParameterSetting(int parameterId) {
        return _parameterSettings.get(parameterId);
    }

    public void addParameterSetting(WQParameterSetting setting) {
        if (setting != null) {
            // A setting with the same parameter id replaces the existing one.
            _parameterSettings.put(setting.getParameterId(), setting);
        }
    }

    /**
     * Adds a parameter option setting
     * @param setting
     */
    public void addParameterOptionSetting(WQParameterOptionSetting setting) {
        if (setting != null) {
            // A setting with the same option id replaces the existing one.
            _parameterOptionSettings.put(setting.getParameterOptionId(), setting);
        }
    }


    /**
     * Adds a parameter setting for a region
     * @param ref
     * @param setting
     */
    public void addParameterSetting(RegionRef ref, WQParameterSetting setting) {
        if (setting != null) {
            // The inner map is created on first use. LinkedHashMap accepts a null ref as its own
            // key.
            Map<Integer, WQParameterSetting> map = _regionParameterSettings.computeIfAbsent(ref, v -> new LinkedHashMap<>());
            map.put(setting.getParameterId(), setting);
        }
    }


    /**
     * Removes a parameter setting for a region
     * @param ref The region
     * @param id The id of the parameter setting to remove
     */
    public void removeParameterSetting(RegionRef ref, int id) {
        // Removing a region's last setting leaves an empty map for that region, which is still
        // written out as a region with an empty list.
        Map<Integer, WQParameterSetting> map = _regionParameterSettings.get(ref);
        if (map != null) {
            map.remove( id);
        }
    }

    /**
     * Removes a parameter option setting for a region
     * @param ref The region
     * @param id The id of the parameter option setting to remove
     */
    public void removeParameterOptionSetting(RegionRef ref, int id) {
        Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.get(ref);
        if (map != null) {
            map.remove( id);
        }
    }

    /**
     * Adds a parameter option setting for a region
     * @param ref The region
     * @param setting The parameter option setting to be added
     */
    public void addParameterOptionSetting(RegionRef ref, WQParameterOptionSetting setting) {
        if (setting != null) {
            Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.computeIfAbsent(ref, v -> new LinkedHashMap<>());
            map.put(setting.getParameterOptionId(), setting);
        }
    }

    /**
     * Removes the parameter setting
     * @param id The id of the parameter setting to remove
     */
    public void removeParameterSetting(int id) {
        _parameterSettings.remove(id);
    }

    /**
     *
     * @return collection of parameter option settings
     */
    public Collection<WQParameterOptionSetting> getParameterOptionSettings() {
        return _parameterOptionSettings.values();
    }

    /**
     *
     * @param parameterId
     * @param regionRef
     * @return parameter setting
     */
    public ParameterSetting getParameterSetting(int parameterId, RegionRef regionRef) {
        // There is no fallback to the set-wide setting. Null is returned when the region has no
        // setting for this id.
        ParameterSetting retval = null;
        Map<Integer, WQParameterSetting> settingMap = _regionParameterSettings.get(regionRef);
        if (settingMap != null) {
            retval = settingMap.get(parameterId );
        }
        return retval;
    }

    /**
     * Sets the parameter setting for the given reference.
     * Creates a map if needed.
     * @param ref
     * @param setting
     */
    public void setParameterSetting( RegionRef ref, WQParameterSetting setting) {
        // Unlike addParameterSetting, a null setting is not skipped and throws
        // NullPointerException.
        Map<Integer, WQParameterSetting> map = _regionParameterSettings.computeIfAbsent(ref, v -> new LinkedHashMap<>());
        map.put(setting.getParameterId() , setting);
    }


    // settings must be non-null. Null elements are skipped. The region's map is cleared, and is
    // kept even when nothing is added.
    public void setParameterSettings( RegionRef ref, Collection<WQParameterSetting> settings ) {
        Map<Integer, WQParameterSetting> map = _regionParameterSettings.computeIfAbsent(ref, v -> new LinkedHashMap<>());
        map.clear();
        for( WQParameterSetting setting: settings ) {
            if (setting != null) {
                map.put(setting.getParameterId() , setting);
            }
        }
    }

    /**
     *
     * @param regionRef
     * @return parameter settings
     */
    public Collection<? extends ParameterSetting> getParameterSettings(RegionRef regionRef) {
        // The empty result is immutable. The non-empty result is a live view of the region's map.
        Collection<? extends ParameterSetting> retval = Collections.emptySet();
        Map<Integer, WQParameterSetting> settingMap = _regionParameterSettings.get(regionRef);
        if (settingMap != null) {
            retval = settingMap.values();
        }
        return retval;
    }


    public ParameterOptionSetting getParameterOptionSetting(int parameterOptionId, RegionRef regionRef) {
        ParameterOptionSetting retval = null;
        Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.get(regionRef);
        if (map != null) {
            retval = map.get(parameterOptionId);
        }
        return retval;
    }


    /**
     * Sets the parameter option setting for a region
     * @param regionRef
     * @param setting
     */
    public void setParameterOptionSetting( RegionRef regionRef, WQParameterOptionSetting setting) {
        // A null setting throws NullPointerException here, unlike addParameterOptionSetting.
        Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.computeIfAbsent(regionRef, v -> new LinkedHashMap<>());
        map.put( setting.getParameterOptionId() , setting);
    }

    /**
     *
     * @param regionRef
     * @return parameter option settings
     */
    public Collection<? extends ParameterOptionSetting> getParameterOptionSettings(RegionRef regionRef) {
        // Live view of the region's map, or an immutable empty set when the region has none.
        Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.get(regionRef);
        if (map != null) {
            return map.values();
        }
        return Collections.emptySet();
    }


    // settings must be non-null. Null elements are skipped, and the region's map is cleared and
    // kept even if left empty.
    public void setParameterOptionSettings( RegionRef regionRef, Collection<WQParameterOptionSetting> settings ) {
        Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.computeIfAbsent(regionRef, v -> new LinkedHashMap<>());
        map.clear();

        settings.stream()
                .filter(Objects::nonNull)
                .forEach(s -> map.put(s.getParameterOptionId(), s));
    }

    // Null clears all option settings. Null elements are skipped, and a repeated id keeps the last
    // one. The settings are copied out first, so the view from getParameterOptionSettings can be
    // passed back.
    public void setParameterOptionSettings( Collection<WQParameterOptionSetting> optionSettings ) {
        optionSettings = (optionSettings == null) ? null : new ArrayList<>(optionSettings);
        _parameterOptionSettings.clear();
        if (optionSettings != null) {
            optionSettings.stream()
                    .filter(Objects::nonNull)
                    .forEach(s -> _parameterOptionSettings.put(s.getParameterOptionId() , s));
        }
    }

    /**
     *
     * @param parameterOptionId
     * @return parameter option setting
     */
    @Override
    public WQParameterOptionSetting getParameterOptionSetting(int parameterOptionId) {
        return _parameterOptionSettings.get(parameterOptionId);
    }


    /**
     * Gets region settings for jackson serialization.
     */
    public List<RegionParameterSettings> getRegionParameterSettings() {
        // Every region key must be a WQRegionRef or the cast throws ClassCastException. Each entry
        // copies the setting values, so the returned list does not follow later changes.
        return _regionParameterSettings.entrySet().stream()
                .map( e -> new RegionParameterSettings( (WQRegionRef)e.getKey(), e.getValue().values()))
                .collect(Collectors.toList());
    }

    /** Sets region parameter settings from jackson deserialization.
     * @param entries region parameter settings
     */
    public void setRegionParameterSettings( List<RegionParameterSettings> entries  ) {
        // Replaces all region settings. Entries naming the same region merge into one map, and a
        // later setting with the same id replaces an earlier one. Each entry's settings list and
        // its elements must be non-null.
        _regionParameterSettings.clear();
        if (entries != null) {
            for (RegionParameterSettings entry:entries) {
                Map<Integer, WQParameterSetting> map = _regionParameterSettings.computeIfAbsent(entry.getRegionRef(), v -> new LinkedHashMap<>());
                List<WQParameterSetting> settings = entry.getParameterSettings();
                for (WQParameterSetting setting : settings) {
                    map.put(setting.getParameterId(), setting);
                }
            }
        }
    }


    /**
     * Gets region settings for jackson serialization.
     */
    public List<RegionParameterOptionSettings> getRegionParameterOptionSettings() {
        return _regionParameterOptionSettings.entrySet().stream()
                .map(e -> new RegionParameterOptionSettings( (WQRegionRef)e.getKey(), e.getValue().values()))
                .collect(Collectors.toList());
    }

    /**
     * Deserialization of region option parameter settings.
     * @param entries
     */
    public void setRegionParameterOptionSettings( List<RegionParameterOptionSettings> entries  ) {
        // Replaces all region option settings. Entries naming the same region merge into one map,
        // and a later option id replaces an earlier one. Each entry's list and its elements must
        // be non-null.
        _regionParameterOptionSettings.clear();
        if (entries != null) {
            for (RegionParameterOptionSettings entry : entries) {
                Map<Integer, WQParameterOptionSetting> map = _regionParameterOptionSettings.computeIfAbsent(entry.getRegionRef(), v -> new LinkedHashMap<>());
                List<WQParameterOptionSetting> settings = entry.getParameterOptionSettings();
                for (WQParameterOptionSetting setting : settings) {
                    map.put(setting.getParameterOptionId(), setting);
                }
            }
        }
    }


    /**
     *
     * @return name of parameter set
     */
    @JsonIgnore
    @Override
    public String toString() {
        // Returns null if the name was set to null.
        return getName();
    }


    /**
     * Region parameter setting class that is more easily extendable on JSON serialization.
     */
    public static class RegionParameterSettings {
        WQRegionRef _regionRef;
        List<WQParameterSetting> _parameterSettings = new ArrayList<>();

        public RegionParameterSettings() {
        }

        public RegionParameterSettings(WQRegionRef regionRef, Collection<WQParameterSetting> parameterSettings ){
            _regionRef = regionRef;
            if (parameterSettings != null) {
                // Copies into this object's own list, so the list does not track the source map.
                _parameterSettings.addAll(parameterSettings);
            }
        }

        /**
         *
         * @return region reference
         */
        public WQRegionRef getRegionRef() {
            return _regionRef;
        }

        /** Used by jackson to set region reference */
        public void setRegionRef(WQRegionRef regionRef) {
            _regionRef = regionRef;
        }

        /**
         *
         * @return parameter settings
         */
        public List<WQParameterSetting> getParameterSettings() {
            return _parameterSettings;
        }

        /** Set by jackson */
        public void setParameterSettings(List<WQParameterSetting> parameterSettings) {
            // The given list is stored as is, so the caller and this object share it.
            _parameterSettings = parameterSettings;
        }
    }

    /**
     * Option for saving option settings to formats that are more readily extendable to new features.
     */
    public static class RegionParameterOptionSettings {
        WQRegionRef _regionRef;
        List<WQParameterOptionSetting> _parameterOptionSettings = new ArrayList<>();

        public RegionParameterOptionSettings() {
        }

        public RegionParameterOptionSettings(WQRegionRef regionRef, Collection<WQParameterOptionSetting> parameterOptionSettings ){
            _regionRef = regionRef;
            if (parameterOptionSettings != null) {
                // Copies into this object's own list, so later changes to the source do not show
                // here.
                _parameterOptionSettings.addAll(parameterOptionSettings);
            }
        }

        /**
         *
         * @return the region reference
         */
        public WQRegionRef getRegionRef() {
            return _regionRef;
        }

        /** Used by jackson to set the region reference */
        public void setRegionRef(WQRegionRef regionRef) {
            _regionRef = regionRef;
        }

        /**
         *
         * @return parameter option settings
         */
        public List<WQParameterOptionSetting> getParameterOptionSettings() {
            return _parameterOptionSettings;
        }

        /** Set by jackson */
        public void setParameterOptionSettings(List<WQParameterOptionSetting> parameterOptionSettings) {
            // Stores the given list directly, so the caller and this object share it.
            _parameterOptionSettings = parameterOptionSettings;
        }
    }
}
