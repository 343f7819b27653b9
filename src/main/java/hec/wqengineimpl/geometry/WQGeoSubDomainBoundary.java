/*
 * Holds one boundary between subdomains: the ids of its upstream and downstream sides, a junction
 * id, a BoundaryType, some flags and a saved flow, plus a link back to the owning geometry. The
 * constructors that take subdomain objects turn them into ids through getSubDomainId. One of them
 * also derives the type through determineType, from which sides exist and whether each is REACH_1D
 * or RESERVOIR_1DV. isLocal, isInflow, isOutflow and isSubDomainConnection classify the boundary
 * by its type alone. The isInflow overloads that take a subdomain fall back on the downstream id,
 * and findSubDomForMassInjection picks a side by type.
 */
package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Boundary between an upstream and a downstream subdomain. A missing side has subdomain id -2.
 * Fields are serialized directly, and null fields are left out of the JSON. Its id is its JSON
 * object id, so the junctions that share it with the geometry refer to it by id.
 */
@JsonIdentityInfo (generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
@JsonAutoDetect (fieldVisibility = Visibility.ANY)
@JsonInclude (value = Include.NON_NULL)
@JsonTypeInfo (use = Id.NAME, include = As.PROPERTY)
@JsonTypeIdResolver (TypeResolver.class)
public class WQGeoSubDomainBoundary implements SubDomainBoundary
{
	// Registers this type with the TypeResolver so it can be named in polymorphic JSON.
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQGeoSubDomainBoundary.class);
		}
	}
	// Needed for deserialization; every field keeps its declared default, so the sides are -2, the
	// type and geometry are null and the id is 0 until they are set.
	public WQGeoSubDomainBoundary() {}

	// Derives both side ids and the type from the subdomain objects. Example: upstream null,
	// downstream a REACH_1D with id 4, isUpstreamNetworkBoundary true gives sides -2 and 4 and
	// type RIVER_INFLOW.
	public WQGeoSubDomainBoundary(WQGeometry wqGeo, int id, String name, WQGeoSubDomain upstreamWQSd, WQGeoSubDomain downstreamWQSd
		, boolean isUpstreamNetworkBoundary, int jnctId)
	{
		this(wqGeo, id, name, getSubDomainId(upstreamWQSd), getSubDomainId(downstreamWQSd), jnctId,
				determineType(upstreamWQSd, downstreamWQSd, isUpstreamNetworkBoundary));
	}

	// The type is taken as given rather than derived, so this is the way to build types
	// determineType never returns, such as LOCAL_INFLOW or LOCAL_DIVERSION.
	public WQGeoSubDomainBoundary(WQGeometry wqGeo, int id, String name, WQGeoSubDomain upstreamWQSd, WQGeoSubDomain downstreamWQSd, int jnctId, BoundaryType bType)
	{
		this(wqGeo, id, name, getSubDomainId(upstreamWQSd), getSubDomainId(downstreamWQSd), jnctId, bType);
	}

	// The other constructors delegate here; _topOfReach, _savedFlow, _inExtent and
	// _dsDiversionJnctId are not touched and keep their initial values true, 0, true and -1.
	public WQGeoSubDomainBoundary(WQGeometry wqGeo, int id, String name, int upstreamWQSdId, int downstreamWQSdId, int jnctId, BoundaryType bType)
	{
		_geometry = wqGeo;
		_id = id;
		_jnctId = jnctId;
		
		_type = bType;
		

		_name = name;
		_upstreamSubDomainId = upstreamWQSdId;
		_downstreamSubDomainId = downstreamWQSdId;

	}

	public Geometry getGeometry()
	{
		return _geometry;
	}

	public void setGeometry(WQGeometry wqGeo)
	{
		_geometry = wqGeo;
	}

	// A null subdomain maps to -2, the same value the side fields start with.
	public static int getSubDomainId(WQGeoSubDomain sd)
	{
		int retval = -2;
		if (sd != null)
			retval = sd.getId();
		return retval;
	}
	
	// Reads getType on whichever side is present, so at least one subdomain must be non-null. If
	// both sides are present, any pairing other than the four REACH_1D/RESERVOIR_1DV combinations
	// returns null.
	public static BoundaryType determineType(WQGeoSubDomain upstreamWQSd, WQGeoSubDomain downstreamWQSd, boolean isUpstreamNetworkBoundary)
	{
		BoundaryType type = null;
		if (upstreamWQSd == null)
		{
			// Any downstream type other than REACH_1D is treated as a reservoir here, not only
			// RESERVOIR_1DV.
			if (downstreamWQSd.getType() == SubDomainType.REACH_1D)
			{
				if (isUpstreamNetworkBoundary)
					type = BoundaryType.RIVER_INFLOW;
				else
					type = BoundaryType.RIVER_INFLOW_IN_NETWORK;
			}
			else
			{
				if (isUpstreamNetworkBoundary)
					type = BoundaryType.RESERVOIR_INFLOW;
				else
					type = BoundaryType.RESERVOIR_INFLOW_IN_NETWORK;
			}
		}
		else if (downstreamWQSd == null)
		{
			// As with inflow, any upstream type other than REACH_1D yields RESERVOIR_OUTFLOW.
			if (upstreamWQSd.getType() == SubDomainType.REACH_1D)
				type = BoundaryType.RIVER_OUTFLOW;
			else
				type = BoundaryType.RESERVOIR_OUTFLOW;
		}
		else if (upstreamWQSd.getType() == SubDomainType.REACH_1D && downstreamWQSd.getType() == SubDomainType.REACH_1D)
			type = BoundaryType.RIVER_2_RIVER;
		else if (upstreamWQSd.getType() == SubDomainType.RESERVOIR_1DV && downstreamWQSd.getType() == SubDomainType.REACH_1D)
			type = BoundaryType.RESERVOIR_2_RIVER;
		else if (upstreamWQSd.getType() == SubDomainType.REACH_1D && downstreamWQSd.getType() == SubDomainType.RESERVOIR_1DV)
			type = BoundaryType.RIVER_2_RESERVOIR;
		else if (upstreamWQSd.getType() == SubDomainType.RESERVOIR_1DV && downstreamWQSd.getType() == SubDomainType.RESERVOIR_1DV)
			type = BoundaryType.RESERVOIR_2_RESERVOIR;
		
		return type;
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
	
	@Override
	public boolean getInExtent()
	{
		return _inExtent;
	}

	public void setUpstreamSubdomainId(int upstreamSubDomainId)
	{
		_upstreamSubDomainId = upstreamSubDomainId;
	}
	public void setDownstreamSubdomainId(int downstreamSubDomainId)
	{
		_downstreamSubDomainId = downstreamSubDomainId;
	}
	
	public void setJnctId(int jnctId)
	{
		_jnctId = jnctId;
	}
	
	public void setBoundaryType(BoundaryType type)
	{
		_type = type;
	}
	
	public void setSavedFlow(double flow)
	{
		_savedFlow = flow;
	}
	
	public void setTopOfReach(boolean topOfReach)
	{
		_topOfReach = topOfReach;
	}

	@Override
	public int getId()
	{
		return _id;
	}
	
	@Override
	public int getUpstreamSubDomainId()
	{
		return _upstreamSubDomainId;
	}
	
	@Override
	public int getDownstreamSubDomainId()
	{
		return _downstreamSubDomainId;
	}
	
	// Calls id() on _type, so the type must be set first. The JSON still carries the type, because
	// the _type field itself is serialized.
	@JsonIgnore
	public int getBoundaryTypeId()
	{
		return _type.id();
	}
	
	@Override
	@JsonIgnore
	public BoundaryType getBoundaryType()
	{
		return _type;
	}

	@Override
	public int getJnctId()
	{
		return _jnctId;
	}

	public int getDsDiversionJnctId()
	{
		return _dsDiversionJnctId;
	}
	
	public void setDsDiversionJnctId(int jnctId)
	{
		_dsDiversionJnctId = jnctId;
	}
	
	public double getSavedFlow()
	{
		return _savedFlow;
	}
	
	@Override
	public boolean atTopOfReach()
	{
		return _topOfReach;
	}
	
	@Override
	@JsonIgnore
	public boolean isLocal()
	{
		// LOCAL_DIVERSION counts as both local and outflow, and LOCAL_INFLOW as both local and
		// inflow.
		if(_type == BoundaryType.LOCAL_INFLOW)
			return true;
		if(_type == BoundaryType.LOCAL_DIVERSION)
			return true;
		
		return false;
	}
	
	@Override
	@JsonIgnore
	public boolean isInflow()
	{
		// Five types count as inflow: both network-edge and in-network river and reservoir
		// inflows, and LOCAL_INFLOW.
		if (_type == BoundaryType.RIVER_INFLOW || _type == BoundaryType.RESERVOIR_INFLOW)
			return true;
		
		if (_type == BoundaryType.RESERVOIR_INFLOW_IN_NETWORK || _type == BoundaryType.RIVER_INFLOW_IN_NETWORK)
			return true;
		
		if (_type == BoundaryType.LOCAL_INFLOW)
			return true;
		
		return false;	}
	
	// Typed inflow wins, then typed outflow; for connections (or a null type) the answer depends
	// on side. Example: RIVER_2_RESERVOIR with downstream id 7 is an inflow to subdomain 7 but not
	// to subdomain 3. subdom is read only in the last check.
	public boolean isInflow(SubDomain subdom)
	{
		if (isInflow())
			return true;
		if (isOutflow())
			return false;
		if (_downstreamSubDomainId == subdom.getId())
			return true;
		return false;
	}
	
	@JsonIgnore
	public boolean isOutflow()
	{
		if (_type == BoundaryType.RIVER_OUTFLOW)
			return true;
		
		if (_type == BoundaryType.RESERVOIR_OUTFLOW)
			return true;
		
		if (_type == BoundaryType.LOCAL_DIVERSION)
			return true;
	
		return false;
	}
	
	@JsonIgnore
	public boolean isSubDomainConnection()
	{
		if (_type == BoundaryType.RIVER_2_RIVER)
			return true;
		
		if (_type == BoundaryType.RIVER_2_RESERVOIR)
			return true;
		
		if (_type == BoundaryType.RESERVOIR_2_RESERVOIR)
			return true;
		
		if (_type == BoundaryType.RESERVOIR_2_RIVER)
			return true;
		
		return false;
	}
	
	// Same rule as the SubDomain overload; Java picks between the two at compile time from the
	// argument's declared type.
	public boolean isInflow(WQGeoSubDomain subdom)
	{
		if (isInflow())
			return true;
		if (isOutflow())
			return false;
		if (_downstreamSubDomainId == subdom.getId())
			return true;
		return false;
	}

	@Override
	@JsonIgnore
	public String toString()
	{
		// May return null when no name was set.
		return getName();
	}
	
	@Override
	@JsonIgnore
	public SubDomainBoundaryRef getRef()
	{
		// Needs _geometry to be set, which the no-arg constructor leaves null.
		return _geometry.buildRef(this);
	}
	
	private int _id;
	
	private String _name = null;

	// -2 means no subdomain on this side, matching getSubDomainId.
	private int _upstreamSubDomainId = -2;

	private int _downstreamSubDomainId = -2;
	
	private BoundaryType _type;

	private int _jnctId;

	private boolean _topOfReach = true;
	
	private double _savedFlow = 0;
	
	// Jackson leaves a back reference out when serializing, so writing the boundary does not loop
	// back into the geometry.
	@JsonBackReference
	private WQGeometry _geometry;
	
	private boolean _inExtent = true;
	// Starts at -1 and changes only through setDsDiversionJnctId.
	private int _dsDiversionJnctId = -1;
	
	// Picks the side that receives injected mass. River inflows and connections into a river
	// return the downstream id; RIVER_OUTFLOW and RIVER_2_RESERVOIR return the upstream id.
	// Example: RIVER_2_RESERVOIR with upstream 4 and downstream 9 gives 4. The chosen side may
	// itself be -2. The switch on a null type throws NullPointerException.
	public int findSubDomForMassInjection()
	{
    	BoundaryType bType = getBoundaryType();
    	
    	// Stays -1 for every type not listed, including reservoir inflows, RESERVOIR_OUTFLOW,
    	// RESERVOIR_2_RESERVOIR and the local types.
    	int subDomId = -1;
    	switch(bType)
    	{
    		case RIVER_INFLOW:
    			subDomId = getDownstreamSubDomainId();
    			break;
    		case RIVER_OUTFLOW:
    			subDomId = getUpstreamSubDomainId();
    			break;
    		case RIVER_2_RIVER:
    			subDomId = getDownstreamSubDomainId();
    			break;
    		case RIVER_2_RESERVOIR:
    			subDomId = getUpstreamSubDomainId();
    			break;
    		case RESERVOIR_2_RIVER:
    			subDomId = getDownstreamSubDomainId();
    			break;
    		case RIVER_INFLOW_IN_NETWORK:
    			subDomId = getDownstreamSubDomainId();
    			break;
    		default:
    			break;
    	}
    	return subDomId;
	}
}
