package hec.wqenginecore.jackson;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Maps each registered class to its JSON type id and back. Registrations are found with
 * ServiceLoader, from the META-INF/services file named after TypeResolverRegistration.
 */
public class TypeResolver extends TypeIdResolverBase {

    /**
     * Names one class and the type id it is written under.
     */
    public interface TypeResolverRegistration {
        Class<?> getTypeClass();

        String getTypeId();
    }

    /**
     * Registers a class under its simple name.
     */
    public static class BaseRegistration implements TypeResolverRegistration {
        private final Class<?> _typeClass;

        public BaseRegistration(Class<?> typeClass) {
            _typeClass = typeClass;
        }

        @Override
        public Class<?> getTypeClass() {
            return _typeClass;
        }

        @Override
        public String getTypeId() {
            return _typeClass.getSimpleName();
        }
    }

    private static final Map<String, Class<?>> CLASSES_BY_ID = new HashMap<>();
    private static final Map<Class<?>, String> IDS_BY_CLASS = new HashMap<>();

    static {
        for (TypeResolverRegistration registration : ServiceLoader.load(TypeResolverRegistration.class)) {
            CLASSES_BY_ID.put(registration.getTypeId(), registration.getTypeClass());
            IDS_BY_CLASS.put(registration.getTypeClass(), registration.getTypeId());
        }
    }

    @Override
    public String idFromValue(Object value) {
        return idFromValueAndType(value, value.getClass());
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        String id = IDS_BY_CLASS.get(suggestedType);
        if (id == null) {
            throw new IllegalArgumentException("No JSON type id is registered for class " + suggestedType.getName());
        }
        return id;
    }

    // Null for an unknown id, so that Jackson fails with its message naming the id.
    @Override
    public JavaType typeFromId(DatabindContext context, String id) throws IOException {
        Class<?> typeClass = CLASSES_BY_ID.get(id);
        return (typeClass == null) ? null : context.constructType(typeClass);
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.NAME;
    }
}
