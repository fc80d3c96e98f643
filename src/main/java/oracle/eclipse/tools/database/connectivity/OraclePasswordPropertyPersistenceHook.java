/*
 * Reuses the JDBC password persistence hook unchanged except for the properties page it names, so
 * the connection profile opens the Oracle page identified by the constant below.
 */
package oracle.eclipse.tools.database.connectivity;

import org.eclipse.datatools.connectivity.drivers.jdbc.JDBCPasswordPropertyPersistenceHook;

/**
 * Supplies the custom connection properties page for Oracle.
 */

public class OraclePasswordPropertyPersistenceHook extends
		JDBCPasswordPropertyPersistenceHook {

	private static final String ORACLE_CONNECTION_PROPERTIES_PAGEID = "oracle.eclipse.tools.database.profileProperties"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.datatools.connectivity.drivers.jdbc.JDBCPasswordPropertyPersistenceHook#getConnectionPropertiesPageID()
	 */
	@Override
	public String getConnectionPropertiesPageID() {
		return ORACLE_CONNECTION_PROPERTIES_PAGEID;
	}
}
