/*
 * Models a PL/SQL package that contains its body and specification objects and belongs to an
 * Oracle schema's package list. Containment changes go through setContained and the schema link
 * goes through setSchema. Both detach the old end, attach the new one, store the field in basicSet
 * and then dispatch every notification gathered on one chain. When the change starts from the
 * schema side, the schema calls back into eInverseAdd and eInverseRemove, so both ends of the link
 * stay in step. The reflective methods route the three package feature ids to these accessors and
 * pass the rest to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraPackage;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A package: contains its body and specification; its schema is the opposite end of the schema's
 * package list.
 */
public class OraPackageImpl extends SQLObjectImpl implements OraPackage {
	private static final long serialVersionUID = 1L;

	/**
	 * Contained objects: setting a body or specification that sits in another container moves it
	 * here.
	 */
	protected PackageBody body;
	protected PackageSpecification specification;
	/**
	 * The opposite end of ORA_SCHEMA__PACKAGES; it changes only together with that list, through
	 * setSchema or the inverse callbacks.
	 */
	protected OraSchema schema;

	public OraPackageImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_PACKAGE;
	}

	public PackageBody getBody() {
		return body;
	}

	public void setBody(PackageBody newBody) {
		setContained(OraclePackage.ORA_PACKAGE__BODY, body, newBody);
	}

	public PackageSpecification getSpecification() {
		return specification;
	}

	public void setSpecification(PackageSpecification newSpecification) {
		setContained(OraclePackage.ORA_PACKAGE__SPECIFICATION, specification, newSpecification);
	}

	public OraSchema getSchema() {
		return schema;
	}

	/**
	 * Example: moving package P from schema A to schema B removes P from A's package list, adds it
	 * to B's, sets the field to B, then dispatches the gathered notifications together. Passing
	 * the current schema returns at once.
	 */
	public void setSchema(OraSchema newSchema) {
		if (newSchema == schema)
			return;
		// Gathers notifications from both schemas and from this object, so listeners see them only
		// after the whole move is done.
		NotificationChain msgs = null;
		if (schema != null)
			msgs = ((InternalEObject) schema).eInverseRemove(this, OraclePackage.ORA_SCHEMA__PACKAGES, OraSchema.class, msgs);
		if (newSchema != null)
			msgs = ((InternalEObject) newSchema).eInverseAdd(this, OraclePackage.ORA_SCHEMA__PACKAGES, OraSchema.class, msgs);
		// The field is written last, after both schemas' lists have been updated.
		msgs = basicSet(OraclePackage.ORA_PACKAGE__SCHEMA, newSchema, msgs);
		if (msgs != null)
			msgs.dispatch();
	}

	/** Replaces a contained body or specification, moving the new one out of its old container. */
	private void setContained(int featureID, Object oldValue, Object newValue) {
		// Reassigning the current object does nothing: no detach, no attach and no notification.
		if (newValue == oldValue)
			return;
		NotificationChain msgs = null;
		if (oldValue != null)
			msgs = ((InternalEObject) oldValue).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - featureID, null, msgs);
		// If the new child already sits in another container, adding it here detaches it from
		// there, so a body or specification has one owning package.
		if (newValue != null)
			msgs = ((InternalEObject) newValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - featureID, null, msgs);
		msgs = basicSet(featureID, newValue, msgs);
		if (msgs != null)
			msgs.dispatch();
	}

	/**
	 * Writes the field for the given id and adds a SET notification to msgs, creating the chain
	 * when msgs is null; it does none of the inverse work, which is left to its callers.
	 */
	private NotificationChain basicSet(int featureID, Object newValue, NotificationChain msgs) {
		Object oldValue;
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
			oldValue = body;
			body = (PackageBody) newValue;
			break;
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
			oldValue = specification;
			specification = (PackageSpecification) newValue;
			break;
		// Any id other than body or specification writes the schema, so callers must pass only the
		// three package feature ids.
		default:
			oldValue = schema;
			schema = (OraSchema) newValue;
		}
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, featureID, oldValue, newValue);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Reached when a schema adds this package to its package list; the package first leaves its
	 * current schema, so it does not stay in the old list.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == OraclePackage.ORA_PACKAGE__SCHEMA) {
			if (schema != null)
				msgs = ((InternalEObject) schema).eInverseRemove(this, OraclePackage.ORA_SCHEMA__PACKAGES, OraSchema.class, msgs);
			return basicSet(featureID, otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * Called when the other end lets go, either a schema dropping this package or a contained body
	 * or specification being taken away; only the field is nulled, because the other side handles
	 * its own end.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
		case OraclePackage.ORA_PACKAGE__SCHEMA:
			return basicSet(featureID, null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
			return getBody();
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
			return getSpecification();
		case OraclePackage.ORA_PACKAGE__SCHEMA:
			return getSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
			setBody((PackageBody) newValue);
			return;
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
			setSpecification((PackageSpecification) newValue);
			return;
		case OraclePackage.ORA_PACKAGE__SCHEMA:
			setSchema((OraSchema) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
		case OraclePackage.ORA_PACKAGE__SCHEMA:
			// Goes through eSet with null, so unsetting the schema also takes the package out of
			// that schema's list, and unsetting the body or specification detaches it.
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_PACKAGE__BODY:
			return body != null;
		case OraclePackage.ORA_PACKAGE__SPECIFICATION:
			return specification != null;
		case OraclePackage.ORA_PACKAGE__SCHEMA:
			return schema != null;
		}
		return super.eIsSet(featureID);
	}
}
