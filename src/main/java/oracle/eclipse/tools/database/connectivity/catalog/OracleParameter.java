/*
 * Catalog node for a routine parameter. It finds its database through the routine that contains it
 * and casts that database to OracleDatabase to reach the connection. Refresh is handed to the
 * shared RefreshManager.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.routines.impl.ParameterImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class OracleParameter extends ParameterImpl implements ICatalogObject {
	private static final long serialVersionUID = -7912599028239983967L;
		
	public void refresh() {
		 RefreshManager.getInstance().referesh(this);
	}
	
    public boolean isSystemObject() { return false; }
    
    
	public Connection getConnection() {
		Database database = getCatalogDatabase();		
		return ((OracleDatabase)database).getConnection();		 
	}	

    public Database getCatalogDatabase() {
       	// Works only once the parameter has been attached to a routine whose schema is set.
       	return getRoutine().getSchema().getDatabase();
    	}


}
