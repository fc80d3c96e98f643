/*
 * Keeps a directory object's owner and path as two strings on DTP's SQL object, with setters that
 * notify listeners of each change. The reflective methods route the two OraclePackage feature ids
 * to these accessors and pass all other ids to SQLObjectImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraDirectory;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A directory object.
 */
public class OraDirectoryImpl extends SQLObjectImpl implements OraDirectory {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start as null; the path is stored exactly as given, with no check on its form.
	 */
	protected String owner;
	protected String path;

	public OraDirectoryImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_DIRECTORY;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * Notifies only when eNotificationRequired reports listeners, and does so even if the new
	 * value equals the old one.
	 */
	public void setOwner(String newValue) {
		String oldValue = owner;
		owner = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DIRECTORY__OWNER, oldValue, newValue));
	}

	public String getPath() {
		return path;
	}

	public void setPath(String newValue) {
		String oldValue = path;
		path = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, OraclePackage.ORA_DIRECTORY__PATH, oldValue, newValue));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_DIRECTORY__OWNER:
			return getOwner();
		case OraclePackage.ORA_DIRECTORY__PATH:
			return getPath();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * A value that is not a String or null fails the cast with ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OraclePackage.ORA_DIRECTORY__OWNER:
			setOwner((String) newValue);
			return;
		case OraclePackage.ORA_DIRECTORY__PATH:
			setPath((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Clears the field through eSet with null, so an unset is also announced as a SET
	 * notification.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_DIRECTORY__OWNER:
		case OraclePackage.ORA_DIRECTORY__PATH:
			eSet(featureID, null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A field counts as set when it is non-null, and that includes an empty string.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_DIRECTORY__OWNER:
			return owner != null;
		case OraclePackage.ORA_DIRECTORY__PATH:
			return path != null;
		}
		return super.eIsSet(featureID);
	}
}
