/*
 * Adds a single package-body reference to DTP's user-defined function. The reference is plain,
 * neither contained nor given an opposite end, so setting it changes only this object. eGet, eSet,
 * eUnset and eIsSet route that one feature id to the field and pass every other id to
 * UserDefinedFunctionImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraUserDefinedFunction;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;

import org.eclipse.datatools.modelbase.sql.routines.impl.UserDefinedFunctionImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * DTP's user-defined function with the package body it belongs to.
 */
public class OraUserDefinedFunctionImpl extends UserDefinedFunctionImpl implements OraUserDefinedFunction {
	private static final long serialVersionUID = 1L;

	protected PackageBody packageBody;

	public OraUserDefinedFunctionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_USER_DEFINED_FUNCTION;
	}

	public PackageBody getPackageBody() {
		return packageBody;
	}

	/**
	 * The field is always updated, but a SET notification with the old and new values goes out
	 * only when adapters are listening; setting the same body again still notifies.
	 */
	public void setPackageBody(PackageBody newValue) {
		PackageBody oldValue = packageBody;
		packageBody = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY, oldValue, newValue));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY:
			return getPackageBody();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY:
			setPackageBody((PackageBody) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset means null here; it goes through eSet and setPackageBody, so listeners see a SET
	 * notification.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reports set exactly when a body is referenced, which matches what eUnset leaves.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY:
			return packageBody != null;
		}
		return super.eIsSet(featureID);
	}
}
