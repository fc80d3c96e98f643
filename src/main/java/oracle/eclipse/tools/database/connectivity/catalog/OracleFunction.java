/*
 * Represents an Oracle stored function in the DTP model, loading its source text and its
 * parameters on first access and keeping them until refresh resets the loaded flags. The source
 * comes from ALL_SOURCE, matched by uppercase name and owner and concatenated in line order;
 * parameters come from JDBC DatabaseMetaData.getProcedureColumns. Each metadata row is sorted into
 * a column of the returned table, the return scalar, or the parameter list. The connection is
 * reached through the schema's database, which must be an OracleDatabase. EMF notification
 * delivery is switched off during each load and restored afterwards.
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
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.impl.OraUserDefinedFunctionImpl;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

public class OracleFunction extends OraUserDefinedFunctionImpl implements ICatalogObject, OracleObject, IPrivilegeObject, OracleObjectAction {

	private String id;
	private String status;
	private static final long serialVersionUID = -4727513567538832452L;
	
	public String[] getSupportedPrivileges(){
		return PRIVILEGES3;
	}
	
	public PackageBody getPackageBody(){
		return super.getPackageBody();
	}
	
	 public static String TYPE = "FUNCTION";
	 private boolean parameterLoaded = false;
	 private boolean sourceLoaded = false;
	    
	
	    public String getOracleType() {
	        return TYPE;
	    }
	    
	    /**
	     * The owner is the containing schema's name, so a schema must be set before this is
	     * called.
	     */
	    public String getOwner() {
	        return getSchema().getName();
	    }
	    
	    /**
	     * Only the flags are reset; the cached source and parameters stay in place until the next
	     * getter reloads them.
	     */
	    public synchronized void refresh() {
	        sourceLoaded = false;
	        parameterLoaded = false;
	        RefreshManager.getInstance().referesh(this);
	    }

	    public boolean isSystemObject() {
	        return false;
	    }
	    
	    public Connection getConnection() {
	        Database database = getCatalogDatabase();
	        // The cast fails with a ClassCastException unless the schema belongs to an
	        // OracleDatabase.
	        return ((OracleDatabase) database).getConnection();
	    }

	    public Database getCatalogDatabase() {
	        return getSchema().getDatabase();
	    }
	    
	    
	    public String getId(){
	    	return id;
	    }
	    
	    public void setId(String id){
	    	this.id = id;
	    }
	    
	    public String getStatus(){
	    	return status.toString();
	    }
	    
	    public void setStatus(String status){
	    	this.status = status;
	    }

	    public synchronized EList getParameters() {
	        if (!parameterLoaded) {
	            loadParameters();
	        }
	        return parameters;
	    }
	    
	    public synchronized Source getSource(){
	    	if(!sourceLoaded)
	    		loadSource();
	    	return source;
	    }
	    
	    private  PreparedStatement _stmt = null;
	    /**
	     * Built once when the class is initialised, with the object type embedded as a literal and
	     * the name and owner left as bind parameters.
	     */
	    private static String  _sql = "SELECT text FROM all_source WHERE name = ? AND owner= ? AND type = '"+TYPE+"' ORDER BY line";  
	    
	    private synchronized void loadSource(){
	    	if(sourceLoaded)
	    		return;
	    	// Delivery is switched off so that setSource sends no notification mid-load; the saved
	    	// setting is restored at the end.
	    	boolean deliver = eDeliver();
	        eSetDeliver(false);
	        
	        Source src  = SQLRoutinesFactory.eINSTANCE.createSource();
	        ResultSet rs = null;
	        
	        try{
	        // The statement is prepared by each load on the current connection and closed when the
	        // load ends.
	        if(_stmt == null){
	        	_stmt = getConnection().prepareStatement(_sql);
	        }
	        
	        // Both values are uppercased to match the uppercase form in which Oracle's data
	        // dictionary stores unquoted names.
	        _stmt.setString(1, getName().toUpperCase());
	        _stmt.setString(2, getSchema().getName().toUpperCase());
	        // Lines are joined in line order. With no rows the body is empty.
	        String body="";
	        rs = _stmt.executeQuery();

	        while(rs.next()){
	        	String text = rs.getString("text");
	    		body+=text;
	        }
	        src.setBody(body);
	        // The source is replaced only after every row has been read; after an exception the
	        // previous source stays.
	        setSource(src);
	        }catch(Exception e){
	        	LoggingService.logException(OraclePlugin.getInstance(),e);
	        }finally{
	            try{
	                if(rs!=null)
	                    rs.close();
	                if(_stmt!=null)
	                    _stmt.close();
	            }catch(Exception e){
	            	LoggingService.logException(OraclePlugin.getInstance(),e);
	            }
	            // Cleared so that the next load prepares the statement again on whatever
	            // connection is current then.
	            _stmt = null;
	        }
	        // Set even after a failure, so a failed load is not retried until refresh resets the
	        // flag.
	        sourceLoaded  = true;
	        eSetDeliver(deliver);
	    	
	    }
	                               
	    private synchronized void loadParameters() {
	        if (parameterLoaded)
	            return;
	        boolean deliver = eDeliver();
	        eSetDeliver(false);
	        try {
	   
	            // super.getParameters returns the underlying list directly; calling this class's
	            // getParameters here would enter loadParameters again, because the flag is still
	            // false.
	            loadParameters(getConnection(), super.getParameters(), this );
	        } catch (Exception e) {
	        		LoggingService.logException(OraclePlugin.getInstance(),e);
	        }
	        // As with the source, a failed load is marked as loaded and is retried only after
	        // refresh.
	        parameterLoaded = true;
	        eSetDeliver(deliver);                       
	    }
	    
	    
	    
	    /**
	     * Failures in getMetaData or getProcedureColumns propagate as SQLException; failures while
	     * reading rows are logged, and the rows handled before them are kept.
	     */
	    public static void loadParameters(Connection connection, EList parameterList, OracleFunction function)throws SQLException {

	        Database database = function.getSchema().getDatabase();
	        // The database definition maps Oracle type names to model data types and supplies the
	        // factory for the result table.
	        DatabaseDefinition databaseDefinition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
	        DataModelElementFactory factory = databaseDefinition.getDataModelElementFactory();
	        // A reload replaces the parameters and the returned table's columns.
	        parameterList.clear();
	        if(function.getReturnTable()!=null)
	        	function.getReturnTable().getColumns().clear();

	        DatabaseMetaData metaData = connection.getMetaData();
	        // By JDBC convention, an empty catalog selects procedures without a catalog and a null
	        // column pattern selects every column. Columns used: 4 name, 5 column kind, 7 type
	        // name, 8 precision, 9 length, 10 scale, 13 remarks.
	        ResultSet resultSet = metaData.getProcedureColumns("", function.getSchema().getName(), function.getName(), null);
	        try {
	            while (resultSet.next()) {
	            	boolean isTableReturnedAsResult = false;
	                @SuppressWarnings("unused")
					String schemaName = resultSet.getString(2);
	                @SuppressWarnings("unused")
	                String functionName = resultSet.getString(3);
	                String name = resultSet.getString(4);
	                
	               
	                short columntype =  resultSet.getShort(5);
	                
	                // Rows of the result kind describe columns of a returned table rather than
	                // parameters.
	                if(columntype==DatabaseMetaData.procedureColumnResult){
	                	isTableReturnedAsResult = true;
	                }
	                
	                int precision = 0;
	                
	                DataType type = null;
	                // get database definition of the parameter type
	                String typeName = resultSet.getString(7);
	                // For a type name the definition doesn't know, type stays null and the element
	                // gets a null data type.
	                PredefinedDataTypeDefinition typeDefinition = databaseDefinition.getPredefinedDataTypeDefinition(typeName);
	                if (typeDefinition != null) {
	                	type = databaseDefinition.getPredefinedDataType(typeDefinition);
	                    
	                    // Length takes priority over precision, and scale is set independently,
	                    // e.g. a row with PRECISION 10 and SCALE 2 for a type supporting precision
	                    // and scale sets precision 10 and scale 2.
	                    if (typeDefinition.isLengthSupported()) {
	                    	precision = resultSet.getInt(9);
	                    	EStructuralFeature feature = type.eClass().getEStructuralFeature("length");
                            type.eSet(feature, precision);
	                    } else if (typeDefinition.isPrecisionSupported()) {
	                    	
	                        precision = resultSet.getInt(8);
	                       
	                        EStructuralFeature feature = type.eClass().getEStructuralFeature("precision");
	                        type.eSet(feature, precision);
	                    }
	                    if (typeDefinition.isScaleSupported()) {
	                        int scale = resultSet.getInt(10);
	                        EStructuralFeature feature = type.eClass().getEStructuralFeature("scale");
	                        type.eSet(feature, scale);
	                    }
	                }
	                
	                if(isTableReturnedAsResult){
	                	RoutineResultTable resultTable = function.getReturnTable();
		                // The result table is created on the first result row and reused for the
		                // rows after it.
		                if(resultTable==null){
		                	resultTable = (RoutineResultTable)factory.create(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable());
		                	function.setReturnTable(resultTable);
		                }
		                OracleColumn column = new OracleColumn();
		                column.setName(name);
		                column.setDescription( resultSet.getString(13));
		                column.setDataType(type);
		                resultTable.getColumns().add(column);
		                
	                }else{
		                OracleParameter parameter = new OracleParameter();
		                parameter.setName(name);
		                
		                // Rows of the return kind or an unknown kind get no mode.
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
		                parameter.setDescription( resultSet.getString(13));
		                parameter.setDataType(type);
		                // For f(a IN NUMBER) RETURN VARCHAR2 there are two rows: the return row
		                // becomes the return scalar, and a goes into the list with mode IN.
		                if ( columntype == DatabaseMetaData.procedureColumnReturn ){
		                	function.setReturnScalar(parameter);
		                }else{
		                	parameterList.add(parameter);
		                }
	                }
	            }
	        } catch (Exception e) {
	        		LoggingService.logException(OraclePlugin.getInstance(),e);
	        }finally{
	            try{
	                if(resultSet!=null)
	                    resultSet.close();
	            }catch(Exception e){
	            		LoggingService.logException(OraclePlugin.getInstance(),e);

	            }
	        }
	    }
}
