/*
 * Holds one constituent's initial condition: a constituent id, set at construction or by setter,
 * and an optional override value that stays null until set. Jackson builds it through the
 * annotated constructor from the constituentId property.
 */
package hec.wqengineimpl.initialCondition;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.InitialCondition;
import hec.wqenginecore.jackson.TypeResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQInitialCondition implements InitialCondition
{
	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver() { super(WQInitialCondition.class); }
	}

	@JsonCreator
	public WQInitialCondition(@JsonProperty("constituentId") int constituentId)
	{
		_constituentId = constituentId;
	}

	@Override
	public int getConstituentId() { return _constituentId; }
	@Override
	public Double getOverride() { return _override; }

	public void setConstituentId(int constituentId) { _constituentId = constituentId; }
	public void setOverride(Double override) { _override = override; }

	private int _constituentId;
	/**
	 * Null means no override; WQInitialConditionSet.checkConsistency accepts only non-null values
	 * of zero or more.
	 */
	private Double _override;
}
