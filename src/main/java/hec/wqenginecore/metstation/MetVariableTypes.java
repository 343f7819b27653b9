/*
 * Lists the six met variables, each holding the display name its getName returns, such as "Wind
 * Speed" for WIND_SPEED.
 */
package hec.wqenginecore.metstation;

/**
 * The six met variables, each with its display name.
 */
public enum MetVariableTypes {
    AIR_TEMPERATURE("Air Temperature"),
    ATMOSPHERIC_PRESSURE("Atmospheric Pressure"),
    CLOUDINESS("Cloudiness"),
    HUMIDITY("Humidity"),
    SHORTWAVE_RADIATION("Shortwave Radiation"),
    WIND_SPEED("Wind Speed");

    private final String _name;

    MetVariableTypes(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
