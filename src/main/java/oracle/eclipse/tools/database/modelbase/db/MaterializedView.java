package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * An Oracle materialized view.
 */
public interface MaterializedView extends ViewTable {
}
