package hec.wqenginecore;

import java.util.Collection;

/**
 * The libraries that are available.
 */
public interface LibraryRegistry {
    Collection<Library> getLibraries();

    /**
     * The library of that name, or null when there is none.
     */
    Library getLibrary(String name);
}
