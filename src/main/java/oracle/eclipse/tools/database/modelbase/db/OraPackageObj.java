package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A member of a package (function or procedure).
 */
public interface OraPackageObj extends SQLObject {
	String getType();
	void setType(String value);
	Schema getSchema();
	void setSchema(Schema value);
}
