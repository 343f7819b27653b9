/*
 * Groups mass injection sites into a named set by id and keeps per-site data in a map keyed by id.
 * The set stores no site objects, so callers pass the full site list and the set filters it by its
 * ids. addMassInjectionSiteId and setMassInjectionSiteList give each added id a blank site-data
 * entry, and getMassInjectionSiteData also creates one on lookup when it is missing. Only
 * addMassInjectionSiteId fires the "siteadded" event to listeners. checkConsistency walks the
 * given sites, resolves each one's subdomain, then checks each constituent's selected data source
 * and collects warnings and errors.
 */
package hec.wqengineimpl.massInjection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Library;
import hec.wqenginecore.LibraryRegistry;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqenginecore.massinjection.MassInjectionReservoirType;
import hec.wqenginecore.massinjection.MassInjectionSet;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqenginecore.massinjection.MassInjectionSiteData;
import hec.wqengineimpl.WQLibraryRegistryImpl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@JsonPropertyOrder({"name", "description"})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQMassInjectionSet implements MassInjectionSet {

    // Registers this class with TypeResolver, the type-id resolver named in the annotations above
    // for the JSON type property.
    public static class Resolver extends TypeResolver.BaseRegistration {

        public Resolver() {
            super(WQMassInjectionSet.class);
        }
    }
    // Set membership in insertion order. addMassInjectionSiteId keeps it free of duplicates, but
    // setMassInjectionSiteList copies every id from its collection.
    @JsonPropertyOrder(alphabetic = true)
    @JsonProperty("massInjectionSiteIdList")
    protected List<Integer> _massInjectionSiteIdList = new ArrayList<>();
    @JsonProperty("name")
    private String name = "";
    @JsonProperty("description")
    private String description = "";
    // Entries stay in the map when their id leaves the id list, because setMassInjectionSiteList
    // clears only the ids.
    @JsonProperty("massInjectionSiteData")
    private Map<Integer,WQMassInjectionSiteData> _siteData = new HashMap<>();
    // Listeners receive "siteadded" events; transient keeps it out of Java serialization.
    private transient PropertyChangeSupport _propChangeSupport = new PropertyChangeSupport(this);

    public WQMassInjectionSet() {
    }

    public WQMassInjectionSet(String name, String description) {
        this();
        this.name = name;
        this.description = description;
    }
    
    @JsonIgnore
    public List<MassInjectionSite> getMassInjectionSiteList(List<MassInjectionSite> allSites) {
    	
    	// The result follows the order of allSites, not the id list. For example, ids [5, 2] with
    	// allSites [2, 5, 7] give [2, 5].
    	if (allSites == null) {
    		return new ArrayList<MassInjectionSite>(0);
    	}
    	return allSites.stream().filter(mis -> _massInjectionSiteIdList.contains(mis.getId()))
    			.collect(Collectors.toList());
    }

    public void setMassInjectionSiteList(Collection<MassInjectionSite> newList) {

    	// The list is cleared first, so passing null empties the set.
    	_massInjectionSiteIdList.clear();
    	if (newList != null) {
    		
    		_massInjectionSiteIdList.addAll(newList.stream().map(mis -> mis.getId()).collect(Collectors.toList()));
    		
			// New ids get blank site data; ids that already have data keep it.
			for (int i = 0; i < _massInjectionSiteIdList.size(); ++i) {
				Integer id = _massInjectionSiteIdList.get(i);
				if (!_siteData.containsKey(id)) {
					_siteData.put(id, new WQMassInjectionSiteData());
				}
			}
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public void setName(String text) {
        name = text;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String text) {
        description = text;
    }

    public WQConsistencyCheck checkConsistency(List<MassInjectionSite> miSites, Geometry wqGeo, ConstituentSet constitSet) {
        String datasetName = "Water Quality Mass Injection Set: " + getName();
        WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);

        // No sites means the check stops with a single warning and no errors.
        if (miSites == null) {
            String warningMessage = "Can only evaluate Mass Injection Set consistency from Simulation Module";
            consistencyCheck.addWarningMessage(warningMessage);
            return consistencyCheck;
        }

        // constitSet must be non-null from here on.
        Collection<Constituent> constitList = constitSet.getConstituentList();
        List<Integer> constitSetIdList = new ArrayList<Integer>();
        for (Constituent constit : constitList) {
            constitSetIdList.add(constit.getId());
        }

        // For each mass injection site in set
        int nMassInjections = miSites.size();
        // Iterates the caller's list, not this set's id list. getMassInjectionSiteData adds a
        // blank entry for any site that has none, so checking can add to _siteData.
        for (int j = 0; j < nMassInjections; ++j) {

            MassInjectionSite site = miSites.get(j);
            MassInjectionSiteData siteData = getMassInjectionSiteData(site);

            SubDomain subdom = siteData.getSubDomain(wqGeo);
            SubDomainJunction subdomJunc = siteData.getSubDomainJunction(wqGeo);

            // A site outside every subdomain may sit at a junction. findJunctionForMassInjection
            // gives the subdomain id to use, or a negative value when the junction type cannot
            // take one.
            if (subdom == null) {
                // Check if in a subdomain junction
                if (subdomJunc == null) {
                    String errorMessage = "Mass Injection: " + site.getName() + " not found in WQ Geometry";
                    consistencyCheck.addErrorMessage(errorMessage);
                    continue;
                }
                int subdomJuncId = subdomJunc.findJunctionForMassInjection();
                if (subdomJuncId < 0) {
                    String errorMessage = "Mass Injection: " + site.getName() + " at Subdomain Junction: " + subdomJunc.getName() + " occurs at a junction type that is not yet supported";
                    consistencyCheck.addErrorMessage(errorMessage);
                    continue;
                }

                subdom = wqGeo.getSubDomain(subdomJuncId);
            }

            // A site outside the extent gets only this warning; its constituent data is not
            // checked.
            if (!wqGeo.isInExtent(subdom)) {
                // warn -- mass injection in subdom that is outside of the active WQ Geometry extent
                String warningMessage = "Mass Injection: " + site.getName() + " in Subdomain: " + subdom.getName() + " is not within the active WQ Geometry extent";
                consistencyCheck.addWarningMessage(warningMessage);
            } else {
                if (subdom.getType() == SubDomainType.RESERVOIR_1DV) {
                    MassInjectionReservoirType miType = siteData.getMassInjectionReservoirType();
                    if (miType != null && miType == MassInjectionReservoirType.Elevation) {
                        // Uses a tolerance instead of exact equality: an elevation of 0.005 warns,
                        // -0.02 does not.
                        if (Math.abs(siteData.getReservoirInjectionElevation()) < 0.01) {

                            String warningMessage = "Mass Injection: " + site.getName() + " is injected at Reservoir Elevation = 0.0";
                            consistencyCheck.addWarningMessage(warningMessage);
                        }
                    }
                }

                Set<Integer> constitIds = siteData.getConstituentIds();
                for (int cId : constitIds) {
                    String cName;
                    // The library name is used only in messages; the numeric id stands in when no
                    // library has the constituent.
                    Constituent targetConstit = findConstituent(cId);
                    if (targetConstit != null) {
                        cName = targetConstit.getDisplayName();
                    } else {
                        cName = String.valueOf(cId);
                    }
                    // Data for a constituent outside the active set gives a warning and skips the
                    // data-source checks.
                    if (!constitSetIdList.contains(cId)) {
                        String warningMessage = "Mass Injection: " + site.getName() + " has data for Constituent: " + cName + " which is not in the active Constituent Set";
                        consistencyCheck.addWarningMessage(warningMessage);
                        continue;
                    }

                    // Check dataSource
                    MassInjectionConstituentData micData = siteData.getMassInjectionConstituentData(cId);
                    // A null selection matches no branch below and adds no message.
                    Data dataSrc = micData.getSelectedDataSource();
                    if (dataSrc instanceof ConstantData) {
                        double val = ((ConstantData) dataSrc).getConstantValue();
                        // NEGATIVE_INFINITY marks an unset constant. It must be tested before the
                        // < 0 test, which it would also pass and so get the wrong message.
                        if (val == Double.NEGATIVE_INFINITY) {
                            String errorMessage = "Mass Injection: " + site.getName() + " has no defined constant value for constituent " + cName;
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                        // Verify constant value is >= 0
                        if (val < 0.0) {
                            String errorMessage = "Mass Injection: " + site.getName() + " has constant value < 0.0 for constituent " + cName;
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                    } else if (dataSrc instanceof DssData) {
                        DssData dssData = (DssData) dataSrc;
                        // Both the file path and the record path are required; either missing is
                        // one error.
                        if (dssData.getDssFilePath() == null || dssData.getDssPath() == null) {
                            String errorMessage = "Mass Injection: " + site.getName() + " has no defined DSS file or path for constituent " + cName;
                            consistencyCheck.addErrorMessage(errorMessage);
                            continue;
                        }
                    } else if (dataSrc instanceof ExcelData) {
                        // not implemented yet
                        String errorMessage = "Mass Injection: " + site.getName() + " uses Excel Data for constituent " + cName + " (not implemented)";
                        consistencyCheck.addErrorMessage(errorMessage);
                        continue;
                    } else if (dataSrc instanceof TableData) {
                        // Not implemented yet
                        String errorMessage = "Mass Injection: " + site.getName() + " uses Table Data for constituent " + cName + " (not implemented)";
                        // This is the last branch, so no continue is needed.
                        consistencyCheck.addErrorMessage(errorMessage);
                    }
                }
            }
        }

        return consistencyCheck;
    }

    // Builds a new registry on each call and scans its libraries in order, returning the first
    // constituent with the id, or null when none matches.
    private Constituent findConstituent(int constitId) {
        LibraryRegistry libraryRegistry = new WQLibraryRegistryImpl();
        Constituent constit = null;
        boolean found = false;
        for (Library library : libraryRegistry.getLibraries()) {
            Set<Constituent> available = library.listConstituents();
            for (Constituent c : available) {
                if (c.getId() == constitId) {
                    constit = c;
                    found = true;
                    break;
                }
            }
            if (found) {
                return constit;
            }
        }
        return constit;
    }

    /**
     * Adds the site's id to this set if it is not already present
     */
    public boolean addMassInjectionSite(MassInjectionSite site) {
        // Returns true when the id was not already present; false for a null site or a duplicate.
        if (site == null) {
            return false;
        }

        if (!this._massInjectionSiteIdList.contains(site.getId())) {
            addMassInjectionSiteId(site.getId());
            return true;
        }
        return false;
    }

    public boolean hasMassInjectionSite(int massInjectionSiteId) {
        return _massInjectionSiteIdList.contains(massInjectionSiteId);
    }
    
    @JsonIgnore
    public MassInjectionSite getMassInjectionSite(int id, List<MassInjectionSite> allSites) {
        if (_massInjectionSiteIdList == null) {
            return null;
        }

        Optional<MassInjectionSite> site = allSites.stream().filter(mis -> mis.getId() == id).findFirst();

        if (site.isPresent()) {
            return site.get();
        }
        return null;
    }

    @JsonIgnore
    public int getNumSites() {
        // Same count as size(): ids in the list, not the sites' data entries.
        return size();
    }

    @JsonIgnore
    public int size() {
        if (_massInjectionSiteIdList == null) {
            return 0;
        }

        return _massInjectionSiteIdList.size();
    }

    @Override
    @JsonIgnore
    public String toString() {
        return getName();
    }


    // The Integer is unboxed to call hasMassInjectionSite, so it must be non-null.
    public boolean has(Integer massInjectionSiteId) {
        return hasMassInjectionSite(massInjectionSiteId);
    }

    public void addMassInjectionSiteId(int newSiteId) {

        // Negative ids are ignored, including the Integer.MIN_VALUE a WQMassInjectionSite has
        // before setId.
        if (newSiteId < 0) {
            return;
        }
        if (!_massInjectionSiteIdList.contains(newSiteId)) {
            _massInjectionSiteIdList.add(newSiteId);
            // The old value is null, since PropertyChangeSupport drops events whose old and new
            // values are equal, as 0 and id 0 would be.
            _propChangeSupport.firePropertyChange("siteadded", null, newSiteId);
			// The int lookup creates a blank entry for the new id when none exists.
			MassInjectionSiteData data = getMassInjectionSiteData(newSiteId);
			if (data == null) {
				_siteData.put(newSiteId, new WQMassInjectionSiteData());
			}
        }
    }
    
	// Returns null only for a null site; otherwise the int overload always returns data.
	public MassInjectionSiteData getMassInjectionSiteData(MassInjectionSite site) {
		if(site != null) {
			return this.getMassInjectionSiteData(site.getId());
		}
		return null;
	}

	/**
	 * Creates a new MassInjectionSiteData object for this site if it does not exist 
	 * @param id
	 * @return the MassInjectionSiteData for this site
	 */
    private MassInjectionSiteData getMassInjectionSiteData(int id) {
		// Even a read changes _siteData when the id has no entry yet.
		WQMassInjectionSiteData data = _siteData.get(id);
		if (data == null) {
			data = new WQMassInjectionSiteData();
			_siteData.put(id, data);
		}
		return data;
	}

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Null listeners are ignored, for removal as well as for adding.
        if(listener != null) {
            _propChangeSupport.addPropertyChangeListener(listener);
        }
    }


    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if(listener != null) {
            _propChangeSupport.removePropertyChangeListener(listener);
        }
    }
}
