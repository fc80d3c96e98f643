/*
 * Base for package functions and procedures, holding a type string and a schema reference on top
 * of DTP's SQL object. The setters store the value and notify listeners. The reflective methods
 * map the two OraclePackage feature ids to these accessors and pass other ids to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraPackageObj;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A package member: its type and the schema it belongs to.
 */
public abstract class OraPackageObjImpl extends SQLObjectImpl implements OraPackageObj {
	private static final long serialVersionUID = 1L;

	protected String type;
	/**
	 * A plain one-way reference: unlike the schema of a package, setting it changes no list on the
	 * schema side.
	 */
	protected Schema schema;

	/**
	 * The constructor is protected and the class is abstract, so only subclasses are instantiated.
	 */
	protected OraPackageObjImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_PACKAGE_OBJ;
	}

	public String getType() {
		return type;
	}

	/**
	 * Sends a SET notification only when listeners are attached, and does so even when the type is
	 * unchanged.
	 */
	public void setType(String newValue) {
		String oldValue = type;
		type = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_PACKAGE_OBJ__TYPE, oldValue, newValue));
	}

	public Schema getSchema() {
		return schema;
	}

	/**
	 * Accepts any DTP Schema, not only an Oracle schema, and stores it without checking that the
	 * member belongs to it.
	 */
	public void setSchema(Schema newValue) {
		Schema oldValue = schema;
		schema = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_PACKAGE_OBJ__SCHEMA, oldValue, newValue));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE_OBJ__TYPE:
			return getType();
		case OraclePackage.ORA_PACKAGE_OBJ__SCHEMA:
			return getSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * newValue must match the feature's type, a String for the type and a Schema for the schema,
	 * or the cast fails.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE_OBJ__TYPE:
			setType((String) newValue);
			return;
		case OraclePackage.ORA_PACKAGE_OBJ__SCHEMA:
			setSchema((Schema) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset is eSet with null, so it notifies in the same way a setter call does.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE_OBJ__TYPE:
		case OraclePackage.ORA_PACKAGE_OBJ__SCHEMA:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Set means non-null, so an empty type string still counts as set.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE_OBJ__TYPE:
			return type != null;
		case OraclePackage.ORA_PACKAGE_OBJ__SCHEMA:
			return schema != null;
		}
		return super.eIsSet(featureID);
	}
}
