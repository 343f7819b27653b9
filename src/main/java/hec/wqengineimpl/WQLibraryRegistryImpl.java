package hec.wqengineimpl;

import hec.wqenginecore.Library;
import hec.wqenginecore.LibraryRegistry;
import hec.wqengineimpl.libraries.TemperatureLibrary;

import java.util.Collection;
import java.util.List;

/**
 * The water quality libraries this program offers.
 */
public class WQLibraryRegistryImpl implements LibraryRegistry {

    private final List<Library> _libraries = List.of(new TemperatureLibrary());

    @Override
    public Collection<Library> getLibraries() {
        return _libraries;
    }

    // Null for a name no library has.
    @Override
    public Library getLibrary(String name) {
        return _libraries.stream().filter(l -> l.getName().equals(name)).findFirst().orElse(null);
    }
}
