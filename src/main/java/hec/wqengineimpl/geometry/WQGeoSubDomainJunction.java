/*
 * Groups boundaries under one named junction and links back to the owning geometry. Boundaries are
 * appended with addBoundary and read back through getBoundaryList as the core interface type.
 * getRef hands the junction to its geometry to build a reference.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainJunctionRef;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect (fieldVisibility = Visibility.ANY)
@JsonInclude (value = Include.NON_NULL)
@JsonTypeInfo (use = Id.NAME, include = As.PROPERTY)
@JsonTypeIdResolver (TypeResolver.class)
public class WQGeoSubDomainJunction implements SubDomainJunction
{
	// Registers this type with the TypeResolver so it can be named in polymorphic JSON.
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQGeoSubDomainJunction.class);
		}
	}
	// Needed for deserialization; the geometry stays null and the list empty until they are
	// filled.
	public WQGeoSubDomainJunction() {}
	
	// Keeps insertion order. Nothing checks for duplicates. Written as the boundaries' ids, which
	// are read back as the geometry's own boundaries.
	@JsonIdentityReference (alwaysAsId = true)
	protected List<WQGeoSubDomainBoundary> _boundaryList = new ArrayList<>();
	
	// Starts with no boundaries; callers attach them afterwards with addBoundary.
	public WQGeoSubDomainJunction(WQGeometry wqGeo, int id, String name, int jnctId)
	{
		_geometry = wqGeo;
		_id = id;
		_name = name;
		_jnctId = jnctId;
	}
	
	public void addBoundary(WQGeoSubDomainBoundary b)
	{
		_boundaryList.add(b);
	}
	
	// The content annotations tell Jackson that the elements are WQGeoSubDomainBoundary, even
	// though the declared element type is the interface.
	@Override
	@JsonDeserialize (contentAs=WQGeoSubDomainBoundary.class)
	@JsonSerialize (contentAs=WQGeoSubDomainBoundary.class)
	public List<SubDomainBoundary> getBoundaryList()
	{
		// A new list is built because a List of WQGeoSubDomainBoundary cannot be returned as a
		// List of SubDomainBoundary under Java generics. As a side effect, changes to the returned
		// list do not reach the junction.
		List<SubDomainBoundary> bList = new ArrayList<>();
		for (SubDomainBoundary sdb: _boundaryList)
		{
			bList.add(sdb);
		}
		return bList;
	}
	
	public Geometry getGeometry()
	{
		return _geometry;
	}

	public void setGeometry(WQGeometry wqGeo)
	{
		_geometry = wqGeo;
	}

	@Override
	public int getId()
	{
		return _id;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void setInExtent(boolean inExtent)
	{
		_inExtent = inExtent;
	}
	
	public boolean getInExtent()
	{
		return _inExtent;
	}
	
	@Override
	public int getJnctId()
	{
		return _jnctId;
	}

	public void setJnctId(int jnctId)
	{
		_jnctId = jnctId;
	}
	
	@JsonIgnore
	public SubDomainJunctionRef getRef()
	{
		// Needs _geometry to be set, since it is null after the no-arg constructor.
		return _geometry.buildRef(this);
	}
	
	@Override
	public int findJunctionForMassInjection()
	{
		// Returns the junction's own id, not _jnctId.
		return _id;
	}
	
	private int _id;

	private String _name = null;

	private int _jnctId;
	
	// Left out when Jackson serializes, so the junction does not write its geometry again.
	@JsonBackReference
	private WQGeometry _geometry;

	private boolean _inExtent = true;

}
