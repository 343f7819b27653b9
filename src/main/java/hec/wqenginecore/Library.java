package hec.wqenginecore;

import java.util.Set;

/**
 * A library of constituents and the parameters that simulating them needs.
 */
public interface Library {
    String getName();

    Set<Constituent> listConstituents();
}
