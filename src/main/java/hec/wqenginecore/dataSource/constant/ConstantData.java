/*
 * A data source that holds one constant. The nested Resolver registers the class with TypeResolver
 * so its JSON can be read back. The value starts at negative infinity until it is set.
 */
package hec.wqenginecore.dataSource.constant;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * One value that holds for the whole simulation.
 */
public class ConstantData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(ConstantData.class);
        }
    }

    // Negative infinity marks a value never entered.
    private double _constantValue = Double.NEGATIVE_INFINITY;

    public ConstantData() {
    }

    /**
     * Copies the units through BaseData and the constant value.
     */
    public ConstantData(ConstantData other) {
        super(other);
        _constantValue = other._constantValue;
    }

    @Override
    public String getName() {
        // Users select this source by this name.
        return "Constant Value";
    }

    public double getConstantValue() {
        return _constantValue;
    }

    public void setConstantValue(double constantValue) {
        _constantValue = constantValue;
    }
}
