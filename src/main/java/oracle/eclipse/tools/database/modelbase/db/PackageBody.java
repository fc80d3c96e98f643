package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/**
 * The body of a package; its declarations are package members.
 */
public interface PackageBody extends SQLObject {
	EList getDeclarations();
}
