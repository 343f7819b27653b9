/*
 * Assigns met station ids to subdomain refs, grouped by station set id in a two-level map: station
 * set id to WQStationSetAssignments, then ref to station id. Both levels are LinkedHashMaps, so
 * iteration follows insertion order. JSON goes through getEntries and setEntries as a list of
 * entries, and the other getters are ignored.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.MetAssignmentSet;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.Entry;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonTypeInfo (use = Id.NAME, include = As.PROPERTY)
@JsonTypeIdResolver (TypeResolver.class)
public class WQMetAssignmentSet implements MetAssignmentSet
{
	// Registers this type with the TypeResolver so it can be named in polymorphic JSON.
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQMetAssignmentSet.class);
		}
	}
	
	private Map<Integer, WQStationSetAssignments> _mappings = new LinkedHashMap<>();
	
	// Returns null when the station set is unknown or when the ref has no station in it.
	public Integer getMetStationId(int stationSetId, SubDomainRef ref)
	{
		Integer retval = null;
		WQStationSetAssignments assignments = _mappings.get(stationSetId);
		if (assignments != null)
			retval = assignments.getMetStationId(ref);
		return retval;
	}

	// A null ref is ignored. The station set entry is created before the id is applied, so
	// setMetStationId(3, ref, null) on an empty set leaves key 3 mapped to empty assignments.
	public void setMetStationId(int stationSetId, WQSubDomainRef ref, Integer id)
	{
		if (ref != null)
		{
			WQStationSetAssignments assignments = _mappings.computeIfAbsent(stationSetId, v -> new WQStationSetAssignments());
			assignments.setMetStationId(ref, id);
		}
	}
	
	// Also registers an empty entry for an unknown station set id. The returned map is the
	// assignments' own live map, so edits to it change this set.
	public Map<WQSubDomainRef, Integer> getMetStationMap(int stationSetId)
	{	
		WQStationSetAssignments assignments = _mappings.computeIfAbsent(stationSetId, v -> new WQStationSetAssignments());
		return assignments.getMetStationMap();
	}
	
	// Copies the given map into new assignments; a null or empty map removes the station set
	// instead of storing an empty one.
	public void setMetStationMap(int stationSetId, Map<WQSubDomainRef, Integer> associations)
	{
		if (associations != null && !associations.isEmpty())
			_mappings.put(stationSetId, new WQStationSetAssignments(associations));
		else
			_mappings.remove(stationSetId);
	}
	
	@JsonIgnore
	public Set<Integer> getMetStationSetIds()
	{
		// A read-only view that still follows later puts and removes.
		return Collections.unmodifiableSet(_mappings.keySet());
	}
	
	public void setEntries(List<Entry<Integer, WQStationSetAssignments>> entries)
	{
		Entry.setEntries(_mappings, entries);
	}
	
	public List<Entry<Integer, WQStationSetAssignments>> getEntries()
	{
		return Entry.fromMapEntries(_mappings.entrySet());
	}
	
	public Set<WQSubDomainRef> getSubDomainRefs(int stationSetId)
	{
		// For an unknown id the result is an immutable empty set, not a new mutable one.
		Set<WQSubDomainRef> retval = Collections.emptySet();
		WQStationSetAssignments assignments = _mappings.get(stationSetId);
		if (assignments != null)
			retval = assignments.getSubDomainRefs();
		return retval;
	}
	
	@JsonIgnore
	public Set<WQSubDomainRef> getSubDomainRefs()
	{
		// Takes the union over all station sets in order, so a ref assigned in several sets
		// appears once.
		Set<WQSubDomainRef> retval = new LinkedHashSet<>();
		for (Integer stationSetId : _mappings.keySet())
			retval.addAll(getSubDomainRefs(stationSetId));
		return retval;
	}

	@JsonIgnore
	public Set<Integer> getStationSetIds()
	{
		// Unlike getMetStationSetIds, this returns the live key set itself, so removing from it
		// removes station sets.
		return _mappings.keySet();
	}

}
