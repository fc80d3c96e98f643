package oracle.eclipse.tools.example;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * The explorer's part of the example: walks the catalog and prints it.
 */
public class CatalogWalk {

	public static void print(Database database) {
		for (Object schema : database.getSchemas()) {
			System.out.println(((Schema) schema).getName());
		}
	}
}
