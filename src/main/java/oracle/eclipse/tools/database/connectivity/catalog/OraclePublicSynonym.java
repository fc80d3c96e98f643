/*
 * Catalog node for an Oracle public synonym, reported with the type string PUBLIC SYNONYM. Owner,
 * database and connection all come from the schema the synonym is attached to, and the database is
 * cast to OracleDatabase to get the connection. Id and status are plain fields set from outside.
 * Refresh is handed to the shared RefreshManager, and the synonym reports itself as not a system
 * object.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.OraPublicSynonymImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Represents an Oracle Public Synonym
 */
public class OraclePublicSynonym extends OraPublicSynonymImpl implements ICatalogObject,OracleObject,OracleObjectAction, IOracleDropableObject,IOracleDDLObject  {
	private String id;
	private String status;
	public static String TYPE = "PUBLIC SYNONYM";	
	
	public String[] getSupportedPrivileges() {
		// Returns null rather than an array, so callers that list privileges have to handle the
		// missing list.
		return null;
	}


	public String getOracleType() {
		return TYPE;
	}
	
	public String getOwner() {
		// Requires a schema to be set; the owner is that schema's name.
		return getSchema().getName();
	}
	
	public synchronized void refresh() {
		RefreshManager.getInstance().referesh(this);
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#isSystemObject()
	 */
	public boolean isSystemObject() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#getConnection()
	 */
	public Connection getConnection() {
		Database database = getCatalogDatabase();		
		// Throws ClassCastException if the schema's database is not an OracleDatabase.
		return ((OracleDatabase)database).getConnection();		 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#getCatalogDatabase()
	 */
	public Database getCatalogDatabase() {
		return getSchema().getDatabase();
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getStatus()
	 */
	public String getStatus() {
		// status has no default value, so setStatus must run before this is called.
		return status.toString();
	}
	
	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setStatus(java.lang.String)
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
