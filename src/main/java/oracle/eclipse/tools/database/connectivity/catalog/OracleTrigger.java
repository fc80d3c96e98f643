/*
 * Catalog model object for an Oracle trigger whose trigger-column list is filled lazily from the
 * database. getTriggerColumn and eIsSet load the columns on first use. refresh empties the list
 * and clears the loaded flag so the next access queries again. loadColumn resolves each name
 * returned by ALL_TRIGGER_COLS to a column of the subject table, and it queries only when
 * isUpdateType() is true.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.impl.OraTriggerImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

@SuppressWarnings({ "restriction", "rawtypes" })
public class OracleTrigger extends OraTriggerImpl implements
	ICatalogObject, OracleObject {

    /** class serial ID  */
    private static final long serialVersionUID = 3976740254881363508L;
    private String id;
    private String status;
    // True once the column query has completed without error. It stays false after a failure or a
    // missing connection, so the next access retries.
    private boolean columnLoaded = false;

    public static String TYPE = "TRIGGER";

    @Override
    public String getOracleType() {
	return TYPE;
    }

    @Override
    public String getOwner() {
	return getSchema().getName();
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

    @Override
	public void refresh() {
	if (columnLoaded) {
	    // The list is cleared only when it was filled by loadColumn, so entries never loaded here
	    // are left in place.
	    triggerColumn.clear();
	    columnLoaded = false;
	}
	RefreshManager.getInstance().referesh(this);
    }
    @Override
    public EList getTriggerColumn() {
	if (!columnLoaded) {
	    loadColumn();
	}
	return super.getTriggerColumn();
    }

    public boolean isSystemObject() {
	return false;
    }

    //***********************************************************************************************
    // public methods for interface: ICatalogObject
    //***********************************************************************************************

    public Connection getConnection() {
	// Delegates to the database's own connection, so the database must implement ICatalogObject or
	// the cast throws.
	return ((ICatalogObject)getCatalogDatabase()).getConnection();
    }

    public Database getCatalogDatabase() {
	return getSchema().getDatabase();
    }
    /**
     * @see org.eclipse.emf.ecore.impl.EObjectImpl#eIsSet(org.eclipse.emf.ecore.EStructuralFeature)
     */
    @Override
    public boolean eIsSet(EStructuralFeature eFeature) {
	final int id = eDerivedStructuralFeatureID(eFeature);
	switch(id){
	// Loading first makes the reflective eIsSet check report the columns from the database rather
	// than a list that has not yet been filled.
	case SQLTablesPackage.TRIGGER__TRIGGER_COLUMN:
	    getTriggerColumn();
	    break;
	}
	return super.eIsSet(eFeature);
    }
    //***********************************************************************************************
    // private methods
    //***********************************************************************************************
    // loads the columns of an update trigger into the trigger column list
    private synchronized void loadColumn() {
	// Returns at once unless isUpdateType() is true, so only update triggers query their columns.
	if (columnLoaded || !isUpdateType()) {
	    return;
	}
	// The superclass list is used because this class's getTriggerColumn override would call
	// loadColumn again before the flag is set.
	EList columnList = super.getTriggerColumn();

	// get a connection
	Connection connection = getConnection();
	// With no connection, nothing is loaded and the flag stays false, so a later access tries
	// again.
	if (connection == null) {
	    return;
	}

	// disable notifications on events delivery
	boolean deliver = eDeliver();
	// Notifications are switched off while the list is filled, so listeners do not see each added
	// column. The previous setting is restored afterwards.
	eSetDeliver(false);

	ResultSet r = null;
	PreparedStatement s = null;

	try {
	    /* search columns for triggers on a table */
	    String query = new StringBuilder("SELECT utc.COLUMN_NAME ").append(
		    "FROM ALL_TRIGGER_COLS utc ").append(
		    "WHERE utc.TRIGGER_NAME=?").append(
		    " AND utc.TABLE_NAME=? AND utc.TRIGGER_OWNER=?")
		    .toString();

	    s = connection.prepareStatement(query);
	    s.setString(1, getName());
	    // A trigger without a subject table binds null for the table name.
	    s.setString(2, getSubjectTable() != null ? getSubjectTable().getName() : null);
	    s.setString(3, getOwner());
	    r = s.executeQuery();
	    while (r.next()) {
		String colName = r.getString("COLUMN_NAME");
		columnList.add(getColumn(colName));
	    }
	    columnLoaded = true;

	} catch (Exception e) {
	    LoggingService.logException(OraclePlugin.getInstance(), e);
	} finally {
	    try {
		if (r != null) {
		    r.close();
		}
		if (s != null) {
		    s.close();
		}
	    } catch (Exception e) {
		LoggingService.logException(OraclePlugin.getInstance(), e);
	    }

	}
	// enable notifications on events delivery
	eSetDeliver(deliver);
    }

    // A linear search of the subject table's columns by exact name that returns null when none
    // matches.
    private Column getColumn(String columnName) {
	for(Iterator it = getSubjectTable().getColumns().iterator(); it.hasNext();){
	    Column c = (Column)it.next();
	    if(c.getName().equals(columnName)){
		return c;
	    }
	}
	return null;
    }
}
