/*
 * Holds a package specification's declarations in a containment list of OraPackageObj, built on
 * the first getDeclarations call. It mirrors PackageBodyImpl but uses the PACKAGE_SPECIFICATION
 * ids and EClass. eInverseRemove lets a declaration leave this list when it moves to another
 * container, such as a body's declarations; other ids go to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import java.util.Collection;

import oracle.eclipse.tools.database.modelbase.db.OraPackageObj;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Contains its declarations, the package members.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PackageSpecificationImpl extends SQLObjectImpl implements PackageSpecification {
	private static final long serialVersionUID = 1L;

	protected EList declarations;

	public PackageSpecificationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.PACKAGE_SPECIFICATION;
	}

	public EList getDeclarations() {
		// Adding a declaration makes this specification its container and removes the declaration
		// from any earlier container.
		if (declarations == null)
			declarations = new EObjectContainmentEList(OraPackageObj.class, this, OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS);
		return declarations;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS)
			return ((InternalEList) getDeclarations()).basicRemove(otherEnd, msgs);
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS)
			return getDeclarations();
		return super.eGet(featureID, resolve, coreType);
	}

	// Clears first, so the old declarations lose this specification as container before newValue,
	// which must be a Collection, is added.
	public void eSet(int featureID, Object newValue) {
		if (featureID == OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS) {
			getDeclarations().clear();
			getDeclarations().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		if (featureID == OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS) {
			getDeclarations().clear();
			return;
		}
		super.eUnset(featureID);
	}

	// Reads the field so the check never creates the list; an empty list counts as unset.
	public boolean eIsSet(int featureID) {
		if (featureID == OraclePackage.PACKAGE_SPECIFICATION__DECLARATIONS)
			return declarations != null && !declarations.isEmpty();
		return super.eIsSet(featureID);
	}
}
