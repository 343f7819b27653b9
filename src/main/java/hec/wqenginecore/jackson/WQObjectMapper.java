package hec.wqenginecore.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;

/**
 * The mapper for this library's JSON. It names each field without its leading underscore, so a
 * field _x and its getX and setX are one property x. Everything else is Jackson's default.
 */
public class WQObjectMapper extends ObjectMapper {

    public WQObjectMapper() {
        setPropertyNamingStrategy(new FieldUnderscoreStrategy());
    }

    private static class FieldUnderscoreStrategy extends PropertyNamingStrategy {
        @Override
        public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
            return defaultName.startsWith("_") ? defaultName.substring(1) : defaultName;
        }
    }
}
