/*
 * Models an Oracle database as a DTP catalog database on top of one JDBC connection, reading
 * schema names from ALL_USERS the first time they are requested. getSchemas fills the inherited
 * schemas list, narrowed by a connection filter predicate when one is set, while getAllSchemas
 * keeps a separate unfiltered, name-ordered list. getCatalogs adds one OracleDefaultCatalog that
 * hands schema requests back to this database. refresh clears both cached lists and their loaded
 * flags so the next getter queries again. The first successful filtered load registers a listener
 * that calls refresh when a filter that governs this database is added or removed.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterListener;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

public class OracleDatabase extends DatabaseImpl implements ICatalogObject {

	private static final long serialVersionUID = 3492382304965516394L;
	/**
	 * Guards the inherited schemas list; true only after a filtered load has read every row.
	 */
	private boolean schemasLoaded = false;
	private boolean allSchemasLoaded = false;  // schema names loaded without filter
	/**
	 * Stays null until the first loadAllSchemas, and refresh clears it only while allSchemasLoaded
	 * is true, so it is never cleared while null.
	 */
	private List<Schema> allSchemas; 
	protected java.sql.Connection connection = null;
    private boolean catalogsLoaded = false;
    
    /**
     * A null connection is rejected at once, with a message on standard error and an unchecked
     * exception.
     */
    public OracleDatabase(java.sql.Connection connection) {
        if (connection == null) {
        	System.err.println("null connection");
        	throw new RuntimeException();
        }
        this.connection = connection;
    }
    public static String TYPE = "DATABASE";
    public String getOracleType() {
        return TYPE;
    }
    
    /**
     * The schemas list is cleared in place, so a caller holding the EList from getSchemas sees it
     * empty until it is read again; loadAllSchemas later builds a new list, so a list obtained
     * earlier from getAllSchemas stays empty.
     */
    public synchronized void refresh() {
        if (schemasLoaded) {
            schemasLoaded = false;
            schemas.clear();
        }
        if (allSchemasLoaded) {
        	allSchemasLoaded = false;
        	allSchemas.clear();
        }
        RefreshManager.getInstance().referesh(this);
    }
    
    public Connection getConnection() {
        return connection;
    }

    public Database getCatalogDatabase() {
        return this;
    }
    
    public synchronized EList getSchemas() {
        if (!schemasLoaded) {
            loadSchemas();
        }
        return schemas;
    }
    
    
    public synchronized List getAllSchemas() {
        if (!allSchemasLoaded) {
            loadAllSchemas();
        }
        return allSchemas;
    }

    /**
     * The flag makes the default catalog get added once, however often this is called.
     */
    public synchronized EList getCatalogs(){
    	if(!catalogsLoaded){
    		catalogs = super.getCatalogs();
    		Catalog catalog = new OracleDefaultCatalog(this);
    		catalog.setName("");
        	catalogs.add(catalog);
    		catalogsLoaded = true;
    	}
    	return catalogs;
    }
    
    
    protected synchronized void loadSchemas() {
        if (schemasLoaded) {
            return;
        }
        // Clearing first keeps rows from an earlier, interrupted load from showing up twice.
        EList schemaList = super.getSchemas();
        schemaList.clear();
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
        	// The filter stored under this database's own key wins; the connection-wide key is
        	// used only when that one is absent.
        	ConnectionInfo connectionInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(this);
        	ConnectionFilter filter = connectionInfo.getFilter(getFilterKey());
        	if(filter==null){
        		filter = connectionInfo.getFilter("DatatoolsSchemaFilterPredicate");
        	}
            String sql = "SELECT USERNAME FROM ALL_USERS";
        	if(filter!=null){
        		// The predicate is appended straight after the column name, so it must begin with
        		// its operator, e.g. "LIKE 'HR%'" gives "SELECT USERNAME FROM ALL_USERS WHERE
        		// USERNAME LIKE 'HR%'".
        		sql+=" WHERE USERNAME "+filter.getPredicate();
        	}
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            while (resultSet.next()) {
                String schemaName = resultSet.getString(1);
                Schema schema = new OracleSchema();
                schema.setName(schemaName);
                schemaList.add(schema);
            }
            // This is set only after every row is read. After an exception the flag stays false
            // and the next getSchemas queries again, dropping the rows read before it.
            schemasLoaded = true;

            // Set up a listener for filter changes.  We may handle this same method
            // on multiple databases and its possible that only one of them is affected,
            // Thats why we only refresh if the change applies to this particular database.
            if (filterListener == null) {
                // Reached only after a successful load and only while no listener exists, so each
                // database registers one listener.
                filterListener = new FilterListener();
                connectionInfo.addFilterListener(filterListener);
            }
        } catch (Exception e) {
        	LoggingService.logException(OraclePlugin.getInstance(),e);
        }finally{
        	try{
        		if(resultSet!=null)
        			resultSet.close();
        		if(stmt!=null)
        			stmt.close();
            }catch(Exception e){
            	LoggingService.logException(OraclePlugin.getInstance(),e);
            }
        }
    }
    
    /**
     * Loads a list of schema names without filters.
     * 
     */
    private synchronized void loadAllSchemas() {
        // A new list is built on each load, replacing the reference instead of reusing the old
        // list.
        allSchemas = new ArrayList<Schema>();
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
        	String sql = "SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME";
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(sql);
            while (resultSet.next()) {
                String schemaName = resultSet.getString(1);
                Schema schema = new OracleSchema();
                schema.setName(schemaName);
                // These schemas are not added to the schemas list, so each is linked back to this
                // database explicitly.
                schema.setDatabase(this);
                allSchemas.add(schema);
            }
            // Left false on failure, so the next getAllSchemas queries again and starts from a
            // fresh list.
            allSchemasLoaded = true;
        } catch (Exception e) {
        	LoggingService.logException(OraclePlugin.getInstance(),e);
        }finally{
            try{
        		if(resultSet!=null)
        			resultSet.close();
        		if(stmt!=null)
        			stmt.close();
            }catch(Exception e){
            	LoggingService.logException(OraclePlugin.getInstance(),e);
            }
        }
    }
    
    /**
     * Asking whether the schemas feature is set first triggers the lazy load, so the answer
     * reflects the database rather than a list that was never filled.
     */
    public boolean eIsSet(EStructuralFeature eFeature) {
        int id = eDerivedStructuralFeatureID(eFeature);
        if (id != -1) {
            switch(id) {
                case SQLSchemaPackage.DATABASE__SCHEMAS: // schemas feature
                    getSchemas();
                    break;
                
            }
        }
        return super.eIsSet(eFeature);
    }
    
    
    // Filter Support ----------------------------------------------------------
    
    private transient ConnectionFilterListener filterListener;

    /**
     * Refreshes the schemas if the schema filter of this database changes.
     *
     * @param filterKey The key of the filter that changed.
     */
    private void handleFilterChanged(String filterKey) {
        // Before the first load nothing needs redoing, because the next getSchemas reads whatever
        // filter is current then.
        if (!schemasLoaded)
            return;
        if (filterKey.equals(getFilterKey())) {
            refresh();
        } else if ("DatatoolsSchemaFilterPredicate".equals(filterKey)) {
            ConnectionInfo conInf =
                    DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(this);
            if (conInf != null
                    && conInf.getFilter(getFilterKey()) == null ) {
                refresh();
            }
        }
    }

    /**
     * Returns the key to find the filter predicate.
     */
    private String getFilterKey() {
        // For a database named ORCL this gives "ORCL::DatatoolsSchemaFilterPredicate".
        return getName()+ "::" +"DatatoolsSchemaFilterPredicate";
    }

    /**
     * Adding and removing a filter both change the predicate that applies, so both go to the same
     * handler.
     */
    private class FilterListener
            implements ConnectionFilterListener {

        public void connectionFilterAdded(String filterKey) {
            handleFilterChanged(filterKey);
        }

        public void connectionFilterRemoved(String filterKey) {
            handleFilterChanged(filterKey);
        }
    }
}
