/*
 * Declares a directory object's owner and path as string properties, each with a getter and a
 * setter.
 */
package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A directory object.
 */
public interface OraDirectory extends SQLObject {
	String getOwner();
	void setOwner(String value);
	String getPath();
	void setPath(String value);
}
