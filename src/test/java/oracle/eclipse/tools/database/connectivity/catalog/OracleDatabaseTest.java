/*
 * Connects profile j2 through DTP and checks the resulting OracleDatabase: vendor, version, the
 * column type options, its one unnamed catalog and the schema list. It then adds and removes
 * schema filters on the connection and checks which schemas getSchemas returns at each step, while
 * getAllSchemas ignores the filters. The profile is disconnected and deleted in finally, so the
 * next run can create j2 again.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.database.connectivity.db.DBElementStore;
import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;

/** J2: the catalog DTP loads through OracleCatalogProvider, with schema filters. */
public class OracleDatabaseTest {

	/**
	 * Key of the filter that applies to any database; prefixed with a database name and "::", it
	 * applies to that database only.
	 */
	private static final String SHARED = "DatatoolsSchemaFilterPredicate";

	@Test
	void loadsTheDatabaseWithFilteredSchemas() throws Exception {
		Host.start();
		IConnectionProfile profile = Example.createProfile("j2", Example.loadSample("j2"), "HR", "hr", null);
		try {
			Database db = Example.connect(profile);
			assertTrue(db instanceof OracleDatabase);
			assertEquals("Oracle", db.getVendor());
			assertEquals("11", db.getVersion());
			List<?> types = DBElementStore.getColumnValueOptions("Columns.TYPE_NAME");
			// VARCHAR2 must be offered, and indexOf equal to lastIndexOf means NUMBER is listed at
			// most once.
			assertTrue(types.contains("VARCHAR2") && types.indexOf("NUMBER") == types.lastIndexOf("NUMBER"), "" + types);
			assertEquals(1, db.getCatalogs().size());
			Catalog catalog = (Catalog) db.getCatalogs().get(0);
			assertEquals("", catalog.getName());
			// The one catalog has the empty name and shares the database's schema list object.
			assertSame(db.getSchemas(), catalog.getSchemas());
			assertEquals("[HR, SCOTT, SYS, SYSTEM]", sorted(db.getSchemas()));

			ConnectionInfo info = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(db);
			info.addFilter(SHARED, new ConnectionFilterImpl("LIKE 'S%'"));
			// The shared filter LIKE 'S%' leaves SCOTT, SYS and SYSTEM.
			assertEquals("[SCOTT, SYS, SYSTEM]", sorted(db.getSchemas()));
			info.addFilter(db.getName() + "::" + SHARED, new ConnectionFilterImpl("IN ('HR', 'SYS')"));
			// With both filters set, the database-specific IN ('HR', 'SYS') decides, not the
			// shared one.
			assertEquals("[HR, SYS]", sorted(db.getSchemas()));
			// getAllSchemas ignores every filter; its names are not sorted, so this also checks
			// load order.
			assertEquals("[HR, SCOTT, SYS, SYSTEM]", names(((OracleDatabase) db).getAllSchemas()));
			assertEquals("[HR, SYS]", sorted(db.getSchemas()));
			info.removeFilter(db.getName() + "::" + SHARED);
			// Removing the specific filter brings back the shared one's result; removing both
			// shows all four schemas.
			assertEquals("[SCOTT, SYS, SYSTEM]", sorted(db.getSchemas()));
			info.removeFilter(SHARED);
			assertEquals("[HR, SCOTT, SYS, SYSTEM]", sorted(db.getSchemas()));
		} finally {
			profile.disconnect();
			ProfileManager.getInstance().deleteProfile(profile);
		}
	}

	/**
	 * Sorted so the filtered lists compare independently of load order.
	 */
	private static String sorted(Collection<?> schemas) {
		List<String> names = new ArrayList<String>();
		for (Object schema : schemas) {
			names.add(((Schema) schema).getName());
		}
		names.sort(null);
		return names.toString();
	}

	/**
	 * Same as sorted but keeps the collection's order.
	 */
	private static String names(Collection<?> schemas) {
		List<String> names = new ArrayList<String>();
		for (Object schema : schemas) {
			names.add(((Schema) schema).getName());
		}
		return names.toString();
	}
}
