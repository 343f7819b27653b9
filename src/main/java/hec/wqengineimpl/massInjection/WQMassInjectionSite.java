/*
 * Describes a single mass injection site: name and description in the inherited NamedType fields,
 * an integer id, a stream name and station, and a junction flag. The id stays Integer.MIN_VALUE
 * until setId is called, and WQMassInjectionSet ignores negative ids, so a site without an id
 * cannot join a set. Type annotations and the nested Resolver let TypeResolver write and read the
 * JSON type property.
 */
package hec.wqengineimpl.massInjection;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.lang.NamedType;
import hec.wqenginecore.jackson.TypeResolver;
import hec.wqenginecore.massinjection.MassInjectionSite;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQMassInjectionSite extends NamedType implements MassInjectionSite
{

	public static class Resolver extends TypeResolver.BaseRegistration
	{
		public Resolver()
		{
			super(WQMassInjectionSite.class);
		}
	}

	
	/**
	 * Integer.MIN_VALUE marks an unassigned id.
	 */
	private int _id = Integer.MIN_VALUE;
	private String		_streamName;			// River Stream Name
	private double		_streamStation;	     	// River Station
    private boolean _atJunction;
    
	public WQMassInjectionSite()
	{
	}

    public WQMassInjectionSite(String name, String description) {
        this();
        this._name = name;
        this._description = description;
    }
	
	public void setStreamName(String name) {
		_streamName = name;
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamStation(double station) {
		this._streamStation = station;
	}

	public double getStreamStation() {
		return _streamStation; 
	}

	public void setId(int id) { _id = id; }

    @Override
	public int getId() { return _id; }

	@Override
	public String toString()
	{
		return _name;
	}

	/**
	 * Always returns null, and setDisplayName discards its argument; toString uses _name instead.
	 */
	public String getDisplayName() {
		return null;
	}

	public void setDisplayName(String name) {
		
	}


    public void setAtJunction(boolean atJunction) {
        _atJunction = atJunction;
    }

    public boolean getAtJunction() {
        return _atJunction;
    }


	/**
	 * Sets the stream and the station together, via the single-value setters.
	 */
	public void setStreamStation(String streamName, double station) {
		
		this.setStreamName(streamName);
		this.setStreamStation(station);
	}

}
