/*
 * Catalog model object for an Oracle sequence. It answers its Oracle type, owner, privilege list,
 * connection and database by walking up to the containing schema and that schema's database. A
 * refresh is handed to the shared RefreshManager. The id and status fields are plain holders with
 * no behaviour of their own.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.OraSequenceImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class OracleSequence extends OraSequenceImpl implements
	ICatalogObject, OracleObject, IPrivilegeObject, IOracleDropableObject, OracleObjectAction {

    /** class serial ID  */
    private static final long serialVersionUID = -6544052260399639106L;

    private String id;
    private String status;

    public static String TYPE = "SEQUENCE";

    /**
     * @return TYPE
     */
    public String getOracleType() {
	return TYPE;
    }

    /**
     * @return OWNER
     */
    public String getOwner() {
	// The owner is the containing schema's name, so the sequence must already be attached to a
	// schema before this is called.
	return getSchema().getName();
    }

    /**
     * @return PRIVILEGES
     */
    public String[] getSupportedPrivileges() {
	// Returns the shared PRIVILEGES4 array itself rather than a copy, so callers must not modify
	// it.
	return PRIVILEGES4;
    }

    /**
     * @see oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction#refresh()
     */
    @Override
	public synchronized void refresh() {
	// Synchronized so a refresh cannot overlap another synchronized call on this object.
	RefreshManager.getInstance().referesh(this);
    }

    public boolean isSystemObject() {
	return false;
    }

    /**
     * @return connection
     */
    public Connection getConnection() {
	Database database = getCatalogDatabase();
	// The cast requires the schema's database to be an OracleDatabase. Any other Database
	// implementation makes this throw ClassCastException.
	return ((OracleDatabase) database).getConnection();
    }

    /**
     * @return database
     */
    public Database getCatalogDatabase() {
	return getSchema().getDatabase();
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getStatus() {
	return status.toString();
    }

    public void setStatus(String status) {
	this.status = status;
    }
}
