/*
 * Creates a new table from an ICreateNewTableOperation. execute first checks the live schema for
 * names that already exist, then takes the user's customized DDL or generated DDL, splits it into
 * statements and runs them over the Oracle connection, and drops the table again if a statement
 * fails. Lookup helpers resolve the connection profile's catalog Database, its DatabaseDefinition,
 * and schema and table objects by case-insensitive name. The Database and DatabaseDefinition are
 * cached in static fields shared by all callers, so initialize must be called before working on an
 * operation that uses a different profile. Existence checks go through ObjectExistChecker, whose
 * shared prepared statement is closed after validation and again after execution.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IPKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.SapphireMultiStatus;

public class NewTableOpMethods 
{
    /**
     * Set from whichever operation first resolves a database, and kept, even across operations,
     * until initialize clears it.
     */
    private static Database database = null;
    private static DatabaseDefinition dbDefinition = null;
    
    /**
     * Object types passed to ObjectExistChecker: the table name is checked as TABLE, and every
     * primary key, unique, check and index name as INDEX.
     */
    private final static String TABLE_TYPE = "TABLE";
    private final static String INDEX_TYPE = "INDEX";
    
    /**
     * Runs the whole creation and returns either the validation errors or the execution result; a
     * null monitor is replaced so the progress calls below need no null checks.
     */
    public static IStatus execute
    (
        final ICreateNewTableOperation op, 
        IProgressMonitor monitor
    )
    {
        if( monitor == null )
        {
            monitor = new NullProgressMonitor();
        }
        
        // Three units: one after validation, one once the DDL is chosen, and done after the
        // statements have run.
        monitor.beginTask( Resources.executeTaskName, 3 );
        
        // Validation runs before any DDL is produced, so when a name already exists nothing is
        // sent to the database and the multi-status listing every clash is returned as is.
        IStatus status = finalValidation( op );
        
        if( status.isOK() )
        {
            monitor.worked( 1 );
            
            String newTableDDL = op.getCustomizedDdl().getContent();
            
            // Text the user edited takes precedence; generated DDL is used only when that text is
            // empty.
            if( StringUtil.isEmpty( newTableDDL ) )
            {
                newTableDDL = NewTableOpMethods.exportDdl( op );
            }
            
            monitor.worked( 1 );
            
            status =  NewTableOpMethods.executeNewTableStmt( op, newTableDDL );
            
            monitor.done();
        }
        
        return status;
    }
    
    /**
     * Clears both static caches so that the next resolveDatabase looks the profile up again
     * instead of returning the database found for an earlier operation.
     */
    public static void initialize( ICreateNewTableOperation op )
    {
        database = null;
        dbDefinition = null;
    }
    
    /**
     * Returns the schema whose name equals schemaName ignoring case, or null when no database can
     * be resolved or no schema matches; for example "hr" finds a schema named HR.
     */
    public static Schema resolveSchemaObject( ICreateNewTableOperation op, String schemaName )
    {
        Database db = resolveDatabase( op );
        
        if (db != null ) {
            List schemas = null;
            // An OracleDatabase is searched through getAllSchemas; any other database is searched
            // through getSchemas.
            if( db instanceof OracleDatabase )
            {
            	schemas = ((OracleDatabase)db).getAllSchemas();
            }
            else
            {
            	schemas = db.getSchemas();
            }
                    
            // A null schemaName matches nothing, since equalsIgnoreCase returns false for null, so
            // the method returns null.
            for( Object obj : schemas )
            {
            	Schema schema = (Schema) obj;
            	if( schema.getName().equalsIgnoreCase( schemaName ) )
                {
            		return schema;
                }
            }
   	    }
        return null;
    }
    
    
    /**
     * Resolves the schema first and then takes the first table whose name equals tableName
     * ignoring case; the result is null when either lookup finds nothing.
     */
    public static Table resolveTableObject( ICreateNewTableOperation op, String schemaName, String tableName )
    {
    	Table table = null;
        Schema schema = resolveSchemaObject( op, schemaName );
        
        if( schema != null )
        {
            EList tableList = schema.getTables();
            
            for( Object obj : tableList )
            {
                
                if( ( ( Table ) obj ).getName().equalsIgnoreCase( tableName ) )
                {
                	table = (Table) obj;
                	break;
                }
            }
        }
        
        return table;
    }
    
    /**
     * Looks up the named connection profile, takes its ConnectionInfo managed connection and
     * caches the shared Database from it. A null profile name, a missing managed connection or an
     * exception while getting the connection leaves the cache null, so the next call tries again;
     * the exception is only logged.
     */
    public static Database resolveDatabase( ICreateNewTableOperation op )
    {
    	if( database == null )
    	{
    		String connectionProfile = op.getConnectionProfile().getContent();
    		
    		if( connectionProfile != null )
    		{
	    	    IConnectionProfile profile = ProfileManager.getInstance().getProfileByName( connectionProfile );
	    	    
	    	    IManagedConnection managedConnection = profile.getManagedConnection( ConnectionInfo.class.getName() );
	    	    
	    	    if( managedConnection != null )
	    	    {
	    	        try 
	    	        {
	    	            ConnectionInfo connectionInfo = ( ConnectionInfo ) managedConnection.getConnection().getRawConnection();
	    	            
	    	            if( connectionInfo != null )
	    	            {
	    	                  database = connectionInfo.getSharedDatabase();
	    	            }
	    	        }
	    	        catch (Exception e) 
	    	        {
	    	            LoggingService.logException( OraclePlugin.getInstance(), e );
	    	        }
	    	    }
    		}
    	}
        
        return database;
    }
    
    /**
     * Derived from the resolved database through the RDB core definition registry and cached the
     * same way, so it stays null, and is retried on each call, until a database is found.
     */
    public static DatabaseDefinition resolveDatabaseDefinition( ICreateNewTableOperation op )
    {
        if( dbDefinition == null )
        {
            Database db = resolveDatabase( op );
            if( db != null )
            {
                dbDefinition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(db);
            }
        }
        return dbDefinition;
    }
    
    /**
     * Builds the DDL from the operation's model; execute uses it only when no customized DDL is
     * given.
     */
    public static String exportDdl( ICreateNewTableOperation op )
    {
        return NewTableDDLGenerator.generateNewTableDDL( op );
    }
    
    /**
     * Runs newTableStmt piece by piece over the OracleDatabase connection; the cast requires the
     * operation to resolve to an OracleDatabase.
     */
    private static IStatus executeNewTableStmt( ICreateNewTableOperation op, String newTableStmt )
    {
        OracleDatabase oracleDb = ( OracleDatabase ) op.resolveDatabase();
        Connection conn = oracleDb.getConnection();
        
        String connectionProfile = op.getConnectionProfile().getContent();
        DatabaseIdentifier databaseIdentifier = new DatabaseIdentifier( connectionProfile, "" );
        
        // The profile's SQL tooling configuration supplies the splitter, so the script's statement
        // delimiters are interpreted by that database's SQLService.
        SQLDevToolsConfiguration configuration = SQLToolsFacade.getConfigurationByProfileName( databaseIdentifier.getProfileName() );
        SQLService sqlService = configuration.getSQLService();
        
        String[] stmts = sqlService.splitSQL( newTableStmt );
        
        Statement stmt = null;
        
        try
        {
            // One Statement runs every piece in order; the first failing piece ends the loop and
            // the pieces after it are not run.
            stmt = conn.createStatement();
            
            for( String sql : stmts )
            {
                stmt.execute( sql );
            }
        }
        catch( Exception e )
        {
            try
            {
	        	String schema = op.getSchema().getContent();
	        	String tableName = op.getName().getContent();
	        	
	        	// If an earlier piece already created the table before a later one failed, the
	        	// table is dropped so the schema is left without it; cascade constraints removes
	        	// its constraints too. Example: schema HR and table EMP give "drop table HR.EMP
	        	// cascade constraints".
	        	if( ObjectExistChecker.objectExist( conn, schema, tableName, TABLE_TYPE ) )
                {
	        		String dropTableSql =new StringBuilder( "drop table " )
	        		.append( schema )
	                .append( "." )
	        		.append( tableName )
	        		.append( " cascade constraints" )
		        	.toString();
	        		
		        	stmt.execute( dropTableSql );
                }             
            }
            catch( SQLException se )
            {
            	// When the existence check or the drop itself fails, that error is returned
            	// instead of the original failure.
            	return new Status( IStatus.ERROR, Resources.PLUGIN_ID , 0, se.getMessage(), se );
            }
             
            // Otherwise the status carries the exception that stopped the script.
            return new Status( IStatus.ERROR, Resources.PLUGIN_ID , 0, e.getMessage(), e );
        }
        finally
        {
            // The statement and the existence check's statement are closed on every path. A failure
            // to close replaces whatever status the method was about to return.
            try
            {
                if( stmt != null )
                {
                    stmt.close();
                    
                }
                ObjectExistChecker.close();
            }
            catch( SQLException se )
            {
                return new Status( IStatus.ERROR, Resources.PLUGIN_ID , 0, se.getMessage(), se );
            }
        }
        
        return Status.OK_STATUS;
    }
    
    /**
     * Checks each name the operation will create against the objects the owner already has, adding
     * one error per clash so that all of them are reported together. A SQLException stops the
     * remaining checks and is added as one more error.
     */
    private static IStatus finalValidation( ICreateNewTableOperation op )
    {
        // Stays OK when nothing is added, which is what execute tests with isOK.
        SapphireMultiStatus status = new SapphireMultiStatus();
        
        OracleDatabase oracleDb = ( OracleDatabase ) op.resolveDatabase();
        Connection conn = oracleDb.getConnection();
        
        String owner = op.getSchema().getContent();
        String tableName  = op.getName().getContent();
    
        String msg = null;
        IStatus  nameStatus = null;
        
        try
        {
	    	if( ObjectExistChecker.objectExist( conn, owner, tableName, TABLE_TYPE ) )
	        {
	    		msg = NLS.bind( Resources.tableNameExist, tableName );
	    		nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID, msg );
	    		status.add( nameStatus );
	        }
	        
	    	IPKConstraint  pk = op.getPrimaryKey();
	    	
	    	// The primary key is optional; without one, only the other names are checked.
	    	if( pk != null )
	    	{
		    	String pkName = pk.getName().getContent();
	        	if( ObjectExistChecker.objectExist( conn, owner, pkName, INDEX_TYPE ) )
	            {
	        		msg = NLS.bind( Resources.pkNameExist, pkName );
	        		nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID, msg );
	        		status.add( nameStatus );
	            }
	    	}
	    	
	    	// Unique constraints, check constraints and indexes are each checked one name at a
	    	// time, so two clashing indexes produce two errors.
	    	ModelElementList<IUniqueConstraint> uniqueConstraints = op.getUniqueConstraints();
	    	for( IUniqueConstraint uniqueConstraint : uniqueConstraints )
	    	{
	    		String uniqueName = uniqueConstraint.getName().getContent();
	    		
	    		if( ObjectExistChecker.objectExist( conn, owner, uniqueName, INDEX_TYPE ) )
	    		{
	    			msg = NLS.bind( Resources.uniqueNameExist, uniqueName );
	    			nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID, msg );
	    			status.add( nameStatus );
	    			
	    		}
	    	}
	    	
	        ModelElementList<ICheckConstraint> checkConstraints = op.getCheckConstraints();
	    	for( ICheckConstraint checkConstraint : checkConstraints )
	    	{
	    		String checkName = checkConstraint.getName().getContent();
	    		
	    		if( ObjectExistChecker.objectExist( conn, owner, checkName, INDEX_TYPE ) )
	    		{
	    			msg = NLS.bind( Resources.checkNameExist, checkName );
	    			nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID, msg );
	    			status.add( nameStatus );
	    			
	    		}
	     	}
	    	
	    	ModelElementList<IIndex> indices = op.getIndices();
	    	for( IIndex index : indices )
	    	{
	    		String indexName = index.getName().getContent();
	    		
	    		if( ObjectExistChecker.objectExist( conn, owner, indexName, INDEX_TYPE ) )
	    		{
	    			msg = NLS.bind( Resources.indexNameExist, indexName );
	    			nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID, msg );
	    			status.add( nameStatus );
	    		}
	    	}
        }
        catch( SQLException e )
        {        
            nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID , 0, e.getMessage(), e );
            status.add( nameStatus );
        }
        finally
        {
        	try
        	{
        		// Runs whether or not a check threw, so the next ObjectExistChecker call prepares
        		// a fresh statement on the connection it is given instead of reusing this one.
        		ObjectExistChecker.close();
        	}
        	catch( SQLException e )
        	{
        		nameStatus = new Status( IStatus.ERROR, Resources.PLUGIN_ID , 0, e.getMessage(), e );
        		status.add( nameStatus );
        	}
        }
        
        return status;
    }
    
    /**
     * Messages loaded by NLS from the bundle named after NewTableOpMethods; each non-final static
     * String is filled from the key of the same name, so PLUGIN_ID, being final, stays a plain
     * constant.
     */
    private static final class Resources extends NLS
    {
        public static final String PLUGIN_ID = "oracle.eclipse.tools.database.connectivity";
        
        public static String executeTaskName;
        public static String tableNameExist;
        public static String pkNameExist;
        public static String uniqueNameExist;
        public static String checkNameExist;
        public static String indexNameExist;
        
        static
        {
            initializeMessages( NewTableOpMethods.class.getName(), Resources.class );
        }
    }
}
