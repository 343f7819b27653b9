/*
 * Stores water-quality initial conditions in two nested maps: reservoir conditions keyed by
 * constituent id, then depth, then subdomain ref, and boundary conditions keyed by constituent id,
 * then boundary ref. The add, get, set and clear methods read and write these maps directly. Both
 * maps are ignored by Jackson, so they persist only through the flattened DepthEntry and
 * BoundaryEntry lists. checkConsistency validates the stored values against a geometry and
 * constituent set; in simulation mode it also groups river boundaries by walking connected
 * subdomains, and each group must offer a usable simulated or override value.
 */
package hec.wqengineimpl.initialCondition;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.DataProvider;
import hec.wqenginecore.InitialCondition;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.InterpolationType;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQInitialConditionSet implements InitialConditionSet
{
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver() { super(WQInitialConditionSet.class); }
	}

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }

	public String getDescription() { return _description; }

	/**
	 * Merges the constituent ids of both maps; the LinkedHashSet lists reservoir ids first, then
	 * any boundary-only ids, each once in insertion order.
	 */
	@JsonIgnore
	public Set<Integer> getConstituentIds()
	{
		Set<Integer> retval = new LinkedHashSet<>();
		retval.addAll(_reservoirConditionMap.keySet());
		retval.addAll(_junctionConditionMap.keySet());
		return retval;
	}

	public void setDescription(String description) { _description = description; }

	public InterpolationType getReservoirInterpolationType() { return _reservoirInterpolationType; }
	public void setReservoirInterpolationType(InterpolationType reservoirInterpolationType) { _reservoirInterpolationType = reservoirInterpolationType; }

	public InterpolationType getReachInterpolationType() { return _riverInterpolationType; }
	public void setReachInterpolationType(InterpolationType reachInterpolationType) { _riverInterpolationType = reachInterpolationType; }

	/**
	 * Collects every depth, across all constituents, at which sdRef has a condition. The TreeSet
	 * sorts them ascending. Depth maps emptied by a clear are not reported, because containsKey
	 * fails for them. The result is read-only.
	 */
	public Set<Double> getDepths(SubDomainRef sdRef)
	{
		Set<Double> retval = new TreeSet<>();
		for (Map<Double, Map<WQSubDomainRef, InitialCondition>> depthMap : _reservoirConditionMap.values())
		{
			for (Map.Entry<Double, Map<WQSubDomainRef, InitialCondition>> entry : depthMap.entrySet())
			{
				Double depth = entry.getKey();
				Map<WQSubDomainRef, InitialCondition> icMap = entry.getValue();
				if (icMap.containsKey(sdRef)) { retval.add(depth); }
			}
		}
		return Collections.unmodifiableSet(retval);
	}

	/**
	 * Picks, for each constituent, the condition stored at this depth and subdomain, skipping
	 * constituents that lack either level. Depth matching uses Double equality, so 5.0 and
	 * 5.0000001 are different keys.
	 */
	public Collection<InitialCondition> getConditions(SubDomainRef element, Double depth)
	{
		// TODO -- do I need a constituent-specific ic as well?
		return _reservoirConditionMap.values().stream()
			.map(m -> m.get(depth))
			.filter(Objects::nonNull)
			.map(m -> m.get(element))
			.filter(Objects::nonNull)
			.collect(Collectors.toSet());
	}

	/**
	 * Replaces rather than merges: each constituent's condition at this subdomain and depth is
	 * removed first, so constituents missing from conditions end up with none.
	 */
	public void setConditions(SubDomainRef element, Double depth, Collection<InitialCondition> conditions)
	{
		clearConditions(element, depth);
		for (InitialCondition condition : conditions) { addCondition(element, depth, condition); }
	}

	/**
	 * Removes the subdomain from each constituent's map at this depth only; depth maps left empty
	 * stay in place.
	 */
	public void clearConditions(SubDomainRef element, Double depth)
	{
		for (Map.Entry<Integer, Map<Double, Map<WQSubDomainRef, InitialCondition>>> entry : _reservoirConditionMap.entrySet())
		{
			Map<Double, Map<WQSubDomainRef, InitialCondition>> depthMap = entry.getValue();
			if (depthMap != null)
			{
				Map<WQSubDomainRef, InitialCondition> domainMap = depthMap.get(depth);
				if (domainMap != null)
				{
					domainMap.remove(element);
				}
			}
		}
	}

	/**
	 * Removes the subdomain at every depth of every constituent; the null filters skip missing
	 * levels.
	 */
	public void clearConditions(SubDomainRef element)
	{
		_reservoirConditionMap.entrySet().stream()
			.map(Map.Entry::getValue)
			.filter(Objects::nonNull)
			.map(Map::values)
			.filter(Objects::nonNull)
			.flatMap(Collection::stream)
			.forEach(map -> map.remove(element));
	}

	/**
	 * Yields at most one condition per constituent for this boundary, gathered into a set.
	 */
	public Collection<InitialCondition> getConditions(SubDomainBoundaryRef junc)
	{
		// TODO -- do I need a constituent-specific ic as well?
		return _junctionConditionMap.values().stream()
			.map(m -> m.get(junc))
			.filter(Objects::nonNull)
			.collect(Collectors.toSet());
	}

	/**
	 * Same replace-not-merge rule as the subdomain overload: conditions for constituents missing
	 * from the collection are dropped.
	 */
	public void setConditions(SubDomainBoundaryRef junc, Collection<InitialCondition> conditions)
	{
		clearConditions(junc);
		for (InitialCondition condition : conditions) { addCondition(junc, condition); }
	}

	public void clearConditions(SubDomainBoundaryRef junc)
	{
		for (Map<WQSubDomainBoundaryRef, InitialCondition> boundMap : _junctionConditionMap.values())
		{
			boundMap.remove(junc);
		}
	}

	/**
	 * Walks constituent, then depth, then subdomain, returning null as soon as any level is
	 * missing.
	 */
	public InitialCondition getCondition(SubDomainRef element, Double depth, int constituentId)
	{
		InitialCondition retval = null;
		Map<Double, Map<WQSubDomainRef, InitialCondition>> depthMap = _reservoirConditionMap.get(constituentId);
		if (depthMap != null)
		{
			Map<WQSubDomainRef, InitialCondition> map = depthMap.get(depth);
			if (map != null)
			{
				retval = map.get(element);
			}
		}
		return retval;
	}

	/**
	 * Files the condition under its own constituent id, creating the depth and subdomain levels on
	 * demand. A later condition for the same constituent, depth and subdomain replaces the earlier
	 * one. element must be a WQSubDomainRef, or the cast throws ClassCastException.
	 */
	public void addCondition(SubDomainRef element, Double depth, InitialCondition ic)
	{
		Map<Double, Map<WQSubDomainRef, InitialCondition>> map =
			_reservoirConditionMap.computeIfAbsent(ic.getConstituentId(), v -> new HashMap<>());
		Map<WQSubDomainRef, InitialCondition> icMap = map.computeIfAbsent(depth, v -> new HashMap<>());
		icMap.put((WQSubDomainRef)element, ic);
	}

	public InitialCondition getCondition(SubDomainBoundaryRef junc, int constituentId)
	{
		InitialCondition retval = null;
		Map<WQSubDomainBoundaryRef, InitialCondition> map = _junctionConditionMap.get(constituentId);
		if (map != null)
		{
			retval = map.get(junc);
		}
		return retval;
	}

	/**
	 * Keyed by the condition's own constituent id; a second condition for the same constituent and
	 * boundary replaces the first. junc must be a WQSubDomainBoundaryRef for the cast to succeed.
	 */
	public void addCondition(SubDomainBoundaryRef junc, InitialCondition ic)
	{
		Map<WQSubDomainBoundaryRef, InitialCondition> map =
			_junctionConditionMap.computeIfAbsent(ic.getConstituentId(), v -> new HashMap<>());
		map.put((WQSubDomainBoundaryRef)junc, ic);
	}

	/**
	 * Every subdomain ref holding a condition at any depth for any constituent, each listed once.
	 */
	@JsonIgnore
	public Set<SubDomainRef> getSubDomainRefs()
	{
		return _reservoirConditionMap.values().stream()
			.map(Map::values)
			.flatMap(Collection::stream)
			.map(Map::keySet)
			.flatMap(Collection::stream)
			.collect(Collectors.toSet());
	}

	@JsonIgnore
	public Set<SubDomainBoundaryRef> getSubDomainBoundaryRefs()
	{
		return _junctionConditionMap.values().stream()
			.map(Map::keySet)
			.flatMap(Collection::stream)
			.collect(Collectors.toSet());
	}

	public Set<Double> getDepths(SubDomain element)
	{
		return getDepths(element.getRef());
	}

	public Collection<InitialCondition> getConditions(SubDomain element, Double depth)
	{
		return getConditions(element.getRef(), depth);
	}

	/**
	 * Empties both maps; name, description and interpolation types are kept.
	 */
	public void clear()
	{
		clearBoundaryConditions();
		clearSubDomainConditions();
	}

	public void clearBoundaryConditions() { _junctionConditionMap.clear(); }
	public void clearSubDomainConditions() { _reservoirConditionMap.clear(); }

	@Override
	@JsonIgnore
	public String toString() { return getName(); }

	/**
	 * Flattens the reservoir map into one DepthEntry per stored condition, which Jackson writes as
	 * the subDomainEntries property. The constituent id is not stored separately because the
	 * condition carries it. Each stored condition must be a WQInitialCondition for the cast to
	 * succeed.
	 */
	public List<DepthEntry> getSubDomainEntries()
	{
		List<DepthEntry> retval = new ArrayList<>();
		for (Map.Entry<Integer, Map<Double, Map<WQSubDomainRef, InitialCondition>>> entry : _reservoirConditionMap.entrySet())
		{
			Map<Double, Map<WQSubDomainRef, InitialCondition>> depthMap = entry.getValue();
			for (Map.Entry<Double, Map<WQSubDomainRef, InitialCondition>> depthEntry : depthMap.entrySet())
			{
				Double depth = depthEntry.getKey();
				Map<WQSubDomainRef, InitialCondition> icMap = depthEntry.getValue();
				for (Map.Entry<WQSubDomainRef, InitialCondition> icEntry : icMap.entrySet())
				{
					WQSubDomainRef ref = icEntry.getKey();
					InitialCondition ic = icEntry.getValue();
					retval.add(new DepthEntry(depth, ref, (WQInitialCondition)ic));
				}
			}
		}
		return retval;
	}

	/**
	 * Rebuilds the reservoir map from scratch, so the entries replace any prior content;
	 * addCondition regroups them by each condition's constituent id.
	 */
	public void setSubDomainEntries(List<DepthEntry> entries)
	{
		_reservoirConditionMap.clear();
		for (DepthEntry entry : entries)
		{
			addCondition(entry.getRef(), entry.getDepth(), entry.getInitialCondition());
		}
	}

	/**
	 * One BoundaryEntry per stored boundary condition, carrying the map's constituent key
	 * alongside the ref and condition.
	 */
	public List<BoundaryEntry> getBoundaryEntries()
	{
		List<BoundaryEntry> retval = new ArrayList<>();
		for (Map.Entry<Integer, Map<WQSubDomainBoundaryRef, InitialCondition>> entry : _junctionConditionMap.entrySet())
		{
			Integer constId = entry.getKey();
			Map<WQSubDomainBoundaryRef, InitialCondition> refMap = entry.getValue();
			for (Map.Entry<WQSubDomainBoundaryRef, InitialCondition> refEntry : refMap.entrySet())
			{
				WQSubDomainBoundaryRef ref = refEntry.getKey();
				InitialCondition ic = refEntry.getValue();
				retval.add(new BoundaryEntry(constId, ref, (WQInitialCondition)ic));
			}
		}
		return retval;
	}

	/**
	 * Clears and rebuilds the boundary map. addCondition files each entry under the condition's
	 * own constituent id; the entry's constituentId field is not read here.
	 */
	public void setBoundaryEntries(List<BoundaryEntry> entries)
	{
		_junctionConditionMap.clear();
		for (BoundaryEntry entry : entries)
		{
			addCondition(entry.getRef(), entry.getInitialCondition());
		}
	}

	/**
	 * Records every problem as an error message instead of stopping at the first, and returns the
	 * check even when it holds no errors. bcSet, provider and rtw are used only when inSimMode is
	 * true.
	 */
	public WQConsistencyCheck checkConsistency(Geometry wqGeo, ConstituentSet constitSet, boolean inSimMode, BoundaryConditionSet bcSet,
		DataProvider provider, RunTimeWindow rtw)
	{
		String datasetName = "Water Quality Initial Condition Set: " + getName();
		WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);

		// LAPLACE interpolation is reported for either domain; the other types pass without a
		// message.
		if (_reservoirInterpolationType == InterpolationType.LAPLACE)
		{
			String errorMessage = "Reservoir Interpolation Type: Laplace Solution not supported yet";
			consistencyCheck.addErrorMessage(errorMessage);
		}

		if (_riverInterpolationType == InterpolationType.LAPLACE)
		{
			String errorMessage = "River Interpolation Type: Laplace Solution not supported yet";
			consistencyCheck.addErrorMessage(errorMessage);
		}

		//Reservoir Initial Condition
		List<SubDomain> subDoms = wqGeo.getSubDomainsInExtent();
		Collection<Constituent> constits = constitSet.getConstituentList();
		for (SubDomain sd : subDoms)
		{
			// Only RESERVOIR_1DV subdomains need depth conditions here; river subdomains are
			// checked through the boundary groups below.
			if (sd.getType() != SubDomainType.RESERVOIR_1DV) { continue; }
			SubDomainRef ref = sd.getRef();
			Set<Double> depths = getDepths(ref);
			// A reservoir with no depths yields a single error, and its per-constituent checks are
			// skipped.
			if (depths.isEmpty())
			{
				String errorMessage = "Reservoir: " + sd.getName() + " has no initial condition depths defined";
				consistencyCheck.addErrorMessage(errorMessage);
				continue;
			}
			// A constituent is satisfied by any depth whose override is non-null and at least
			// zero. Example: overrides -1 at depth 0 and 2.5 at depth 5 pass; overrides null and
			// -1 fail.
			for (Constituent constit : constits)
			{
				boolean hasValidVal = false;
				for (Double depth : depths)
				{
					InitialCondition ic = getCondition(ref, depth, constit.getId());
					if (ic != null && ic.getOverride() != null && ic.getOverride() >= 0.)
					{
						hasValidVal = true;
						break;
					}
				}
				if (!hasValidVal)
				{
					String errorMessage = "Reservoir: " + sd.getName() + " has no valid initial condition defined for Constituent: "
						+ constit.getDisplayName();
					consistencyCheck.addErrorMessage(errorMessage);
				}
			}
		}

		//River Initial Condition
		if (inSimMode)
		{
			// Each group needs, for every constituent, one boundary with a stored condition whose
			// simulated inflow value, or failing that its override, is at least zero. Boundaries
			// without a stored condition are never queried for simulated data.
			List<List<SubDomainBoundary>> groupings = createReachBoundaryGroupings(wqGeo);
			for (List<SubDomainBoundary> group : groupings)
			{
				for (Constituent constit : constits)
				{
					boolean hasValidVal = false;
					for (SubDomainBoundary sdb : group)
					{
						SubDomainBoundaryRef bref = sdb.getRef();
						InitialCondition ic = getCondition(bref, constit.getId());
						if (ic != null)
						{
							Double simVal = getValueFromSim(constit, provider, rtw, bcSet, sdb);

							if (simVal != null && simVal >= 0.)
							{
								hasValidVal = true;
							}
							else
							{
								Double override = ic.getOverride();
								if (override != null && override >= 0.)
								{
									hasValidVal = true;
								}
							}
						}

						if (hasValidVal)
						{
							break;
						}
					}

					if (!hasValidVal)
					{
						// The message identifies the group by its first boundary, which
						// getGroupBounds places in geometry order.
						String errorMessage = "Initial Condition Group containing Boundary: " + group.get(0).getName()
							+ " has no valid initial conditions defined for Constituent: " + constit.getDisplayName();
						consistencyCheck.addErrorMessage(errorMessage);
					}
				}
			}
		}

		return consistencyCheck;
	}

	/**
	 * Starts a group from each river inflow, in-network inflow or reservoir-to-river boundary. A
	 * new group is dropped when it already contains the first boundary of an earlier group, so two
	 * inflows feeding one connected reach produce a single group.
	 */
	@JsonIgnore
	private List<List<SubDomainBoundary>> createReachBoundaryGroupings(Geometry geo)
	{
		List<SubDomain> subDomains = geo.getSubDomainsInExtent();
		List<SubDomainBoundary> sdBounds = geo.getBoundariesInExtent();

		List<List<SubDomainBoundary>> groupings = new ArrayList<>();
		List<BoundaryType> checkTheseBoundaries = new ArrayList<>();
		checkTheseBoundaries.add(BoundaryType.RIVER_INFLOW);
		checkTheseBoundaries.add(BoundaryType.RIVER_INFLOW_IN_NETWORK);
		checkTheseBoundaries.add(BoundaryType.RESERVOIR_2_RIVER);

		for (SubDomainBoundary sdBound : sdBounds)
		{
			if (checkTheseBoundaries.contains(sdBound.getBoundaryType()))
			{
				List<SubDomain> sdGrouping = createSubdomainGrouping(sdBound, subDomains, sdBounds);
				List<SubDomainBoundary> sdbGroupBounds = getGroupBounds(sdGrouping, sdBounds);

				boolean addGroup = true;
				for (List<SubDomainBoundary> sdbg : groupings)
				{
					if (sdbGroupBounds.contains(sdbg.get(0)))
					{
						addGroup = false;
						break;
					}
				}

				if (addGroup) { groupings.add(sdbGroupBounds); }
			}
		}

		return groupings;
	}

	/**
	 * Expands outward one ring of boundaries at a time from sdBound until no new boundary is
	 * found. usedBounds is shared across rounds, so each boundary is followed at most once, which
	 * ends the loop.
	 */
	private List<SubDomain> createSubdomainGrouping(SubDomainBoundary sdBound, List<SubDomain> subDomains, List<SubDomainBoundary> sdBounds)
	{
		List<SubDomain> sdGrouping = new ArrayList<>();//output
		List<SubDomainBoundary> activeBounds = new ArrayList<>();
		List<SubDomainBoundary> usedBounds = new ArrayList<>();
		activeBounds.add(sdBound);
		usedBounds.add(sdBound);
		boolean foundNewSD = true;

		while (foundNewSD)
		{
			activeBounds = addConnectedSubDomains(activeBounds, usedBounds, sdGrouping, subDomains, sdBounds);
			if (activeBounds.isEmpty()) { foundNewSD = false; }
		}

		return sdGrouping;
	}

	/**
	 * For each active boundary, finds the subdomains that list its junction id upstream or
	 * downstream. Non-reservoir subdomains join the group; reservoir subdomains are not added, but
	 * their RIVER_2_RIVER boundaries are still followed. Newly found boundaries of that type are
	 * marked used and returned as the next frontier.
	 */
	private List<SubDomainBoundary> addConnectedSubDomains(List<SubDomainBoundary> activeSdbList, List<SubDomainBoundary> usedSdbList,
		List<SubDomain> groupSDList, List<SubDomain> allSDList, List<SubDomainBoundary> allSDBList)
	{
		List<Integer> inputSdbIdList = new ArrayList<>();
		// Seeded with the active boundaries so the inList test below also rejects them.
		List<SubDomainBoundary> outputSdbList = new ArrayList<>(activeSdbList);

		for (SubDomainBoundary sdbound : activeSdbList)
		{
			int sdbJnctId = sdbound.getJnctId();
			inputSdbIdList.add(sdbound.getId());
			for (SubDomain sd : allSDList)//SD connected to active BD
			{
				List<Integer> usJnctIds = sd.getUpstreamElemIds();
				List<Integer> dsJnctIds = sd.getDownstreamElemIds();
				if (!(usJnctIds.contains(sdbJnctId) || dsJnctIds.contains(sdbJnctId)) || groupSDList.contains(sd)) { continue; }
				if (sd.getType() != SubDomainType.RESERVOIR_1DV) { groupSDList.add(sd); }

				for (SubDomainBoundary sdb : allSDBList)
				{
					int usId = sdb.getUpstreamSubDomainId();
					int dsId = sdb.getDownstreamSubDomainId();
					boolean usesSD = (usId == sd.getId() || dsId == sd.getId());
					boolean inList = (outputSdbList.contains(sdb) || usedSdbList.contains(sdb));
					if (usesSD && !inList && sdb.getBoundaryType() == BoundaryType.RIVER_2_RIVER)//Connected BD
					{
						outputSdbList.add(sdb);
						usedSdbList.add(sdb);
					}
				}
			}
		}

		// Removing the input ids from a copy leaves only the boundaries found in this call; an
		// empty result stops the caller's loop.
		List<SubDomainBoundary> outputSdbList2 = new ArrayList<>(outputSdbList);
		for (Integer sdbId : inputSdbIdList)//Removing active SubDomainBoundaries from output
		{
			for (SubDomainBoundary sdb : outputSdbList)
			{
				if (sdb.getId() == sdbId) { outputSdbList2.remove(sdb); }
			}
		}

		return outputSdbList2;
	}

	/**
	 * Returns, in allSDBList order and without duplicates, each non-local boundary whose upstream
	 * or downstream subdomain is in the group. This includes inflow and outflow boundaries, not
	 * just those followed during expansion.
	 */
	private List<SubDomainBoundary> getGroupBounds(List<SubDomain> groupSDs, List<SubDomainBoundary> allSDBList)
	{
		List<SubDomainBoundary> outputSDBList = new ArrayList<>();
		for (SubDomainBoundary sdb : allSDBList)
		{
			int usId = sdb.getUpstreamSubDomainId();
			int dsId = sdb.getDownstreamSubDomainId();
			for (SubDomain sd : groupSDs)
			{
				int sdId = sd.getId();
				if ((usId == sdId || dsId == sdId) && !outputSDBList.contains(sdb) && !sdb.isLocal())//Boundaries connected to Group SubDomains
				{
					outputSDBList.add(sdb);
				}
			}
		}

		return outputSDBList;
	}

	/**
	 * Returns the first value the provider gives for the selected data source of the river inflow
	 * boundary condition over the run window. Returns null when there is no such condition or no
	 * window.
	 */
	public Double getValueFromSim(Constituent con, DataProvider provider, RunTimeWindow rtw, BoundaryConditionSet bcSet,
		SubDomainBoundary sdBound)
	{
		BoundaryCondition bc = bcSet.getRiverInflowBoundaryCondition(con, sdBound);
		if (bc == null || rtw == null) { return null; }
		Data data = bc.getSelectedDataSource();
		HecTime start = rtw.getStartTime();
		HecTime end = rtw.getEndTime();
		double[] dataValues = provider.getDataValues(data, start, end);

		return dataValues[0];
	}

	/**
	 * Serialized row for one reservoir condition: depth, subdomain ref, and the condition, which
	 * carries the constituent id.
	 */
	public static class DepthEntry
	{
		public DepthEntry() { }
		public DepthEntry(Double depth, WQSubDomainRef ref, WQInitialCondition ic)
		{
			_depth = depth;
			_ref = ref;
			_initialCondition = ic;
		}

		public double getDepth() { return _depth; }
		public void setDepth(double depth) { _depth = depth; }

		public WQSubDomainRef getRef() { return _ref; }
		public void setRef(WQSubDomainRef ref) { _ref = ref; }

		public WQInitialCondition getInitialCondition() { return _initialCondition; }
		public void setInitialCondition(WQInitialCondition initialCondition) { _initialCondition = initialCondition; }

		double _depth;
		WQSubDomainRef _ref;
		WQInitialCondition _initialCondition;
	}

	/**
	 * Serialized row for one boundary condition, with its constituent key kept beside the ref and
	 * condition.
	 */
	public static class BoundaryEntry
	{
		public BoundaryEntry() { }
		public BoundaryEntry(Integer constId, WQSubDomainBoundaryRef ref, WQInitialCondition ic)
		{
			_constituentId = constId;
			_ref = ref;
			_initialCondition = ic;
		}

		public int getConstituentId() { return _constituentId; }
		public void setConstituentId(int constituentId) { _constituentId = constituentId; }

		public WQSubDomainBoundaryRef getRef() { return _ref; }
		public void setRef(WQSubDomainBoundaryRef ref) { _ref = ref; }

		public WQInitialCondition getInitialCondition() { return _initialCondition; }
		public void setInitialCondition(WQInitialCondition initialCondition) { _initialCondition = initialCondition; }

		int _constituentId;
		WQSubDomainBoundaryRef _ref;
		WQInitialCondition _initialCondition;
	}

	private String _name = "";
	private String _description = "";
	/**
	 * Defaults are linear for reservoirs and one-way-forward for reaches; checkConsistency rejects
	 * LAPLACE for either.
	 */
	private InterpolationType _reservoirInterpolationType = InterpolationType.LINEAR;
	private InterpolationType _riverInterpolationType = InterpolationType.ONEWAYFORWARD;
	/**
	 * Constituent id to depth to subdomain ref to condition; insertion-ordered at the top level
	 * and hashed below. Persisted through subDomainEntries.
	 */
	@JsonIgnore
	private Map<Integer, Map<Double, Map<WQSubDomainRef, InitialCondition>>> _reservoirConditionMap = new LinkedHashMap<>();
	/**
	 * Constituent id to boundary ref to condition; persisted through boundaryEntries.
	 */
	@JsonIgnore
	private Map<Integer, Map<WQSubDomainBoundaryRef, InitialCondition>> _junctionConditionMap = new LinkedHashMap<>();
}
