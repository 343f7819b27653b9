/*
 * Holds one named set of dispersion coefficients: a single reach settings object that covers the
 * 1D reaches, and a reservoir settings set keyed by SubDomainRef. Callers fill it through the
 * setters, and Jackson writes and reads it with a type name property. checkConsistency walks the
 * subdomains in a Geometry's extent and reports reaches and reservoirs whose coefficients are
 * missing or still at negative infinity, which the checks treat as undefined. That reservoir
 * lookup goes through getReservoirSettings(SubDomainRef), so a reservoir is found only if
 * geo.buildRef yields a key equal to the one its settings were stored under.
 */
package hec.wqengineimpl.dispersion;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dispersion.AlternateMixingMethod;
import hec.wqenginecore.dispersion.DispersionCoefSettings;
import hec.wqenginecore.dispersion.ReachDispersionType;
import hec.wqenginecore.dispersion.ReachDispersionValues;
import hec.wqenginecore.dispersion.ReservoirDispersionSettings;
import hec.wqenginecore.dispersion.StabilityDispersionData;
import hec.wqenginecore.dispersion.ValueByReachType;
import hec.wqenginecore.dispersion.WindDispersionData;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.List;

/**
 * Puts id, name and description ahead of the other properties in the JSON.
 */
@JsonPropertyOrder({ "id", "name", "description"})

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQDispersionCoefSettings implements DispersionCoefSettings {
  
  // Passes this class to TypeResolver.BaseRegistration, the resolver type named in the
  // @JsonTypeIdResolver annotation above.
  static public class Resolver extends TypeResolver.BaseRegistration {
    public Resolver() {super(WQDispersionCoefSettings.class);}   
  }
 
  private int _id;
  private String _name;
  private String _description;
  
  // Both holders start non-null, so the getters and checkConsistency work on a freshly built
  // object; a new reach settings object starts with a global coefficient of 10.
  private WQReservoirDispersionSettingsSet _reservoirSettingsSet = new WQReservoirDispersionSettingsSet();
  private WQReachDispersionSettings _reachSettings = new WQReachDispersionSettings();

  public WQDispersionCoefSettings(){
  }
  
  public WQDispersionCoefSettings(String name, String description){
    _name = name;
    _description = description;
  }
  
  // Does nothing. Reservoir settings are stored per reservoir through the overload that takes a
  // SubDomainRef.
  @Deprecated
  public void setReservoirSettings(WQReservoirDispersionSettings reservoirSettings){}
  
  @Deprecated
  public WQReservoirDispersionSettings getReservoirSettings(){return null;}

  // Stores the settings under ref. Passing null removes any entry for ref, because the set does
  // that.
  public void setReservoirSettings(SubDomainRef ref, WQReservoirDispersionSettings reservoirSettings) {
    _reservoirSettingsSet.setReservoirDispersionSettings(ref, reservoirSettings);
  }
  
  // Replaces the whole reach object. checkConsistency reads it without a null check, so it must
  // not be null when that method runs.
  public void setReachSettings(WQReachDispersionSettings reachSettings){
    _reachSettings = reachSettings;
  }

  public WQReservoirDispersionSettingsSet getReservoirSettingsSet() {
    return _reservoirSettingsSet;
  }
  
  public void setReservoirSettingsSet(WQReservoirDispersionSettingsSet reservoirSettingsSet) {
    _reservoirSettingsSet = reservoirSettingsSet;
  }
  
  @Override
  public WQReservoirDispersionSettings getReservoirSettings(SubDomainRef ref) {
    return _reservoirSettingsSet.getReservoirDispersionSettings(ref);
  }
  
  @Override
  public WQReachDispersionSettings getReachSettings(){
    return _reachSettings;
  }
  
  public void setId(int id){
    _id = id;
  }
  
  public int getId(){
    return _id;
  }
  
  public String getName(){
    return _name;
  }
  
  public void setName(String name){
    _name = name;
  }
  
  public String getDescription(){
    return _description;
  }
  
  public void setDescription(String description){
    _description = description;
  }
  
  // Returns the name, which is null after the no-argument constructor until setName is called.
  @Override
  @JsonIgnore
  public String toString(){
    return getName();
  }
  
  // Builds a report named after this set. It adds one error for each missing or undefined
  // coefficient and a warning when the global reach value is exactly 0.0; bad data throws nothing,
  // so callers must read the result. Example: with the default global value of 10 and no
  // reservoirs in the extent, the report has no messages.
  public WQConsistencyCheck checkConsistency(Geometry geo){
    String datasetName = "Water Quality Dispersion Coefficient Set: " + getName();
    WQConsistencyCheck consistencyCheck = new WQConsistencyCheck(datasetName);
    String errorMessage;
    String warningMessage;
    
    List<SubDomain> subDoms = geo.getSubDomainsInExtent();
    //check reach coefficients
    if (_reachSettings.getDispersionType() == ReachDispersionType.GLOBAL) {
      // Negative infinity marks an unset value. Exactly 0.0 only draws a warning, and any other
      // value, negative ones included, passes.
      if (_reachSettings.getGlobalValue() == Double.NEGATIVE_INFINITY) {
        errorMessage = "Global Reach Dispersion Coefficient is undefined";
        consistencyCheck.addErrorMessage(errorMessage);
      } else if (_reachSettings.getGlobalValue() == 0.0) {
        warningMessage = "Global Reach Dispersion Coefficient is 0.0";
        consistencyCheck.addWarningMessage(warningMessage);
      }
    } else { //by reach
      // When the value type is neither CONSTANT nor LINEAR_INTERP, no reach is checked.
      List<ReachDispersionValues> valsByReach = _reachSettings.getReachValues();
      // Per-reach values are checked for both value types, CONSTANT and LINEAR_INTERP.
      if (_reachSettings.getValueByReachType() == ValueByReachType.CONSTANT
          || _reachSettings.getValueByReachType() == ValueByReachType.LINEAR_INTERP) {
        // Only REACH_1D subdomains need reach values, and each one must match an entry by reach
        // id.
        for (SubDomain subdom : subDoms) {
          if (subdom.getType() != SubDomainType.REACH_1D) {
            continue;
          }
          
          boolean foundReach = false;
          for (ReachDispersionValues rdv : valsByReach) {
            if (rdv.getReachId() != subdom.getId()) {
              continue;
            }
            
            foundReach = true;
            if (_reachSettings.getValueByReachType() == ValueByReachType.CONSTANT) {
              if (rdv.getConstant() == Double.NEGATIVE_INFINITY) {
                errorMessage = "Reach Dispersion Coefficient is undefined for Subdomain: " + subdom.getName();
                consistencyCheck.addErrorMessage(errorMessage);
              }
            } else if (_reachSettings.getValueByReachType() == ValueByReachType.LINEAR_INTERP) {
              // Either end left undefined is enough for the error, and each reach gets at most one
              // message.
              if (rdv.getUpperEnd() == Double.NEGATIVE_INFINITY || rdv.getLowerEnd() == Double.NEGATIVE_INFINITY) {
                errorMessage = "Reach Dispersion Coefficient is undefined for Subdomain: " + subdom.getName();
                consistencyCheck.addErrorMessage(errorMessage);
              }            
            }
            
            // Only the first entry with a matching reach id is checked; later entries with the
            // same id are ignored.
            break;
          }
          
          // A reach with no entry at all gets its own error, distinct from one whose entry holds
          // undefined values.
          if (!foundReach) {
            errorMessage = "Reach Dispersion Coefficient data not found for Subdomain: " + subdom.getName();
            consistencyCheck.addErrorMessage(errorMessage);
          }
          
        }
      }
    }
    
    //check reservoir coefficients
    for (SubDomain subdom : subDoms) {
      // Only RESERVOIR_1DV subdomains are looked up in the reservoir settings set.
      if (subdom.getType() != SubDomainType.RESERVOIR_1DV) {
        continue;
      }
      
      SubDomainRef sdRef = geo.buildRef(subdom);
      ReservoirDispersionSettings resDispSetting = getReservoirSettings(sdRef); 
      // A missing entry skips the method checks below, so such a reservoir gets exactly one error.
      if (resDispSetting == null) {
        errorMessage = "Reservoir Dispersion Coefficient data not found for Subdomain: " + subdom.getName();
        consistencyCheck.addErrorMessage(errorMessage);
        continue;
      } 

      // Only the data of the selected method is checked, so the other method's data may stay
      // undefined. A method other than STABILITY or WIND gets no check.
      if (resDispSetting.getAlternateMixingMethod() == AlternateMixingMethod.STABILITY) {
        StabilityDispersionData stabData = resDispSetting.getStabilityData();
        if (stabData.getEcrit() == Double.NEGATIVE_INFINITY || stabData.getA1() == Double.NEGATIVE_INFINITY || stabData.getA3() == Double.NEGATIVE_INFINITY) {
          errorMessage = "Undefined Reservoir Dispersion Coefficient data (Stability method) for Subdomain: " + subdom.getName();
          consistencyCheck.addErrorMessage(errorMessage);
        }
      } else if (resDispSetting.getAlternateMixingMethod() == AlternateMixingMethod.WIND) {
        WindDispersionData windData = resDispSetting.getWindData();
        if (windData.getDzmin() == Double.NEGATIVE_INFINITY || windData.getA1() == Double.NEGATIVE_INFINITY || windData.getA2() == Double.NEGATIVE_INFINITY) {
          errorMessage = "Undefined Reservoir Dispersion Coefficient data (Wind method) for Subdomain: " + subdom.getName();
          consistencyCheck.addErrorMessage(errorMessage);
        }
      }

    }
    
    return consistencyCheck;
  }

}
