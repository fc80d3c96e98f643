package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A PL/SQL package with its specification and body.
 */
public interface OraPackage extends SQLObject {
	PackageBody getBody();
	void setBody(PackageBody value);
	PackageSpecification getSpecification();
	void setSpecification(PackageSpecification value);
	OraSchema getSchema();
	void setSchema(OraSchema value);
}
