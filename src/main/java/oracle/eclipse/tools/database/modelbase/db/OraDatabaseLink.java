/*
 * Declares four string properties of a database link (owner, host, user name and created), each
 * with a getter and a setter.
 */
package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A database link.
 */
public interface OraDatabaseLink extends SQLObject {
	String getOwner();
	void setOwner(String value);
	String getHost();
	void setHost(String value);
	String getUserName();
	void setUserName(String value);
	String getCreated();
	void setCreated(String value);
}
