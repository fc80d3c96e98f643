/*
 * Shared base for private and public synonyms, adding a single schema reference on top of DTP's
 * SQL object.
 */
package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A synonym, private or public.
 */
public interface Synonym extends SQLObject {
	Schema getSchema();
	void setSchema(Schema value);
}
