/*
 * Holds one water-quality constituent: its identity (id, short name, library name), display text,
 * unit, reference value and three transport flags. It is registered with TypeResolver, so Jackson
 * writes and reads it with a type-name property. Equality and hashing use only id, name and
 * library name, so two constituents that differ only in display name or unit compare equal. copy
 * builds a new instance through the six-argument constructor and then copies the three flags,
 * because that constructor leaves them at their defaults.
 */
package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Objects;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQConstituent implements Constituent {
    /**
     * Registration subclass that hands this class to TypeResolver.BaseRegistration, so the type
     * resolver can map a JSON type name to it.
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQConstituent.class);
        }
    }

	/**
	 * Integer.MIN_VALUE marks an id that was never set, as the no-argument constructor leaves it.
	 */
	private int _id = Integer.MIN_VALUE;		// ID, unique within a given Library 
	private String _name = ""; 					// short name
	private String _displayName = ""; 			// careful about equals/hashcode/toString when changing these
	private String _unit = ""; 					// display string
	private String _libraryName = ""; 				// used to look it up in a library
	/**
	 * NEGATIVE_INFINITY is the value kept when no reference value is given, including through the
	 * five-argument constructor.
	 */
	private Double _referenceValue = Double.NEGATIVE_INFINITY; 	// reference value
    /**
     * No constructor sets these flags, so every new instance starts advected and injected but not
     * evaporated.
     */
    private Boolean _isAdvected = true;
    private Boolean _isInjected = true;
    private Boolean _isEvaporated = false;


	public WQConstituent() {
		super();
	}

	public WQConstituent(int id, String shortName, String displayName, String unit, String lib) {
		this(id, shortName, displayName, unit, lib, Double.NEGATIVE_INFINITY);
	}
	
	public WQConstituent(int id, String shortName, String displayName, String unit, String lib, Double ref) {
		super();
		this._id = id;
		this._name = shortName;
		this._displayName = displayName;
		this._unit = unit;
		this._libraryName = lib;
		this._referenceValue = ref;
	}
	
	@Override
	public int getId() {
		return _id;
	}

	@Override
	public String getName() {
		return _name;
	}
	
	@Override
	public String getDisplayName() {
		return this._displayName;
	}
	
	@Override
	public String getUnit() {
		return this._unit;
	}
	@Override
	public String getLibraryName() {
		return _libraryName;
	}
	
	public Double getReferenceValue() {
		return this._referenceValue;
	}

	@Override
	public Boolean getIsAdvected() {
		return _isAdvected;
	}
	
	public void setIsAdvected(Boolean isAdvected) {
		this._isAdvected = isAdvected;
	}

	public Boolean getIsInjected() {
		return _isInjected;
	}
	
	public void setIsInjected(Boolean isInjected) {
		this._isInjected = isInjected;
	}

	public Boolean getIsEvaporated() {
		return _isEvaporated;
	}
	
	public void setIsEvaporated(Boolean isEvaporated) {
		this._isEvaporated = isEvaporated;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals a plain WQConstituent.
		if (o == null || getClass() != o.getClass()) return false;
		WQConstituent that = (WQConstituent) o;
		return _id == that._id &&
				Objects.equals(_name, that._name) &&
				Objects.equals(_libraryName, that._libraryName);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal objects always share a hash;
		// changing id, name or library name after adding this to a hash-based collection makes it
		// unfindable there.
		return Objects.hash(_id, _name, _libraryName);
	}
	
	public Constituent copy() {
		// The reference value is passed as the same Double, which is immutable, so the copy and
		// the original cannot affect each other through it.
		WQConstituent c = new WQConstituent(_id, _name, _displayName, _unit, _libraryName, _referenceValue);
		c.setIsAdvected(this.getIsAdvected());
		c.setIsInjected(this.getIsInjected());
		c.setIsEvaporated(this.getIsEvaporated());
		return c;
	}
	
	@Override
	public String toString() {
		return _displayName;
	}

	/**
	 * Changing the id also changes equals and hashCode results.
	 */
	public void setId(int id) {
		_id = id;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}
	
	public void setUnit(String unit) {
		_unit = unit;
	}
	
	public void setLibraryName(String libraryName) {
		_libraryName = libraryName;
	}
	
	public void setReferenceValue(Double referenceValue) {
		_referenceValue = referenceValue;
	}
}
