package hec.wqengineimpl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.ParameterOption;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.HashMap;
import java.util.Map;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQParameterOption implements ParameterOption {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQParameterOption.class);
        }
    }

    private final int _id;
    private String _name = "";
    private String _description = "";
    private Map <Integer, String> _options = new HashMap<>();
    private int _defaultOption;
    /**
     * Integer.MIN_VALUE marks a group never set. Both constructors leave it that way, and
     * _defaultOption starts at 0.
     */
    private int _groupId = Integer.MIN_VALUE;

    @JsonCreator
    public WQParameterOption(@JsonProperty("id") int id) {
        super();
        _id = id;
    }

    /**
     * The entries are copied, so later changes to the caller's map do not reach this object. A
     * null options map throws.
     */
    public WQParameterOption(int id, String shortName, String longName, Map<Integer, String> options, int defaultOpt)  {
        _id = id;
        _name = shortName;
        _description = longName;
        _options.putAll(options);
        _defaultOption = defaultOpt;
    }

    @Override
    public int getId() {
        return _id;
    }

	public String getName() {
		return _name;
	}

	public void setName(String newName) {
		_name = newName;
	}

    /**
     * Get a user-friendly description of this parameter
     * @return Text description
     */
	public String getDescription() {
		return _description;
	}

	public void setDescription(String newDescription) {
		_description = newDescription;
	}

	/**
	 * Get the list of Options for this ParameterOption
	 * @return a Map of Integer/String pairs.
	 */
	public Map<Integer, String> getOptions() {
		// Returns the live map, so changes made by the caller alter this option directly.
		return _options;
	}

	/**
	 * Clears before copying, so null leaves no options. The entries are copied out first, so the
	 * map from getOptions can be passed back.
	 */
	public void setOptions(Map<Integer, String> newOptions) {
		newOptions = (newOptions == null) ? null : new HashMap<>(newOptions);
		_options.clear();
		if (newOptions != null) {
			_options.putAll(newOptions);
		}
	}
	
	/**
	 * get the 'default option'
	 * @return  One of the Keys (option numbers) of the Options Map
	 */
	public int getDefaultOption() {
		return _defaultOption;
	}
	
	/**
	 * Set the default option
	 * @param newOption  One of the Keys of the Options Map.
	 */
	public void setDefaultOption(int newOption) {
		// Not checked against the keys of the options map.
		_defaultOption = newOption;
	}
	
    public int getGroupId() {
        return _groupId;
    }
    
    public void setGroupId(int newId) {
    	_groupId = newId;
    }
    
}
