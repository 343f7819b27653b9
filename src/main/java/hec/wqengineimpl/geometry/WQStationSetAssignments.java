/*
 * Maps subdomain refs to met station ids for one station set, in insertion order. Lookups depend
 * on the refs' equals and hashCode. JSON goes through getEntries and setEntries as a list of
 * entries rather than as the raw map.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.Entry;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonTypeInfo (use = Id.NAME, include = As.PROPERTY)
@JsonTypeIdResolver (TypeResolver.class)
public class WQStationSetAssignments
{
	// Registers this type with the TypeResolver so it can be named in polymorphic JSON.
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQStationSetAssignments.class);
		}
	}

	public WQStationSetAssignments(Map<? extends WQSubDomainRef, Integer> associations)
	{
		// Copies the given entries; a null map makes putAll throw NullPointerException.
		_assignments.putAll(associations);
	}

	public WQStationSetAssignments()
	{
	}
	
	@JsonIgnore
	public Map<WQSubDomainRef, Integer> getMetStationMap()
	{
		// Returns the live map, so callers' edits change these assignments directly.
		return _assignments;
	}

	public Integer getMetStationId(SubDomainRef ref)
	{
		// Finds a value only when ref equals one of the stored WQSubDomainRef keys.
		return _assignments.get(ref);
	}

	public void setMetStationId(WQSubDomainRef ref, Integer stationId)
	{
		// A null station id removes the ref, so null is never stored as a value.
		if (stationId == null)
			_assignments.remove(ref);
		else
			_assignments.put(ref, stationId);
	}
	
	@JsonIgnore
	public Set<WQSubDomainRef> getSubDomainRefs()
	{
		// Read-only, but it follows later changes to the map.
		return Collections.unmodifiableSet(_assignments.keySet());
	}
	
	@JsonGetter
	public List<Entry<WQSubDomainRef, Integer>> getEntries()
	{
		return Entry.fromMapEntries(_assignments.entrySet());
	}
	
	@JsonSetter
	public void setEntries(List<Entry<WQSubDomainRef, Integer>> entries)
	{
		Entry.setEntries(_assignments, entries);
	}
	
	// Insertion order is kept, and putting an existing ref again keeps its original position.
	private Map<WQSubDomainRef, Integer> _assignments = new LinkedHashMap<>();
}
