/*
 * A data source that adds nothing to BaseData's units. The nested Resolver registers the class
 * with TypeResolver for JSON.
 */
package hec.wqenginecore.dataSource.excel;

import hec.wqenginecore.dataSource.BaseData;
import hec.wqenginecore.jackson.TypeResolver;

/**
 * Data read from an Excel worksheet.
 */
public class ExcelData extends BaseData {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(ExcelData.class);
        }
    }

    public ExcelData() {
    }

    /**
     * Copies only the units held by BaseData.
     */
    public ExcelData(ExcelData other) {
        super(other);
    }

    @Override
    public String getName() {
        return "Excel Worksheet";
    }
}
