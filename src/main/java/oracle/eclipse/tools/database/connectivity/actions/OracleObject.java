/*
 * Common contract for Oracle catalog objects: type, name, owner, connection, plus an id and status
 * that callers set.
 */
package oracle.eclipse.tools.database.connectivity.actions;

import java.sql.Connection;

public interface OracleObject {

	String getOracleType();
	String getName();
	String getOwner();
	
	Connection getConnection();
	
	String getId();
	void setId(String id);
	
	String getStatus();
	void setStatus(String status);

}
