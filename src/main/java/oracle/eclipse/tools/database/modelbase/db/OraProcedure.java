package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;

/**
 * An Oracle procedure.
 */
public interface OraProcedure extends Procedure {
}
