/*
 * Builds the catalog model root for an Oracle connection. The platform first passes the
 * extension's configuration to setInitializationData, which records product and version. Each
 * later getCatalogDatabase call wraps the connection in an OracleDatabase, stamps it with those
 * values and loads type information for that connection.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.db.DBElementStore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogProvider;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class OracleCatalogProvider implements ICatalogProvider,
		IExecutableExtension {
	private String product;
	private String version;

	/**
	 * An attribute missing from the extension element leaves product or version null, and the
	 * database is then created with that null vendor or version.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		this.product = config.getAttribute("product");
		this.version = config.getAttribute("version");
	}

	public Database getCatalogDatabase(Connection connection) {
		Database database = new OracleDatabase(connection);
		database.setVendor(product);
		database.setVersion(version);

		// intialize for this database
		init(connection);
		return database;
	}

	private void init(Connection connection) {
		try {
			// A failure here is only logged; getCatalogDatabase still returns the database.
			DBElementStore.storeTypeInfo(connection);
		} catch (Exception e) {

			LoggingService.logException(OraclePlugin.getInstance(), e);
		}
	}

}
