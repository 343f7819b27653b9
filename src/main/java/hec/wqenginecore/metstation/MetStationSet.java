package hec.wqenginecore.metstation;

import java.util.List;

/**
 * A met data set: its stations.
 */
public interface MetStationSet {
    String getName();

    int getId();

    List<MetStation> getActiveStations();
}
