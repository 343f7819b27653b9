package hec.wqenginecore.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

/**
 * The mapper for this library's JSON. It names each field without its leading underscore, so a
 * field _x and its getX and setX are one property x, and an annotation on any of them holds for
 * all. Everything else is Jackson's default.
 */
public class WQObjectMapper extends ObjectMapper {

    public WQObjectMapper() {
        setAnnotationIntrospector(new FieldNameIntrospector());
    }

    // The implicit name is given before Jackson joins a field with its accessors, so the two meet
    // under one name.
    private static class FieldNameIntrospector extends JacksonAnnotationIntrospector {
        @Override
        public String findImplicitPropertyName(AnnotatedMember member) {
            String name = member.getName();
            if (member instanceof AnnotatedField && name.startsWith("_")) {
                return name.substring(1);
            }
            return super.findImplicitPropertyName(member);
        }
    }
}
