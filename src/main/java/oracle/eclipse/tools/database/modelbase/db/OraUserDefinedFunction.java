/*
 * Extends DTP's user-defined function with a reference to a package body, which the getter and
 * setter pair read and replace.
 */
package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;

/**
 * An Oracle function.
 */
public interface OraUserDefinedFunction extends UserDefinedFunction {
	PackageBody getPackageBody();
	void setPackageBody(PackageBody value);
}
