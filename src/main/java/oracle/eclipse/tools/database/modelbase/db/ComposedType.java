package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.emf.common.util.EList;

/**
 * An object type (CREATE TYPE ... AS OBJECT); its attributes are data types named after the attributes.
 */
public interface ComposedType extends UserDefinedType {
	EList getAttributes();
}
