/*
 * Supplies the single catalog that an OracleDatabase adds to its catalogs, answering schema
 * requests with that database's lazily loaded schemas.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCCatalog;
import org.eclipse.emf.common.util.EList;

public class OracleDefaultCatalog extends JDBCCatalog {

	private OracleDatabase oracleDb;
	
	public OracleDefaultCatalog(OracleDatabase oracleDb){
		super();
		this.oracleDb = oracleDb;
	}
	
	public EList getSchemas(){
		return oracleDb.getSchemas();
	}
	
	
}
