/*
 * Refers to a region by geometry id, region id and name, and resolves that back to a Region from a
 * RegionSet. Inside the same geometry it looks the region up by id. Across geometries it matches
 * by name and uses the id only to break ties. equals and hashCode cover all three fields.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Region;
import hec.wqenginecore.RegionSet;
import hec.wqenginecore.geometry.RegionRef;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqengineimpl.region.WQRegionSet;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@JsonTypeInfo (use = Id.NAME, include = As.PROPERTY)
@JsonTypeIdResolver (TypeResolver.class)
public class WQRegionRef implements RegionRef
{
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQRegionRef.class);
		}
	}
		
	// Jackson builds instances through this constructor, matching the three named properties.
	@JsonCreator
	public WQRegionRef(@JsonProperty("geometryId") int geometryId
		, @JsonProperty("id") int id
		, @JsonProperty("name") String name)
	{
		_geometryId = geometryId;
		_id = id;
		_name = name;
	}
	
	// Captures the region's id and name at construction; a later rename of the region is not
	// reflected.
	public WQRegionRef(int geoId, Region r)
	{
		_geometryId = geoId;
		_id = r.getId();
		_name = r.getName();
	}

	public int getId()
	{
		return _id;
	}
	
	public int getGeometryId()
	{
		return _geometryId;
	}
	
	// Two refs with the same id but different names are not equal.
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		WQRegionRef that = (WQRegionRef)o;
		return _id == that._id
			&& _geometryId == that._geometryId
			&& Objects.equals(_name, that._name);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(_id, _geometryId, _name);
	}
	
	public String getName()
	{
		return _name;
	}

	private final int _id;
	private final int _geometryId;
	private final String _name;

	@Override
	public Region getRegion(RegionSet set)
	{
		Region retval = null;
		// Any set that is not a WQRegionSet resolves to null.
		if (set instanceof WQRegionSet)
		{
			WQRegionSet wqSet = (WQRegionSet)set;
			int origGeoId = wqSet.getGeometryId();
			if (getGeometryId() == origGeoId)
			{
				// same geometry, so the id can be looked up directly
				retval = set.getRegion(getId());
			}
			else
			{
				// Names are compared with Objects.equals, so a null name matches regions whose
				// name is also null.
				List<? extends Region> namesMatch = set.getRegions().stream()
					.filter(r -> Objects.equals(r.getName(), getName()))
					.collect(Collectors.toList());
				// A single name match wins even if its id differs. Example: ref id 5 named "A",
				// set holding one "A" with id 8, returns region 8.
				if (namesMatch.size() == 1)
				{
					retval = namesMatch.get(0);
				}
				else
				{
					// With several name matches, the first with the same id is used; with none,
					// the result is null.
					retval = namesMatch.stream()
						.filter(r -> r.getId() == getId()).findFirst().orElse(null);
				}
			}
		}
		return retval;
	}
}
