/*
 * Package member model for a function: it passes true as the last argument to OraclePackageObject
 * and reports ORA_PACKAGE_FUNC as its EMF class.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.modelbase.db.OraPackageFunc;

import org.eclipse.emf.ecore.EClass;

public class OraclePackageFunc extends OraclePackageObject implements OraPackageFunc {

	public OraclePackageFunc(String name, String type, String packageName) {
		super(name, type, packageName, true);
	}
	
	@Override
	protected EClass eStaticClass() {
		return oracle.eclipse.tools.database.modelbase.db.OraclePackage.Literals.ORA_PACKAGE_FUNC;
	}
}
