/*
 * A data source naming the one variable a table holds, plus BaseData's units. The nested Resolver
 * registers the class with TypeResolver for JSON.
 */
package hec.wqenginecore.dataSource.table;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Data entered as a table for one variable.
 */
public class TableData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(TableData.class);
        }
    }

    /**
     * Null until set.
     */
    private String _variableName;

    public TableData() {
    }

    /**
     * Copies the units through BaseData and the variable name.
     */
    public TableData(TableData other) {
        super(other);
        _variableName = other._variableName;
    }

    @Override
    public String getName() {
        return "Table Data";
    }

    public String getVariableName() {
        return _variableName;
    }

    public void setVariableName(String name) {
        _variableName = name;
    }
}
