/*
 * Maps reservoir subdomain references to their dispersion settings in insertion order. In JSON the
 * map appears as a list of key and value entries through getEntries and setEntries.
 */
package hec.wqengineimpl.dispersion;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.Entry;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQReservoirDispersionSettingsSet {

  static public class Resolver extends TypeResolver.BaseRegistration {
    public Resolver() {super(WQReservoirDispersionSettingsSet.class);}   
  }
  
  /**
   * LinkedHashMap keeps entries in the order reservoirs were first stored, so getEntries returns a
   * stable order. Lookups depend on SubDomainRef equality.
   */
  private Map<SubDomainRef, WQReservoirDispersionSettings> _settings =
      new LinkedHashMap<SubDomainRef, WQReservoirDispersionSettings>();

  public WQReservoirDispersionSettingsSet() {
  }
  
  public WQReservoirDispersionSettings getReservoirDispersionSettings(SubDomainRef ref) {
    return _settings.get(ref);
  }

  /**
   * Null removes the reservoir's entry, so getReservoirDispersionSettings then returns null for
   * it. A second put for an equal ref replaces the earlier value.
   */
  public void setReservoirDispersionSettings(SubDomainRef ref, WQReservoirDispersionSettings setting) {
    if (setting == null) {
      _settings.remove(ref);
    } else {
      _settings.put(ref, setting);
    }
  }

  public List<Entry<SubDomainRef, WQReservoirDispersionSettings>> getEntries() {
    return Entry.fromMap(_settings);
  }
  public void setEntries(Collection<Entry<SubDomainRef, WQReservoirDispersionSettings>> entries) {
    Entry.setEntries(_settings, entries);
  }
}
