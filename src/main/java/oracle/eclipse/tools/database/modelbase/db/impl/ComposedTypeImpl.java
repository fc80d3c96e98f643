/*
 * Gives an object type a contained list of attribute data types and wires that list into EMF's
 * reflective access. getAttributes creates the list on first use. eGet, eSet, eUnset and eIsSet
 * route the attribute feature id to this list and pass any other id to DTP's user-defined type.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import java.util.Collection;

import oracle.eclipse.tools.database.modelbase.db.ComposedType;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.UserDefinedTypeImpl;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * A user-defined type that contains its attributes, each a data type named after the attribute.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ComposedTypeImpl extends UserDefinedTypeImpl implements ComposedType {
	private static final long serialVersionUID = 1L;

	// Null until getAttributes first runs; eIsSet reads the field directly, so a check does not
	// create the list.
	protected EList attributes;

	public ComposedTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.COMPOSED_TYPE;
	}

	public EList getAttributes() {
		if (attributes == null)
			attributes = new EObjectContainmentEList(DataType.class, this, OraclePackage.COMPOSED_TYPE__ATTRIBUTES);
		return attributes;
	}

	// Called when an attribute leaves this type; basicRemove drops it from the list without
	// calling back into the departing element.
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == OraclePackage.COMPOSED_TYPE__ATTRIBUTES)
			return ((InternalEList) getAttributes()).basicRemove(otherEnd, msgs);
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == OraclePackage.COMPOSED_TYPE__ATTRIBUTES)
			return getAttributes();
		return super.eGet(featureID, resolve, coreType);
	}

	// Replaces the whole list: eSet with [a, b] on a list holding [c] leaves [a, b]. newValue must
	// be a Collection of DataType.
	public void eSet(int featureID, Object newValue) {
		if (featureID == OraclePackage.COMPOSED_TYPE__ATTRIBUTES) {
			getAttributes().clear();
			getAttributes().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	// Clears the list but keeps it, so afterwards eIsSet reports false while getAttributes still
	// returns the same list object.
	public void eUnset(int featureID) {
		if (featureID == OraclePackage.COMPOSED_TYPE__ATTRIBUTES) {
			getAttributes().clear();
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		if (featureID == OraclePackage.COMPOSED_TYPE__ATTRIBUTES)
			return attributes != null && !attributes.isEmpty();
		return super.eIsSet(featureID);
	}
}
