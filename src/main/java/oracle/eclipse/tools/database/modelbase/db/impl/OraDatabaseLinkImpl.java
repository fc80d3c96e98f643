/*
 * Holds a database link's owner, host, user name and created value as four string fields on top of
 * DTP's SQL object. Each setter stores its value and then sends a SET notification with the old
 * and new values, but only when listeners are attached. eGet, eSet, eUnset and eIsSet map the four
 * OraclePackage feature ids to these accessors and hand every other id to SQLObjectImpl, so
 * inherited features such as the name keep working.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraDatabaseLink;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A database link.
 */
public class OraDatabaseLinkImpl extends SQLObjectImpl implements OraDatabaseLink {
	private static final long serialVersionUID = 1L;

	/**
	 * All four fields start as null, which eIsSet treats as unset; created is stored as a plain
	 * string and is not parsed.
	 */
	protected String owner;
	protected String host;
	protected String userName;
	protected String created;

	public OraDatabaseLinkImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_DATABASE_LINK;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * There is no equality check, so setting the same value again still sends a notification whose
	 * old and new values match.
	 */
	public void setOwner(String newValue) {
		String oldValue = owner;
		owner = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DATABASE_LINK__OWNER, oldValue, newValue));
	}

	public String getHost() {
		return host;
	}

	public void setHost(String newValue) {
		String oldValue = host;
		host = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DATABASE_LINK__HOST, oldValue, newValue));
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String newValue) {
		String oldValue = userName;
		userName = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DATABASE_LINK__USER_NAME, oldValue, newValue));
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String newValue) {
		String oldValue = created;
		created = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DATABASE_LINK__CREATED, oldValue, newValue));
	}

	/**
	 * resolve and coreType are only passed on to the superclass; plain strings need no proxy
	 * resolution.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_DATABASE_LINK__OWNER:
			return getOwner();
		case OraclePackage.ORA_DATABASE_LINK__HOST:
			return getHost();
		case OraclePackage.ORA_DATABASE_LINK__USER_NAME:
			return getUserName();
		case OraclePackage.ORA_DATABASE_LINK__CREATED:
			return getCreated();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * newValue must be a String or null, or the cast throws ClassCastException; ids outside the
	 * four go to SQLObjectImpl.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_DATABASE_LINK__OWNER:
			setOwner((String) newValue);
			return;
		case OraclePackage.ORA_DATABASE_LINK__HOST:
			setHost((String) newValue);
			return;
		case OraclePackage.ORA_DATABASE_LINK__USER_NAME:
			setUserName((String) newValue);
			return;
		case OraclePackage.ORA_DATABASE_LINK__CREATED:
			setCreated((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting goes through eSet with null, so the field becomes null and listeners get the same
	 * SET notification a setter call would send.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_DATABASE_LINK__OWNER:
		case OraclePackage.ORA_DATABASE_LINK__HOST:
		case OraclePackage.ORA_DATABASE_LINK__USER_NAME:
		case OraclePackage.ORA_DATABASE_LINK__CREATED:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set whenever its field is non-null, so an empty string is reported as
	 * set.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_DATABASE_LINK__OWNER:
			return owner != null;
		case OraclePackage.ORA_DATABASE_LINK__HOST:
			return host != null;
		case OraclePackage.ORA_DATABASE_LINK__USER_NAME:
			return userName != null;
		case OraclePackage.ORA_DATABASE_LINK__CREATED:
			return created != null;
		}
		return super.eIsSet(featureID);
	}
}
