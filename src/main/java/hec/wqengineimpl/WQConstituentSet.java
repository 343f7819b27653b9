/*
 * Keeps a named, described list of constituents for a water-quality model. Jackson writes the list
 * as "constituentList" and reads each entry as a WQConstituent. Callers read a live read-only view
 * from getConstituentList and change the contents through setConstituentList or addConstituent.
 * checkConsistency scans the list once for the water and sediment temperature ids from
 * TemperatureLibrary. It reports an error when sediment temperature is present without water
 * temperature, and another when water temperature is present but no met station set was given.
 */
package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqengineimpl.libraries.TemperatureLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@JsonPropertyOrder({"name", "description"})
@JsonTypeInfo(use= JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQConstituentSet implements ConstituentSet
{
    // contentAs makes Jackson treat each element as WQConstituent even though the field is
    // declared with the Constituent interface.
    @JsonPropertyOrder(alphabetic = true)
    @JsonProperty("constituentList")
    @JsonDeserialize(contentAs=WQConstituent.class)
    @JsonSerialize(contentAs=WQConstituent.class)
    protected List<Constituent> _constituentList = new ArrayList<>();

    @JsonProperty("name")
    private String name="";
    @JsonProperty("description")
    private String description="";

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQConstituentSet.class);
        }
    }

    public WQConstituentSet() { super(); }
    public WQConstituentSet(String name, String description){
        this.name=name;
        this.description=description;
    }

    /**
     * return an unmodifiable List. Use setConstituentList to change the member field.
     */
    @Override
    @JsonIgnore
    public List<Constituent> getConstituentList(){
    	if (_constituentList == null)
    		return null;
    	// The wrapper is a view, not a copy: later adds or replacements through this set show
    	// through it, while writes through it throw UnsupportedOperationException.
    	return Collections.unmodifiableList(_constituentList);
    }
    
    // The list is cleared before copying; the entries are copied out first, so this set's own
    // view from getConstituentList can be passed back. A null argument throws.
    public void setConstituentList(Collection<Constituent> newList){
    	newList = new ArrayList<>(newList);
    	_constituentList.clear();
    	_constituentList.addAll(newList);
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String text)
    {
        name=text;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String text)
    {
        description=text;
    }

    public void addConstituent(Constituent wqc){
        // No duplicate check; if two entries share an id, both getConstituent overloads return the
        // one added first.
        _constituentList.add(wqc);
    }

    public Constituent getConstituent(Integer constituentId) {
        // Unboxes constituentId for each element, so a null argument throws NullPointerException
        // once the list has an entry; unlike the int overload, there is no null-list guard.
        // Returns the first match or null.
        return _constituentList.stream()
            .filter( (Constituent c) -> constituentId.intValue() == c.getId() )
            .findFirst()
            .orElse(null);
    }
    // Overload resolution picks this version for a primitive int argument and the Integer version
    // for a boxed argument; both return the first match or null.
    public Constituent getConstituent(int id){
    	if (_constituentList == null)
    		return null;
    	for(Constituent constit : _constituentList){
    		if(constit.getId() == id)
    			return constit;
    	}
    	return null;
    }
    
    public boolean hasConstituent(Integer id){
    	// A null list gives false, but a null id throws on its first comparison.
    	if (_constituentList == null)
    		return false;
    	for(Constituent constit : _constituentList){
    		if(constit.getId() == id.intValue())
    			return true;
    	}
    	return false;
    }
    
    @JsonIgnore
    public int getNumConstituents(){
    	return size();
    }
    
    @JsonIgnore
    public int size() {
    	// A null list counts as empty, so getNumConstituents also returns 0.
    	if (_constituentList == null) {
    		return 0;
    	}
    	return _constituentList.size();
    }

    @Override
    @JsonIgnore
    public String toString()
    {
        return getName();
    }
    
    public WQConsistencyCheck checkConsistency (MetStationSet metStationSet) {
        // Each error message is grouped under this dataset name.
        String datasetName = "Water Quality Constituent Set: " + getName();
        WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);

        boolean hasTemp = false;
        boolean hasSedTemp = false;
        // Iterates the field directly, with none of the null-list guards used elsewhere.
        for (Constituent constit : _constituentList) {
			// else-if: an id matching both constants would count only as water temperature.
			// Example: [water, sediment] sets both flags and yields no error, while [sediment]
			// alone yields the first error.
			if (constit.getId() == TemperatureLibrary.WATER_TEMPERATURE) {
				hasTemp = true;
			} else if (constit.getId() == TemperatureLibrary.SEDIMENT_TEMPERATURE) {
				hasSedTemp = true;
			}
		}
        // check for sediment temp but not water temp
        if (hasSedTemp && !hasTemp) {
            String errorMessage = "Constituent Set includes Sediment Temperature "
            	+ "but does not include Water Temperature";
            consistencyCheck.addErrorMessage(errorMessage);
        }
        // Example: a set containing water temperature checked with a null met station set gets
        // this error, even when sediment temperature is absent.
        if (hasTemp && metStationSet == null) {
            String errorMessage = "Constituent Set includes Temperature "
                + "but there is no selected Met Data Set";
            consistencyCheck.addErrorMessage(errorMessage);
        }


        // Returned even when no error was added.
        return consistencyCheck;
    }
}
