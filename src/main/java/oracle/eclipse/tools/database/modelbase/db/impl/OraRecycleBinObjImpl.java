/*
 * Models a recycle-bin entry with two strings, the object name and the type, plus a link to the
 * Oracle schema whose recycle-bin list holds it. The strings use plain notifying setters. The
 * schema link runs both ways: setSchema updates the old and new schemas' recycle-bin lists
 * together with the field, and eInverseAdd and eInverseRemove keep the field correct when the
 * change starts from the schema side. Notifications from one schema change are gathered on one
 * chain and dispatched once. The reflective methods route the three feature ids to these accessors
 * and everything else to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraRecycleBinObj;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A recycle-bin entry: the name is the original name; its schema is the opposite end of the
 * schema's recycle-bin list.
 */
public class OraRecycleBinObjImpl extends SQLObjectImpl implements OraRecycleBinObj {
	private static final long serialVersionUID = 1L;

	/**
	 * A string separate from the inherited name feature; nothing here ties the two together.
	 */
	protected String objectName;
	protected String type;
	/**
	 * The opposite end of ORA_SCHEMA__RECYCLE_BIN; it changes only in step with that list.
	 */
	protected OraSchema schema;

	public OraRecycleBinObjImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_RECYCLE_BIN_OBJ;
	}

	public String getObjectName() {
		return objectName;
	}

	/**
	 * Notifies with the old and new values when listeners are attached, even if the two are equal.
	 */
	public void setObjectName(String newValue) {
		String oldValue = objectName;
		objectName = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_RECYCLE_BIN_OBJ__OBJECT_NAME, oldValue, newValue));
	}

	public String getType() {
		return type;
	}

	public void setType(String newValue) {
		String oldValue = type;
		type = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_RECYCLE_BIN_OBJ__TYPE, oldValue, newValue));
	}

	public OraSchema getSchema() {
		return schema;
	}

	/**
	 * Example: giving entry E, which is in schema A, the schema B removes E from A's recycle-bin
	 * list, adds it to B's, sets the field to B, and dispatches all resulting notifications at the
	 * end. Passing the current schema returns at once.
	 */
	public void setSchema(OraSchema newSchema) {
		if (newSchema == schema)
			return;
		// One chain collects the notifications from both schemas and this entry, so listeners see
		// the move only as a whole.
		NotificationChain msgs = null;
		if (schema != null)
			msgs = ((InternalEObject) schema).eInverseRemove(this, OraclePackage.ORA_SCHEMA__RECYCLE_BIN, OraSchema.class, msgs);
		if (newSchema != null)
			msgs = ((InternalEObject) newSchema).eInverseAdd(this, OraclePackage.ORA_SCHEMA__RECYCLE_BIN, OraSchema.class, msgs);
		// The field is written only after both lists have been updated.
		msgs = basicSetSchema(newSchema, msgs);
		if (msgs != null)
			msgs.dispatch();
	}

	/**
	 * Stores the schema and adds a SET notification to the chain, creating the chain when msgs is
	 * null; it never touches the schema's list.
	 */
	private NotificationChain basicSetSchema(OraSchema newSchema, NotificationChain msgs) {
		OraSchema oldSchema = schema;
		schema = newSchema;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA, oldSchema, newSchema);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Reached when a schema adds this entry to its recycle-bin list; the entry first leaves its
	 * previous schema, so it is not left in two lists.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA) {
			if (schema != null)
				msgs = ((InternalEObject) schema).eInverseRemove(this, OraclePackage.ORA_SCHEMA__RECYCLE_BIN, OraSchema.class, msgs);
			return basicSetSchema((OraSchema) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * When the schema removes the entry from its list, only the field is cleared; the list change
	 * is already under way on that side.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA)
			return basicSetSchema(null, msgs);
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__OBJECT_NAME:
			return getObjectName();
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__TYPE:
			return getType();
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA:
			return getSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Setting the schema reflectively goes through setSchema, so the schemas' lists are updated
	 * too; a value of the wrong type fails the cast.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__OBJECT_NAME:
			setObjectName((String) newValue);
			return;
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__TYPE:
			setType((String) newValue);
			return;
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA:
			setSchema((OraSchema) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset is eSet with null; for the schema, this also takes the entry out of its schema's
	 * recycle-bin list.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__OBJECT_NAME:
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__TYPE:
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Each feature counts as set exactly when its field is non-null.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__OBJECT_NAME:
			return objectName != null;
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__TYPE:
			return type != null;
		case OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA:
			return schema != null;
		}
		return super.eIsSet(featureID);
	}
}
