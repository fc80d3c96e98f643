/*
 * Abstract base of the synonym classes, adding one plain reference to a DTP Schema. Neither end
 * updates the other, so OraSchemaImpl's synonym lists change nothing here. The reflective methods
 * route only SYNONYM__SCHEMA to the field and pass other ids to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.Synonym;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A synonym and the schema it is shown in.
 */
public abstract class SynonymImpl extends SQLObjectImpl implements Synonym {
	private static final long serialVersionUID = 1L;

	protected Schema schema;

	protected SynonymImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.SYNONYM;
	}

	public Schema getSchema() {
		return schema;
	}

	/**
	 * The field is always updated, but notification goes out only when adapters listen; with no
	 * opposite end, no other object is told.
	 */
	public void setSchema(Schema newValue) {
		Schema oldValue = schema;
		schema = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.SYNONYM__SCHEMA, oldValue, newValue));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.SYNONYM__SCHEMA:
			return getSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.SYNONYM__SCHEMA:
			setSchema((Schema) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset stores null through setSchema, so listeners still get a SET notification.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.SYNONYM__SCHEMA:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reports set exactly when a schema is referenced.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.SYNONYM__SCHEMA:
			return schema != null;
		}
		return super.eIsSet(featureID);
	}
}
