package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/**
 * An Oracle trigger.
 */
public interface OraTrigger extends Trigger {
}
