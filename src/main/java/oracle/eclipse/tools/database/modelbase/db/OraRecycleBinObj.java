package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * An object in the recycle bin: its original name (the name), its recycle-bin name and type.
 */
public interface OraRecycleBinObj extends SQLObject {
	String getObjectName();
	void setObjectName(String value);
	String getType();
	void setType(String value);
	OraSchema getSchema();
	void setSchema(OraSchema value);
}
