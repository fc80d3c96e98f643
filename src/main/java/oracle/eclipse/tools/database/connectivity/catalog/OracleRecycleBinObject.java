/*
 * Catalog node for an entry in the Oracle recycle bin, built from a name, an objectName and a
 * type. Refresh is handed to the shared RefreshManager, and the connection comes from the schema's
 * database cast to OracleDatabase.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.modelbase.db.impl.OraRecycleBinObjImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Represents an Oracle Recycle bin object.
 */
public class OracleRecycleBinObject extends OraRecycleBinObjImpl implements ICatalogObject  {
	 
	
	public OracleRecycleBinObject(String name,String objectName, String type) {
		super();
		this.name = name;
		this.objectName = objectName;
		this.type = type;
	}
	
	public void refresh() {
		 RefreshManager.getInstance().referesh(this);
	}
	

	public Connection getConnection() {
		Database database = getCatalogDatabase();		
		return ((OracleDatabase)database).getConnection();		 
	}	


	/**
	 * Requires the object to be attached to a schema before any database or connection lookup.
	 */
	public Database getCatalogDatabase() {
		return getSchema().getDatabase();
	}

}
