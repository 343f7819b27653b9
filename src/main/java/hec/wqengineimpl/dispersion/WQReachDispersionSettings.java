/*
 * Holds the reach dispersion settings: either one global coefficient for the reaches or a list of
 * per-reach values, chosen by the dispersion type. The value type tells how each per-reach entry
 * is read, as a constant or as upper and lower end values. The consistency check in
 * WQDispersionCoefSettings reads these fields and treats negative infinity as undefined.
 */
package hec.wqengineimpl.dispersion;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dispersion.ReachDispersionSettings;
import hec.wqenginecore.dispersion.ReachDispersionType;
import hec.wqenginecore.dispersion.ReachDispersionValues;
import hec.wqenginecore.dispersion.ValueByReachType;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQReachDispersionSettings implements ReachDispersionSettings{
  
  /**
   * With these defaults a new object is already usable: a global dispersion of 10, and constant
   * values if per-reach mode is chosen.
   */
  private ReachDispersionType _dispersionType = ReachDispersionType.GLOBAL;
  private ValueByReachType _valueByType = ValueByReachType.CONSTANT;
  private double _globalValue = 10.;
  /**
   * Jackson writes and reads each list element as ReachDispersionValues.
   */
  @JsonDeserialize(contentAs = ReachDispersionValues.class)
  @JsonSerialize(contentAs = ReachDispersionValues.class)
  private List<ReachDispersionValues> _reachValues = new ArrayList<ReachDispersionValues>();
  
  public double getGlobalValue() {
    return _globalValue;
  }

  public void setGlobalValue(double globalVal) {
    _globalValue = globalVal;
  }

  public ReachDispersionType getDispersionType() {
    return _dispersionType;
  }

  public void setDispersionType(ReachDispersionType type) {
    _dispersionType = type;
  }

  public ValueByReachType getValueByReachType() {
    return _valueByType;
  }

  public void setValueByReachType(ValueByReachType type) {
    _valueByType = type;
  }

  /**
   * Returns the live list, so changes the caller makes change these settings.
   */
  public List<ReachDispersionValues> getReachValues() {
    return _reachValues;
  }

  /**
   * Copies the given entries into the existing list, which getReachValues hands out directly; they
   * are copied out first, so that list can be passed back. Null leaves the list empty.
   */
  public void setReachValues(List<ReachDispersionValues> values) {
    values = (values == null) ? null : new ArrayList<>(values);
    _reachValues.clear();
    if (values != null) {
      _reachValues.addAll(values);
    }
  }
  
  /**
   * Passes this class to TypeResolver.BaseRegistration for the resolver named above.
   */
  static public class Resolver extends TypeResolver.BaseRegistration {
    public Resolver() {super(WQReachDispersionSettings.class);}   
  }
}
