/*
 * Holds the vertical mixing settings of one reservoir: the mixing type, the alternate mixing
 * method, and data objects for both the stability and the wind method. Both data objects are kept
 * whichever method is selected, so switching the method keeps the other method's values. The
 * consistency check in WQDispersionCoefSettings reads only the data of the current method.
 */
package hec.wqengineimpl.dispersion;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.dispersion.AlternateMixingMethod;
import hec.wqenginecore.dispersion.ReservoirDispersionSettings;
import hec.wqenginecore.dispersion.StabilityDispersionData;
import hec.wqenginecore.dispersion.VerticalMixingType;
import hec.wqenginecore.dispersion.WindDispersionData;
import hec.wqenginecore.jackson.TypeResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQReservoirDispersionSettings implements ReservoirDispersionSettings {

  static public class Resolver extends TypeResolver.BaseRegistration {
    public Resolver() {super(WQReservoirDispersionSettings.class);}   
  }
  
  private VerticalMixingType _mixingType = VerticalMixingType.FROM_DENSITY_PROFILE;
  private AlternateMixingMethod _mixingMethod = AlternateMixingMethod.STABILITY;
  private StabilityDispersionData _stabilityData;
  private WindDispersionData _windData;
  
  /**
   * Both constructors build both data objects, so the getters return non-null until a setter
   * passes null.
   */
  public WQReservoirDispersionSettings(){
    _stabilityData = new StabilityDispersionData();
    _windData = new WindDispersionData();
  }

  /**
   * unitSys is passed unchanged to both data constructors, and what it selects is up to those
   * classes.
   */
  public WQReservoirDispersionSettings(int unitSys){
    _stabilityData = new StabilityDispersionData(unitSys);
    _windData = new WindDispersionData(unitSys);
  }

  public VerticalMixingType getVerticalMixingType() {
    return _mixingType;
  }
  
  public void setVerticalMixingType(VerticalMixingType mixingType){
    _mixingType = mixingType;
  }
  
  @Override
  public AlternateMixingMethod getAlternateMixingMethod() {
    return _mixingMethod;
  }
  
  public void setAlternateMixingMethod(AlternateMixingMethod method){
    _mixingMethod = method;
  }
    
  @Override
  public StabilityDispersionData getStabilityData() {
    return _stabilityData;
  }

  public void setStabilityData(StabilityDispersionData data){
    _stabilityData = data;
  }
  
  @Override
  public WindDispersionData getWindData() {
    return _windData;
  }
  
  public void setWindData(WindDispersionData data){
    _windData = data;
  }
}
