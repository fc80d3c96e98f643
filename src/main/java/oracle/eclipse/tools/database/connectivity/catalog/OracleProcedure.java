/*
 * Catalog node for a standalone Oracle procedure that loads its parameters and source text lazily.
 * getParameters and getSource each check a flag, run a one-time loader, then return the inherited
 * field, and refresh clears both flags so the next access reloads. Parameters come from JDBC
 * procedure metadata, and source comes from all_source rows joined in line order. Both loaders
 * switch off EMF notification while they fill the model and restore the earlier setting afterward,
 * and all flag access runs under the object's monitor.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.OraProcedureImpl;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Represents an Oracle Procedure catalog object.
 * This object provides functionality to get the parameters and the source.
 */
public class OracleProcedure extends OraProcedureImpl implements ICatalogObject, OracleObject, IPrivilegeObject,OracleObjectAction {
	private static final long serialVersionUID = 4007235317417756337L;
	private String id;
	private String status;
	/**
	 * Serves both as the Oracle type reported to callers and as part of the all_source query,
	 * which is built once when the class loads, so reassigning TYPE later does not change the
	 * query.
	 */
	public static String TYPE = "PROCEDURE";
	/**
	 * Prepared by each loadSource on the current connection and closed when that load ends.
	 */
	private PreparedStatement _stmt = null;
	
	private String oraclePackageName;
	/**
	 * Bind 1 is the object name and bind 2 the owner; ORDER BY line keeps the rows in source order
	 * for concatenation.
	 */
	private static String _sql = "SELECT text FROM all_source WHERE name = ? AND owner= ? AND type = '"
										+ TYPE+"' ORDER BY line";
	/**
	 * Set once a load attempt finishes, even a failed one, so a failed load is not retried until
	 * refresh clears it.
	 */
	private boolean parameterLoaded = false;
	private boolean sourceLoaded    = false;

	
	public String[] getSupportedPrivileges() {
		return PRIVILEGES3;
	}

	public String getOracleType() {
		return TYPE;
	}
	
	public String getOwner() {
		return getSchema().getName();
	}
	

	
	/**
	 * If this procedure is part of a package, the name of the package 
	 * can be obtained.   It will be null otherwise.
	 * @return Name of package or null
	 */
	public String getOraclePackageName() {
		return oraclePackageName;
	}
	
	/**
	 * Sets the package name the procedure belongs to.
	 * @param packageName to link to this procedure.
	 */
	public void setOraclePackageName(String packageName) {
		oraclePackageName = packageName;
	}
	
	/**
	 * Clearing both flags before asking the RefreshManager means any later getParameters or
	 * getSource call queries the database again.
	 */
	public synchronized void refresh() {
		parameterLoaded = false;
		sourceLoaded    = false;
		RefreshManager.getInstance().referesh(this);
	}
	
    public boolean isSystemObject() { return false; }
    
    
	public Connection getConnection() {
		Database database = getCatalogDatabase();		
		return ((OracleDatabase)database).getConnection();		 
	}	

    public Database getCatalogDatabase() {
       	return getSchema().getDatabase();
    }


	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getStatus()
	 */
	public String getStatus() {
		return status.toString();
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setStatus(java.lang.String)
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	public synchronized EList getParameters()
    {
    	// Only the first call after construction or refresh queries the database; later calls
    	// return the inherited parameters list as it stands.
    	if (!parameterLoaded)
		   loadParameters();
    	return parameters;
    }
        
    protected synchronized boolean isSourceLoaded()
    {
    	return this.sourceLoaded;
    }
    
    protected synchronized void setSourceLoaded(boolean sourceLoaded)
    {
    	this.sourceLoaded = sourceLoaded;
    }
  
    public synchronized org.eclipse.datatools.modelbase.sql.routines.Source getSource()
    {
    	// If the load throws before setSource runs, the source field keeps its previous value and
    	// the flag still prevents a retry.
    	if( !sourceLoaded ) loadSource();
    	
    	return source;
    }    

    private synchronized void loadSource( )
    {
        
        if( sourceLoaded) return;
        // Notification is switched off so listeners never see a half-built source; the saved value
        // is restored afterward rather than forced to true.
        boolean deliver = eDeliver();
        eSetDeliver(false);

        org.eclipse.datatools.modelbase.sql.routines.Source src = null; 
        src = SQLRoutinesFactory.eINSTANCE.createSource();
        ResultSet rs = null;
        try { 
            if( _stmt == null) {
                _stmt = getConnection().prepareStatement(_sql);
            }
            // Names are upper-cased before binding, so a procedure named my_proc in schema hr
            // binds MY_PROC and HR, the form in which unquoted Oracle names are stored in the
            // dictionary.
            _stmt.setString(1, getName().toUpperCase());
            _stmt.setString(2, getSchema().getName().toUpperCase());
            // Rows are joined in line order with nothing between them; no rows give an empty body.
            String body = "";
            rs = _stmt.executeQuery();
            while (rs.next()) {
                String text = rs.getString("text");
                body += text;
            }
            src.setBody(body);
            setSource(src);            
        } catch (Exception ex) { 
        	LoggingService.logException(OraclePlugin.getInstance(), ex);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (_stmt != null)
                    _stmt.close();
            } catch (SQLException e) {
                LoggingService.logException(OraclePlugin.getInstance(), e);
            }
            // Nulling the field makes the next load prepare a new statement on whatever connection
            // is current at that time.
            _stmt = null;
        }
        
        sourceLoaded = true;
        eSetDeliver(deliver);
    }    
    
	private synchronized void loadParameters() {
		if (parameterLoaded)
			return;

		boolean deliver = eDeliver();
		eSetDeliver(false);

		try {
			// super.getParameters() is passed so the static loader fills the inherited list
			// directly, without going back through this class's lazy getParameters.
			loadParameters(getConnection(), super.getParameters(), this);
		} catch (Exception ex) {
			LoggingService.logException(OraclePlugin.getInstance(), ex);		
		}

		parameterLoaded = true;
		eSetDeliver(deliver);
	}
    
    /**
     * Replaces the contents of parameterList with one OracleParameter for each row of
     * getProcedureColumns.
     */
    private static void loadParameters (Connection connection, EList parameterList, Routine routine) throws SQLException
    {
        // load parameters
        final Database database = routine.getSchema().getDatabase();
        // Looked up in the registry for the schema's database; its type definitions decide which
        // size attributes each parameter receives.
        final DatabaseDefinition databaseDefinition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
        // The list is cleared before the query, so a failure from this point on leaves it empty or
        // partly filled.
        parameterList.clear();
        DatabaseMetaData metaData = connection.getMetaData ();
        // An empty catalog selects routines outside packages; a null column pattern does not
        // narrow the search. The schema and routine names are passed as given.
        ResultSet columns = metaData.getProcedureColumns ("", routine.getSchema ().getName(),
                    routine.getName(), null);
        try
        {
            while (columns.next())            
            {
                OracleParameter parameter = new OracleParameter();
                // In the JDBC procedure-column result, column 4 is the column name, 5 the column
                // kind, 7 the type name, 8 precision, 9 length and 10 scale.
                String name = columns.getString(4);
                parameter.setName(name);

                short columntype = columns.getShort(5);
                // Return values, result columns and unknown kinds match none of these branches, so
                // this code sets no mode for them.
                if (columntype == DatabaseMetaData.procedureColumnInOut)
                {
                    parameter.setMode(ParameterMode.INOUT_LITERAL);
                }
                else if (columntype == DatabaseMetaData.procedureColumnOut)
                {
                    parameter.setMode(ParameterMode.OUT_LITERAL);
                }
                else if (columntype == DatabaseMetaData.procedureColumnIn)
                {
                    parameter.setMode(ParameterMode.IN_LITERAL);
                }

                String typeName = columns.getString(7);
                // Type names the definition does not know get no contained type, but the parameter
                // is still added to the list.
                PredefinedDataTypeDefinition typeDefinition = databaseDefinition.getPredefinedDataTypeDefinition(typeName);
                if (typeDefinition != null)
                {
                    PredefinedDataType type = databaseDefinition.getPredefinedDataType(typeDefinition);
                    
                    // Length takes priority, so a type that supports both length and precision
                    // gets only the length. Scale is checked on its own: a type supporting
                    // precision and scale, with row values 10 and 2, gets precision 10 and scale
                    // 2.
                    if (typeDefinition.isLengthSupported())
                    {
                        int length = columns.getInt(9);

                        // The value is set by feature name, so the predefined type's class must
                        // have a feature called length.
                        EStructuralFeature feature = type.eClass().getEStructuralFeature("length");
                        type.eSet(feature, length);
                    }
                    else if (typeDefinition.isPrecisionSupported())
                    {
                        int precision = columns.getInt(8);                        
                        EStructuralFeature feature = type.eClass().getEStructuralFeature("precision");
                        type.eSet(feature, precision);
                        
                    }

                    if(  typeDefinition.isScaleSupported())
                    {
                        int scale = columns.getInt(10);
                        EStructuralFeature feature = type.eClass().getEStructuralFeature("scale");
                        type.eSet(feature, scale);
                    }
                    parameter.setContainedType(type);
                }
                parameterList.add(parameter);
            }
        }
        catch (Exception e)
        {
            // An exception on one row stops the loop; parameters added before that row stay in the
            // list.
            LoggingService.logException(OraclePlugin.getInstance(), e);        
        }
        finally
        {
            try
            {
                if (columns != null)
                {
                    // Closed in finally so the metadata cursor is released whether or not reading
                    // failed.
                    columns.close();
                }
            }
            catch (Exception e)
            {
                LoggingService.logException(OraclePlugin.getInstance(), e);
            }
        }
    }

}
