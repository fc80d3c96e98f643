package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.modelbase.db.OraUser;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Ora User</b></em>'.
 * <!-- end-user-doc -->
 *
 *
 */
public class OracleOtherUser extends OracleSchema implements OraUser {

	/**
	 * Returning ORA_USER makes EMF treat this schema subclass as an OraUser.
	 */
	@Override
	protected EClass eStaticClass() {
		return oracle.eclipse.tools.database.modelbase.db.OraclePackage.Literals.ORA_USER;
	}

} // OracleOtherUser
