package hec.wqenginecore.dataSource.obs;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Values computed from observed shortwave radiation and the station's latitude and longitude.
 */
public class ObservedData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(ObservedData.class);
        }
    }

    public ObservedData() {
    }

    public ObservedData(ObservedData other) {
        super(other);
    }

    @Override
    public String getName() {
        return "Compute from ObsSW and Lat-Long";
    }
}
