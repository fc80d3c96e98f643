/*
 * Catalog node for a directory object. It stores the dictionary id and status, and reports the
 * DIRECTORY type and the PRIVILEGES5 privilege set. Refresh and connection lookup go through the
 * containing Schema, its database and the shared RefreshManager, so the object must sit inside a
 * Schema whose database is an OracleDatabase.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.OraDirectoryImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A directory object (ALL_DIRECTORIES). It is contained in the list of the schema that loaded it, which gives its connection.
 */
public class OracleDirectory extends OraDirectoryImpl implements ICatalogObject, OracleObject,
		OracleObjectAction, IPrivilegeObject, IOracleDropableObject {

	private static final long serialVersionUID = 1L;

	/**
	 * getOracleType reports this value for every directory.
	 */
	public static String TYPE = "DIRECTORY"; //$NON-NLS-1$

	private String id;
	private String status;

	public String getOracleType() {
		return TYPE;
	}

	/**
	 * This returns the shared PRIVILEGES5 array itself rather than a copy.
	 */
	public String[] getSupportedPrivileges() {
		return PRIVILEGES5;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status.toString();
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Reloading is left to the RefreshManager singleton, which receives this node.
	 */
	public void refresh() {
		RefreshManager.getInstance().referesh(this);
	}

	public boolean isSystemObject() {
		return false;
	}

	/**
	 * The connection is that of the OracleDatabase reached through the containing schema.
	 */
	public Connection getConnection() {
		return ((OracleDatabase) getCatalogDatabase()).getConnection();
	}

	/**
	 * eContainer must be a Schema; any other container makes the cast fail.
	 */
	public Database getCatalogDatabase() {
		return ((Schema) eContainer()).getDatabase();
	}
}
