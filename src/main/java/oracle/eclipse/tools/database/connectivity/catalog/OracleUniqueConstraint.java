/*
 * Unique constraint that keeps its base table in its own field, so getBaseTable returns whatever
 * setBaseTable last stored, or null before any call.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCUniqueConstraint;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public class OracleUniqueConstraint extends JDBCUniqueConstraint {

    private BaseTable baseTable;

    @Override
    public BaseTable getBaseTable() {
	return baseTable;
    }

    @Override
    public void setBaseTable(BaseTable newBaseTable) {
	baseTable = newBaseTable;
    }
}
