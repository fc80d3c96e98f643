/*
 * Catalog model object for an Oracle view whose columns, column types, query text and check option
 * are loaded lazily on first access. Three flags record what is loaded. getColumns fills the
 * column list through an OracleTableColumnLoader bound to this view, and loadColumnTypes runs that
 * loader's type pass once. getQueryExpression and getCheckType share one loadView step that reads
 * the view text from ALL_VIEWS and hands it to OracleDdlParser. refresh resets all three flags,
 * and eIsSet triggers the matching load so reflective checks see loaded values.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlParser;
import oracle.eclipse.tools.database.modelbase.db.impl.OraViewImpl;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.CheckType;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

@SuppressWarnings("rawtypes")
public class OracleView extends OraViewImpl
    implements ICatalogObject, OracleObject, OracleObjectAction,
    		IPrivilegeObject, IOracleDropableObject {

    /** class serial ID  */
    private static final long serialVersionUID = 6154585331082419124L;

    private String id;
    private String status;

    public static String TYPE = "VIEW";

    // flag used to indicate if columns have been loaded or not
    private boolean columnsLoaded = false;

    // flag used to indicate if column types have been loaded or not
    private boolean columnTypesLoaded = false;
    // flag used to indicate if view has been loaded or not
    private boolean viewLoaded = false;
    /**
     * Created once per view and bound to it, so every column and type load for this view goes
     * through the same loader.
     */
    private OracleTableColumnLoader columnLoader = null;
    /**
     * constructor
     */
    public OracleView(){
	columnLoader = new OracleTableColumnLoader(this);
    }
    /**
     * @return PRIVILEGES
     */
    public String[] getSupportedPrivileges() {
	// Returns the shared PRIVILEGES1 array itself rather than a copy.
	return PRIVILEGES1;
    }

    public String getOracleType() {
	return TYPE;
    }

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
    /**
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction#refresh()
     */
    @Override
	public synchronized void refresh() {
	// clear data structures so they can verified again
	columnsLoaded = false;
	columnTypesLoaded = false;
	viewLoaded = false;
	// The flags are reset before the RefreshManager call, so any later read of columns, types or
	// query text triggers a fresh load.
	RefreshManager.getInstance().referesh(this);
    }

    public boolean isSystemObject() {
	return false;
    }

    //***********************************************************************************************
    // public methods for interface: ICatalogObject
    //***********************************************************************************************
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
    public synchronized EList getColumns() {
	if (!columnsLoaded) {
	    loadColumns();
	}
	// Returns the inherited field, which loadColumns has just filled through super.getColumns().
	return columns;
    }

    /**
     * getColumns never triggers the type pass, so callers that need types must call this
     * themselves. The loader logs its own SQL errors, so the flag is set even after a failed pass
     * and is cleared only by refresh().
     */
    public synchronized void loadColumnTypes() {
	if (columnTypesLoaded) {
	    return;
	}
	columnLoader.loadColumnTypes();
	columnTypesLoaded = true;
    }

    @Override
    public synchronized QueryExpression getQueryExpression(){
	if(!viewLoaded){
	    loadView();
	}
	return queryExpression;
    }

    public synchronized CheckType getCheckType() {
	if (!viewLoaded) {
	    loadView();
	}
	// Shares loadView with getQueryExpression, so a single query fills both values.
	return checkType;
    }
    /**
     * @see org.eclipse.emf.ecore.impl.EObjectImpl#eIsSet(org.eclipse.emf.ecore.EStructuralFeature)
     */
    @Override
    public boolean eIsSet(EStructuralFeature eFeature) {
	final int id = eDerivedStructuralFeatureID(eFeature);
	switch(id){
	// Each case forces the matching lazy load before the reflective check, so the check sees
	// database values rather than unloaded defaults.
	case SQLTablesPackage.VIEW_TABLE__COLUMNS:
	    getColumns();
	    break;
	case SQLTablesPackage.VIEW_TABLE__QUERY_EXPRESSION:
	    getQueryExpression();
	    break;
	case SQLTablesPackage.VIEW_TABLE__CHECK_TYPE:
	    getCheckType();
	    break;
	}
	return super.eIsSet(eFeature);
    }
    //***********************************************************************************************
    // private methods
    //***********************************************************************************************
    private synchronized void loadColumns() {
	if (columnsLoaded) {
	    return;
	}

	// disable notifications on events delivery
	boolean deliver = eDeliver();
	eSetDeliver(false);

	try {
	    EList columns = super.getColumns();
	    // A snapshot of the current entries is taken before the list is cleared, and it is passed
	    // to the loader alongside the emptied list.
	    List existingCols = new ArrayList(columns);

	    // clear column list
	    columnLoader.clearColumns(columns);
	    // load columns from runtime code
	    columnLoader.loadColumns(columns, existingCols);
	} catch (SQLException e) {
	    // The flag below is set even after this failure, so a failed column load is not retried
	    // until refresh().
	    LoggingService.logException(OraclePlugin.getInstance(), e);
	}

	// set the indicator to signify that columns have been loaded
	columnsLoaded = true;

	// enable notification on event delivery
	eSetDeliver(deliver);
    }

    private synchronized void loadView() {

	if (viewLoaded) {
	    return;
	}

	// get a connection
	Connection connection = getConnection();

	// disable notifications on events delivery
	boolean deliver = eDeliver();
	eSetDeliver(false);

	ResultSet r = null;
	PreparedStatement s = null;

	try {
	    // The row of this view's name in its own schema is parsed into this view.
	    String query = "SELECT TEXT FROM ALL_VIEWS WHERE VIEW_NAME=? AND OWNER=?";
	    s = connection.prepareStatement(query);
	    s.setString(1, getName());
	    s.setString(2, getSchema().getName());
	    r = s.executeQuery();
	    // Owner and view name identify at most one ALL_VIEWS row. Each row returned is parsed into
	    // this view by a fresh parser.
	    while (r.next()) {
		String text = r.getString("TEXT");
		OracleDdlParser ddlParser = new OracleDdlParser(getDatabaseDefinition());
		ddlParser.parseView(this, text);
	    }

	    // Set only when the query and parse succeed, so an error leads to a retry on the next
	    // access.
	    viewLoaded = true;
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
	// enable notifications on event delivery
	eSetDeliver(deliver);

    }

    /**
     * Looks up the data tools definition registered for this view's database, which the DDL parser
     * is constructed with.
     */
    private DatabaseDefinition getDatabaseDefinition(){
	Database d = getSchema().getDatabase();
	return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(d);
    }
}
