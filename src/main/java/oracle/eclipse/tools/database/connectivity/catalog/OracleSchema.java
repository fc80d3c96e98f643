/*
 * Represents one Oracle schema in a DTP catalog model and fills its object lists lazily from the
 * data dictionary. Each public getter checks a per-kind loaded flag and, on its first call, runs a
 * private loader. The loader queries the connection owned by the schema's OracleDatabase and
 * builds model objects into the inherited EList, with EMF notifications switched off while it does
 * so. Most object kinds go through loadObjects, which reuses one prepared statement held by the
 * schema, bound to the schema name and the object's Oracle type. Database links, recycle bin,
 * other users, directories and public synonyms each run their own query. refresh(), refresh(type)
 * and refreshSynonyms clear flags so that the next getter call reloads.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.Synonym;
import oracle.eclipse.tools.database.modelbase.db.impl.OraSchemaImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Implements ICatalogObject so the schema can hand out its connection and database and take part
 * in catalog refreshes; getters and loaders synchronize on this instance, and loaders called from
 * getters re-enter the same lock.
 */
public class OracleSchema extends OraSchemaImpl implements ICatalogObject
{
    private static final long serialVersionUID = 3018607653689348199L;
    /**
     * Oracle type tag for schemas, returned by getOracleType.
     */
    static public String TYPE = "SCHEMA";

    /**
     * Shared by every loadObjects call for this schema; it is prepared on the first call against
     * the connection current at that moment and then only rebound with new parameters.
     */
    private PreparedStatement stmtGetAll = null;
    /**
     * Parameters are the schema name and the Oracle object type; names starting with BIN$ are
     * dropped, and rows come newest DDL change first.
     */
    private static final String sqlGetAllExceptRecycleBin = "select object_name,object_id,status from all_objects where owner = ? and object_type = ? and object_name not like 'BIN$%' order by LAST_DDL_TIME desc";
    /**
     * user_recyclebin lists the connected user's recycle bin, so the rows do not depend on this
     * schema's name.
     */
    private static final String sqlGetAllFromRecycleBin = "select original_name, object_name, type from user_recyclebin";

    /**
     * Uses select *, so loadDatabaseLinks reads columns by position rather than by name.
     */
    private static final String sqlGetDBLinks = "select * from all_db_links where owner = ?";

    private static final String systemUsers = "('SYS', 'SYSTEM', 'SYSMAN', 'DBSNMP', 'OUTLN', 'MDSYS', 'ORDSYS', 'ORDPLUGINS', 'CTXSYS', 'DSSYS', 'PERFSTAT', 'WKPROXY', 'WKSYS', 'WMSYS', 'XDB', 'ANONYMOUS', 'ODM', 'ODM_MTR', 'OLAPSYS', 'TRACESVR', 'REPADMIN', 'DMSYS', 'EXFSYS', 'LBACSYS', 'MDDATA', 'MGMT_VIEW', 'TRACESRV', 'MTSSYS', 'OASPUBLIC', 'WEBSYS', 'WK_PROXY', 'WK_TEST')";
    /**
     * Joins each PUBLIC synonym to its own all_objects row to get an id and status, and skips
     * synonyms whose target owner is in the systemUsers list.
     */
    private static final String sqlGetPublicSynonyms = "select s.synonym_name, " +
                  "o.object_id, o.status from all_synonyms s, all_objects o " +
                  "where s.owner = 'PUBLIC' " + "and s.table_owner not in " + systemUsers
        + " and o.object_type = 'SYNONYM' and o.owner = 'PUBLIC' and s.synonym_name = o.object_name";

    /**
     * Each flag guards one lazily loaded list; refresh() clears all of them, and the other refresh
     * methods clear only some.
     */
    private boolean tablesLoaded = false;
    private boolean matViewsLoaded = false;
    private boolean routinesLoaded = false;
    private boolean sequencesLoaded = false;
    private boolean udtsLoaded = false;
    private boolean recycleBinLoaded = false;
    private boolean databaseLinksLoaded = false;
    private boolean packagesLoaded = false;
    private boolean synonymsLoaded = false;
    private boolean publicSynonymsLoaded = false;
    private boolean otherUsersLoaded = false;
    private boolean directoriesLoaded = false;

    public String getOracleType() 
    {
        return TYPE;
    }
 

    /**
     * Tables and views share the inherited tables list; after a load of, say, 3 tables and 2
     * views, the list holds 5 entries with the tables first.
     */
    private synchronized void loadTables() {
        if (tablesLoaded)
            return;
        EList list = super.getTables();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadObjects(connection, list, this, OracleTable.class);
            List views = new Vector();
            // Views go into a separate list because loadObjects clears whatever list it is given,
            // which would wipe the tables just loaded.
            loadObjects(connection, views, this, OracleView.class);
            list.addAll(views);
            views.clear();
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        // Set even when loading failed, so a failure yields an empty or partial list that is not
        // retried until a refresh clears the flag.
        tablesLoaded = true;
        // Restores the previous delivery setting rather than forcing it on, so an outer caller
        // that had notifications off keeps them off.
        eSetDeliver(deliver);
    }

    private synchronized void loadMaterializedViews() {
        if (matViewsLoaded)
            return;
        EList list = super.getMaterializedViews();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadObjects(connection, list, this, OracleMaterializedView.class);
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        matViewsLoaded = true;
        eSetDeliver(deliver);
    }

    /**
     * Procedures and functions share the routines list; functions load into a temporary list for
     * the same clearing reason as views and are appended after the procedures.
     */
    private synchronized void loadRoutines() {
        if (routinesLoaded)
            return;
        EList list = super.getRoutines();
        List functions = new Vector();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadObjects(connection, list, this, OracleProcedure.class);
            loadObjects(connection, functions, this, OracleFunction.class);
            list.addAll(functions);
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        routinesLoaded = true;
        eSetDeliver(deliver);
    }

    private synchronized void loadSequences() {
        if (sequencesLoaded)
            return;
        EList list = super.getSequences();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadObjects(connection, list, this, OracleSequence.class);
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        sequencesLoaded = true;
        eSetDeliver(deliver);
    }

    private synchronized void loadUDTs() {
        if (udtsLoaded)
            return;
        EList list = super.getUserDefinedTypes();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadObjects(connection, list, this, OracleComposedType.class);
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        udtsLoaded = true;
        eSetDeliver(deliver);
    }
    
    private synchronized void loadDatabaseLinks()
    {
        if (databaseLinksLoaded)
            return;
        // Assigns the inherited field from the superclass getter, so the getters and this loader
        // work on the same list.
        databaseLinks = super.getDatabaseLinks();
        databaseLinks.clear();
        boolean deliver = eDeliver();
        eSetDeliver(false);

        PreparedStatement statement = null;
        ResultSet results = null;

        try
        {
            statement = getConnection().prepareStatement(sqlGetDBLinks);
            // The owner is bound in upper case, so a schema named in mixed case still matches the
            // dictionary's upper-case owner names.
            String owner = getName().toUpperCase();
            statement.setString(1, owner);
            results = statement.executeQuery();
            while (results.next())
            {
                // Positions 2 to 5 of all_db_links are read as link name, user name, host and
                // creation value; column 1 is the owner, which is already known.
                String linkName = results.getString(2);
                String userName = results.getString(3);
                String host = results.getString(4);
                String created = results.getString(5);


                OracleDatabaseLink dbLink = new OracleDatabaseLink();
                dbLink.setName(linkName);
                dbLink.setOwner(owner);
                dbLink.setHost(host);
                dbLink.setUserName(userName);
                dbLink.setCreated(created);
                // The link name doubles as the id, and every link is marked VALID without querying
                // a status.
                dbLink.setId(linkName);
                dbLink.setStatus("VALID"); //$NON-NLS-1$

                databaseLinks.add(dbLink);
            }
        }
        catch (SQLException e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        finally 
        {
        	// Closes the result set before its statement; a failure while closing is logged, and
        	// the loaded flag is still set afterwards.
        	try
        	{
        		if (results != null) 
        			results.close();
                if (statement != null) 
        			statement.close();
        	}
        	catch (SQLException e)
        	{
                LoggingService.logException(OraclePlugin.getInstance(), e);
        	}
        }
        
        databaseLinksLoaded = true;
        eSetDeliver(deliver);
    }
    
    private synchronized void loadPackages()
    {
        if (packagesLoaded)
            return;
        // No explicit clear is needed here because loadObjects clears the list before filling it.
        packages = super.getPackages();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try
        {
            loadObjects(connection, packages, this, OraclePackage.class);
        }
        catch (Exception e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        packagesLoaded = true;
        eSetDeliver(deliver);
    }
    
     
    private synchronized void loadSynonyms()
    {
        if (synonymsLoaded)
            return;
        // The list is cleared here and again inside loadObjects; back-references to this schema
        // are set afterwards by getSynonyms.
        synonyms = super.getSynonyms();
        synonyms.clear();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try
        {
            loadObjects(connection, synonyms, this, OracleSynonym.class);
        }
        catch (Exception e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        synonymsLoaded = true;
        eSetDeliver(deliver);
    }
            
    /**
     * Fills the list with one instance of dbobject per row of the shared query. The class must
     * have a no-argument constructor and must implement both OracleObject and ENamedElement.
     * Nearly all errors, including Errors, are logged rather than thrown, so callers usually see a
     * partial or empty list; only closing the result set can throw SQLException.
     */
    private static void loadObjects(Connection connection, List list,
            Schema schema, Class dbobject) throws SQLException {
        list.clear();

        ResultSet results = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            if (metaData.supportsCatalogsInTableDefinitions())
                connection.getCatalog();

            // This first instance exists only to supply the Oracle type that the query is bound
            // to; row objects are created separately.
            OracleObject oracleObject = (OracleObject) dbobject.newInstance();

            OracleSchema oSchema = (OracleSchema) schema;

            if (oSchema.stmtGetAll == null) {
                oSchema.stmtGetAll = connection
                        .prepareStatement(sqlGetAllExceptRecycleBin);
            }
            // Binding both parameters on each call is what lets one cached statement serve tables,
            // views, sequences and the other kinds.
            oSchema.stmtGetAll.setString(1, oSchema.getName().toUpperCase());
            oSchema.stmtGetAll.setString(2, oracleObject.getOracleType());
            results = oSchema.stmtGetAll.executeQuery();

            while (results.next()) {
                String name = results.getString("object_name");
                String oid = results.getString("object_id");
                String status = results.getString("status");

                // A new instance per row; reusing the type-probe instance would make every list
                // entry the same object.
                oracleObject = (OracleObject) dbobject.newInstance();
                ENamedElement element = (ENamedElement) oracleObject;
                element.setName(name);
                oracleObject.setId(oid);
                oracleObject.setStatus(status);

                // A failing add is logged per element, so one rejected object does not stop the
                // remaining rows from loading.
                try {
                    list.add(oracleObject);
                } catch (Exception e) {
                    LoggingService.logException(OraclePlugin.getInstance(), e);
                }

            }
        } catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        } catch (Error e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        } finally {
            // Only the result set is closed; the statement stays open in stmtGetAll for the next
            // kind or the next reload.
            if (results != null) {
                results.close();
            }
        }

    }

    /**
     * Clears every loaded flag, then refreshes the owning OracleDatabase before reattaching to it,
     * so that getConnection keeps working for the reload.
     */
    @Override
    public synchronized void refresh() {
        tablesLoaded = false;
        matViewsLoaded = false;
        routinesLoaded = false;
        sequencesLoaded = false;
        udtsLoaded = false;
        recycleBinLoaded = false;
        databaseLinksLoaded = false;
        packagesLoaded = false;
        synonymsLoaded = false;
        publicSynonymsLoaded = false;
        otherUsersLoaded = false;
        directoriesLoaded = false;
        Database database = getDatabase();
        ((OracleDatabase) database).refresh();
        // The database's refresh drops its schemas, this one too; it keeps its database to load again.
        setDatabase(database);
        // Called last, after the flags are cleared and the database is set again, so any reload it
        // triggers queries fresh data.
        RefreshManager.getInstance().referesh(this);
    }
    
    /**
     * Clears only the flag for the given object type; related types share one flag, such as table
     * and view, or package and package body. An unrecognised type changes nothing, and a null type
     * throws NullPointerException at the first equals.
     */
    public synchronized void refresh(String type) {
        if (type.equals(OracleTable.TYPE) || type.equals(OracleView.TYPE) ) {
            tablesLoaded = false;
        } else if (type.equals(OracleMaterializedView.TYPE) ) {
            matViewsLoaded = false;
        }else if (type.equals(OracleSequence.TYPE )) {
            sequencesLoaded = false;
        }else if (type.equals(OracleComposedType.TYPE) ) {
            udtsLoaded = false;
        }else if (type.equals(OracleDatabaseLink.TYPE)  ) {
            databaseLinksLoaded = false;
        }else if (type.equals(OraclePackage.TYPE)  ||
        		type.equals(OraclePackage.PACKAGE_BODY_TYPE)) {
            packagesLoaded = false;
        }else if (type.equals(OracleDirectory.TYPE)  ) {
            directoriesLoaded = false;
        }else if (type.equals("RECYCLE BIN")  ) {
            recycleBinLoaded = false;
        }else if (type.equals(OracleProcedure.TYPE) ||
        		type.equals(OracleFunction.TYPE) ) {
            // refresh both procedures and functions
            routinesLoaded = false;
        }        
    }
    
    
    /**
     * Synonyms are not handled by refresh(type); this method clears either the public or the
     * schema-owned synonym flag, never both.
     */
    public synchronized void refreshSynonyms(boolean isPublic)
    {
    	if (isPublic)
    	{
    		publicSynonymsLoaded = false;
    	}
    	else
    	{
    		synonymsLoaded = false;
    	}
    }

    /**
     * Always false, so this schema is never treated as a system object whatever its name.
     */
    public boolean isSystemObject() {
        return false;
    }

    @Override
    public Connection getConnection() {
        Database database = getDatabase();
        // The connection belongs to the database, so a schema without a database, or one whose
        // database is not an OracleDatabase, fails here.
        return ((OracleDatabase) database).getConnection();
    }

    public Database getCatalogDatabase() {
        return getDatabase();
    }

    /**
     * The database's default catalog, which lists its schemas; DTP's key and index loaders read
     * the catalog of a table's schema.
     */
    public Catalog getCatalog() {
        // Assumes the database has at least one catalog; with an empty catalog list the get call
        // throws IndexOutOfBoundsException.
        return (Catalog) getDatabase().getCatalogs().get(0);
    }

    
    @Override
    public synchronized EList getTables() {
        if (!tablesLoaded)
            loadTables();
        return tables;
    }

    /**
     * After the first load each materialized view gets this schema as its owner, which the shared
     * loader does not set; later calls skip this until the flag is cleared.
     */
    @Override
    public synchronized EList getMaterializedViews() {
        if (!matViewsLoaded) {
            loadMaterializedViews();
            for (Object obj : materializedViews) {
                OracleMaterializedView matView = (OracleMaterializedView) obj;
                matView.setSchema(this);
            }
        }
        return materializedViews;
    }

    @Override
    public synchronized EList getRoutines() {
        if (!routinesLoaded)
            loadRoutines();
        return routines;
    }

    @Override
    public synchronized EList getSequences() {
        if (!sequencesLoaded)
            loadSequences();
        return sequences;
    }

    @Override
    public synchronized EList getUserDefinedTypes() {
        if (!udtsLoaded)
            loadUDTs();
        return userDefinedTypes;
    }
    
    /**
     * Same lazy pattern as the other getters: a load on the first call, then the cached list until
     * refresh.
     */
    @Override
    public synchronized EList getRecycleBin() {
	if(!recycleBinLoaded) {
	    loadRecycleBin();
	}
	return recycleBin;
    }
    
    
      @Override
      public synchronized EList getDatabaseLinks()
      {
          if (!databaseLinksLoaded)
              loadDatabaseLinks();
          return databaseLinks;
      }
    
      @Override
      public synchronized EList getPackages()
      {
          if (!packagesLoaded)
              loadPackages();
          return packages;
      }
      
      /**
       * Like getMaterializedViews, sets each synonym's schema only right after a load.
       */
      @Override
      public synchronized EList getSynonyms()
      {
          if (!synonymsLoaded)
          {
              loadSynonyms();
              for (Object obj : synonyms) {
                  Synonym synonym = (Synonym) obj;
                  synonym.setSchema(this);
              }
          }
          return synonyms;
      }
    
      @Override
      public synchronized EList getPublicSynonyms() {
        if (!publicSynonymsLoaded)
            loadPublicSynonyms();
        return publicSynonyms;
    }

    /**
     * Lets callers check whether getPublicSynonyms would run a query, without triggering one.
     */
    public synchronized boolean arePublicSynonymsLoaded() {
        return publicSynonymsLoaded;
    }

    @Override
    public synchronized EList getOtherUsers() {
        if (!otherUsersLoaded)
            loadOtherUsers();
        return otherUsers;
    }
    
    /**
     * Assigns the field directly instead of going through the inherited setter; refresh() relies
     * on this to reattach the database.
     */
    @Override
    public synchronized void setDatabase(org.eclipse.datatools.modelbase.sql.schema.Database newDatabase) 
    {
    	database = newDatabase;
    }
    
    @Override
    public synchronized EList getDirectories() {
        if (!directoriesLoaded)
            loadDirectories();
        return directories;
    }
    
    /**
     * Follows the same pattern as the other loaders: notifications off, the flag set even on
     * failure, and delivery restored at the end.
     */
    private synchronized void loadRecycleBin() {
        if (recycleBinLoaded)
            return;
        EList list = super.getRecycleBin();
        boolean deliver = eDeliver();
        eSetDeliver(false);
        Connection connection = getConnection();
        try {
            loadBin(connection, list, this);
        }catch (Exception e) {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }

        recycleBinLoaded = true;
        eSetDeliver(deliver);
    }
    
    /**
     * Builds one OracleRecycleBinObject per recycle-bin row from the original name, the bin name
     * and the type. Errors are logged, and the statement and result set are closed in finally.
     */
    private static void loadBin(Connection connection, List list,
	    Schema schema) throws SQLException {
	list.clear();

	PreparedStatement stmt = null;
	ResultSet results = null;

	try {
	    stmt = connection.prepareStatement(sqlGetAllFromRecycleBin);
	    results = stmt.executeQuery();

	    while (results.next()) {
		String name = results.getString("original_name");
		String objectName = results.getString("object_name");
		String type = results.getString("type");

		OracleRecycleBinObject recycleBinObj = new OracleRecycleBinObject(
			name, objectName, type);
		list.add(recycleBinObj);
	    }
	} catch (Exception e) {
	    LoggingService.logException(OraclePlugin.getInstance(), e);
	} catch (Error e) {
	    LoggingService.logException(OraclePlugin.getInstance(), e);
	} finally {
	    if (results != null)
		results.close();
	    if (stmt != null) {
		stmt.close();
	    }

	}

    }
    
    /**
     * Lists every database user except the connected one as an OracleOtherUser that shares this
     * schema's database.
     */
    protected synchronized void loadOtherUsers()
    {
        if (otherUsersLoaded)
            return;
        EList list = super.getOtherUsers();
        list.clear();

        Statement stmt = null;
        ResultSet results = null;

        try
        {
            String sql = "SELECT username FROM all_users WHERE username <> ? ORDER BY username";
            // The excluded name is the connection's user, not this schema's name, so browsing
            // another schema still leaves that schema in the list.
            String userName = getConnection().getMetaData().getUserName().toUpperCase();
            PreparedStatement preparedStmt = getConnection().prepareStatement(sql);
            stmt = preparedStmt;
            preparedStmt.setString(1, userName);
            results = preparedStmt.executeQuery();

            while (results.next())
            {
                String schemaName = results.getString(1);
                Schema schema = new OracleOtherUser();
                schema.setName(schemaName);
                schema.setDatabase(getDatabase());

                list.add(schema);
            }
            // Unlike the object loaders, the flag is set only after a successful query, so a
            // failure is retried on the next getOtherUsers call.
            otherUsersLoaded = true;
        }
        catch (Exception e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        finally 
        {
          	try
        	{
        		if (results != null) 
        			results.close();
                if (stmt != null) 
        			stmt.close();
        	}
        	catch (Exception e)
        	{
                    LoggingService.logException(OraclePlugin.getInstance(), e);
        	}
        }        
    }
    
    /**
     * Loads every directory visible to the connection, with its owner, path, id and status.
     */
    protected synchronized void loadDirectories()
    {
        if (directoriesLoaded)
            return;
        EList list = super.getDirectories();
        list.clear();

        Statement stmt = null;
        ResultSet results = null;

        try
        {
            // The query has no owner filter, so the list is the same whichever schema loads it;
            // the all_objects join supplies the id and status.
            String sql = new StringBuilder("SELECT d.owner, d.directory_name, d.directory_path, o.object_id, o.status ")
                .append("FROM all_directories d, all_objects o ")
                .append("where o.object_type='DIRECTORY'")
                .append(" and o.owner=d.owner and o.object_name=d.directory_name").toString();
            
            stmt = getConnection().createStatement();
            results = stmt.executeQuery(sql);

            while (results.next())
            {
                String owner = results.getString(1);
                String name = results.getString(2);
                String path = results.getString(3);
                String id = results.getString(4);
                String status = results.getString(5);
                
                OracleDirectory dir = new OracleDirectory();
                dir.setOwner(owner);
                dir.setName(name);
                dir.setPath(path);
                dir.setId(id);
                dir.setStatus(status);
                
                list.add(dir);
            }
            // Set only on success, as in loadOtherUsers, so a failed query is retried on the next
            // call.
            directoriesLoaded = true;
        }
        catch (Exception e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        finally 
        {
          	try
        	{
        		if (results != null) 
        			results.close();
                if (stmt != null) 
        			stmt.close();
        	}
        	catch (Exception e)
        	{
                    LoggingService.logException(OraclePlugin.getInstance(), e);
        	}
        }        
    }
   
    
    
    /**
     * Fills the public synonym list from sqlGetPublicSynonyms; the flag is set only on success.
     */
    protected synchronized void loadPublicSynonyms()
    {
        if (publicSynonymsLoaded)
            return;
        EList list = super.getPublicSynonyms();
        list.clear();

        Statement stmt = null;
        ResultSet results = null;

        try
        {
            stmt = getConnection().createStatement();
            results = stmt.executeQuery(sqlGetPublicSynonyms);

            while (results.next())
            {
                String name = results.getString("synonym_name");
                String id = results.getString("object_id");
                String status = results.getString("status");
                OraclePublicSynonym synonym = new OraclePublicSynonym();
                synonym.setName(name);
                // Each public synonym is attached to this schema, even though its owner in the
                // database is PUBLIC.
                synonym.setSchema(this);
                synonym.setId(id);
                synonym.setStatus(status);
                list.add(synonym);
            }
            publicSynonymsLoaded = true;
        }
        catch (Exception e)
        {
            LoggingService.logException(OraclePlugin.getInstance(), e);
        }
        finally 
        {
          	try
        	{
        		if (results != null) 
        			results.close();
                if (stmt != null) 
        			stmt.close();
        	}
        	catch (Exception e)
        	{
                    LoggingService.logException(OraclePlugin.getInstance(), e);
        	}
        }
    }    

    /**
     * Forces the lazy load of tables or routines before the inherited check, so the check reflects
     * the loaded contents rather than an unfilled list; other features are checked as they are.
     */
    @Override
    public boolean eIsSet(EStructuralFeature eFeature) {
        int id = eDerivedStructuralFeatureID(eFeature);

        // load tables or routines lazily before the check
        switch (id) {
        case SQLSchemaPackage.SCHEMA__TABLES:
            getTables();
            break;
        case SQLSchemaPackage.SCHEMA__ROUTINES:
            getRoutines();
            break;
        }
        return super.eIsSet(eFeature);
    }

	/**
	 * Returns the first element whose name equals the given name and whose metaclass is exactly
	 * the given one, or null if there is none. Every element must be an SQLObject with a non-null
	 * name.
	 */
	protected static Object findElement(Object[] list, String name, EClass metaclass) {
		Object object = null;
		for (Object element : list) {
			SQLObject sqlObject = (SQLObject) element;
			// The identity check on eClass matches only that exact metaclass, not a subclass of
			// it.
			if (sqlObject.getName().equals(name)
					&& sqlObject.eClass() == metaclass) {
				object = element;
				break;
			}
		}
		return object;
	}


}
