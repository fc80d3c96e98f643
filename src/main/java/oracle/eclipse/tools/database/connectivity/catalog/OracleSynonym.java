/*
 * Catalog model object for an Oracle synonym. It answers type, owner, connection and database by
 * walking from its schema to the schema's database, and hands refreshes to the shared
 * RefreshManager. Unlike the sequence and view objects it offers no privilege list. Its id and
 * status are plain holders with no logic of their own.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.OraSynonymImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class OracleSynonym extends OraSynonymImpl implements
    ICatalogObject, OracleObject, OracleObjectAction, IOracleDropableObject, IOracleDDLObject {

    /** class serial ID  */
    private static final long serialVersionUID = -8773864834344234165L;

    private String id;
    private String status;

    public static String TYPE = "SYNONYM";

    public String[] getSupportedPrivileges() {
	// Synonyms offer no privilege list, and callers get null rather than an empty array, so they
	// must check for null before iterating.
	return null;
    }

    public String getOracleType() {
	return TYPE;
    }

    public String getOwner() {
	// Derived from the containing schema's name, so the synonym must be attached to a schema
	// first.
	return getSchema().getName();
    }
    /**
     * @see oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction#refresh()
     */
    @Override
	public synchronized void refresh() {
	RefreshManager.getInstance().referesh(this);
    }

    public boolean isSystemObject() {
	return false;
    }

    //***********************************************************************************************
    // public methods for interface: ICatalogObject
    //***********************************************************************************************
    @Override
    public Connection getConnection() {
	Database database = getCatalogDatabase();
	// Requires the schema's database to be an OracleDatabase; otherwise the cast throws
	// ClassCastException.
	return ((OracleDatabase) database).getConnection();
    }

    public Database getCatalogDatabase() {
	return getSchema().getDatabase();
    }

    @Override
	public String getId() {
	return id;
    }

    @Override
	public void setId(String id) {
	this.id = id;
    }

    @Override
	public String getStatus() {
	return status.toString();
    }

    @Override
	public void setStatus(String status) {
	this.status = status;
    }

}
