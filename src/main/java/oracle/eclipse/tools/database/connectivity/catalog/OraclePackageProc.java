/*
 * Package member for a procedure: it passes false as the function flag to the shared base and
 * reports the procedure class of the Oracle model, so EMF treats each instance as that type.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.modelbase.db.OraPackageProc;

import org.eclipse.emf.ecore.EClass;

public class OraclePackageProc extends OraclePackageObject implements
		OraPackageProc {
	public OraclePackageProc(String name, String type, String packageName) {
		super(name,type,packageName,false);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.emf.ecore.impl.EObjectImpl#eStaticClass()
	 */
	protected EClass eStaticClass() {
		return oracle.eclipse.tools.database.modelbase.db.OraclePackage.Literals.ORA_PACKAGE_PROC;
	}

}
