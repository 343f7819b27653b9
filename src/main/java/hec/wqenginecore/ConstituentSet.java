package hec.wqenginecore;

import java.util.List;

/**
 * The constituents of a simulation.
 */
public interface ConstituentSet {
    List<Constituent> getConstituentList();
}
