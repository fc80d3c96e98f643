package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * An Oracle view.
 */
public interface OraView extends ViewTable {
}
