package oracle.eclipse.tools.example;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The table wizard's part of the example: fills and runs a create-table operation.
 */
public class NewTableRun {

	public static void run(IConnectionProfile profile, Database database) {
	}
}
