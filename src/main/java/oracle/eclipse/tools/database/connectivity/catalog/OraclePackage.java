/*
 * Models an Oracle PL/SQL package whose specification and body declarations load on first access.
 * The specification comes from ALL_PROCEDURES, and an ALL_ARGUMENTS lookup sorts each member into
 * a function or a procedure. The body is loaded by fetching its source text and parsing it with
 * StackParser. Both loaders number members that share a name through the overload maps.
 * hasPackageBody caches whether a body exists, together with its id and status. refresh resets the
 * loaded flags, the body flag and both overload maps, so the next getter rebuilds from the
 * database.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.plsql.LazyNode;
import oracle.dbtools.parser.plsql.StackParser;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleEditableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.db.SourceUtil;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;
import oracle.eclipse.tools.database.modelbase.db.impl.OraPackageImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * Oracle Package. SQL statement can be used to get all public procedures and functions <br/>
 * <pre>
 * SELECT
 * 		pkg.object_id, pkg.status, pkg.object_type, pkg.object_name,
 * 		pkb.object_id, pkb.status, pkb.object_type, pkb.object_name, 
 * 		up.procedure_name
 * FROM all_objects pkg 
 * 		LEFT OUTER JOIN all_objects pkb ON pkg.object_name=pkb.object_name AND pkb.object_type='PACKAGE BODY' 
 * 		LEFT OUTER JOIN user_procedures up ON pkg.object_name=up.object_name AND up.procedure_name IS NOT NULL 
 * WHERE pkg.object_type='PACKAGE' 
 * ORDER BY pkg.owner, pkg.object_name
 * </pre> 
 */
public class OraclePackage extends OraPackageImpl implements ICatalogObject, OracleObject, OracleObjectAction, IOracleDropableObject, IOracleDDLObject, IOracleEditableObject, IPrivilegeObject 
{
	private static final long serialVersionUID = 7017480868029132881L;
	private String id;
	private String status;
	/**
	 * Both statements are prepared by a specification load, reused for its members and closed at
	 * its end.
	 */
	private PreparedStatement stmt = null;
	private PreparedStatement functionStmt = null;
	/**
	 * Set at the end of every specification load, including one that logged an exception; only
	 * refresh clears it.
	 */
	private boolean specLoaded= false;
	private boolean bodyLoaded = false;
	/**
	 * Caches the ALL_OBJECTS body lookup; hasBody, bodyId and bodyStatus are meaningful only once
	 * this is true.
	 */
	private boolean hasBodyFlagSet= false;
	private boolean hasBody= false;
	private String bodyId= null;
	private String bodyStatus= null;
	/**
	 * Per-name counters that give each overload its order, one map for the specification and one
	 * for the body.
	 */
	private HashMap<String, Integer> specOverloadMap= new HashMap<String, Integer>();
	private HashMap<String, Integer> bodyOverloadMap= new HashMap<String, Integer>();
	
	public static String TYPE = "PACKAGE";
	public static String PACKAGE_BODY_TYPE = "PACKAGE BODY";
	public static String PACKAGE_OBJECT_TYPE = "PACKAGE OBJECT";
	public static String PACKAGE_BODY_OBJECT_TYPE = "PACKAGE BODY OBJECT";

	// Oracle specific
	public String getOracleType() {
		return TYPE;
	}
	
	public String getOwner()
	{
		return this.getSchema().getName();
	}

	public String[] getSupportedPrivileges()
	{
		return PRIVILEGES3;
	}

	public synchronized void refresh() {
		this.specLoaded = false;
		this.bodyLoaded = false;
		
		this.hasBody= false;
		this.hasBodyFlagSet= false;
		// The loaders never clear these maps, so without this step a reload would number overloads
		// from where the last load stopped instead of from 1.
		this.specOverloadMap.clear();
		this.bodyOverloadMap.clear();
		RefreshManager.getInstance().referesh(this);
	}

	public boolean isSystemObject() {
		return false;
	}

	public Connection getConnection() {
		Database database = this.getCatalogDatabase();
		return ((OracleDatabase) database).getConnection();
	}

	public Database getCatalogDatabase() {
		return this.getSchema().getDatabase();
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

	@Override
	public synchronized PackageBody getBody() {
		// After the first call this returns the same body object each time; when no body exists,
		// its declaration list is empty.
		if (!bodyLoaded)
			this.loadBody();
		return super.getBody();
	}

	/**
	 * Get a flag to indicate whether this package has a package body.
	 * 
	 * @return <tt> true </tt> if this package has a package body.
	 *         <tt> false </tt> if this package does not have a package body.
	 */
	public synchronized boolean hasPackageBody() {
		// The flag is set even when the query throws, so a failed lookup reads as no body until
		// refresh. Only the first matching row supplies bodyId and bodyStatus.
		if (!this.hasBodyFlagSet) {
			Connection connection = getConnection();
			PreparedStatement bodyStatement = null;
			ResultSet bodyResultSet = null;
			
			this.hasBody= false;
			
			try {
				// Binds the package name, the literal body object type and the schema name as
				// owner.
				bodyStatement = connection.prepareStatement("SELECT object_name, object_id, status FROM ALL_OBJECTS WHERE object_name=? AND object_type=? AND owner=?");
				bodyStatement.setString(1, this.getName());
				bodyStatement.setString(2, "PACKAGE BODY");
				bodyStatement.setString(3, this.getSchema().getName());
				
				bodyResultSet = bodyStatement.executeQuery();
				if (bodyResultSet.next()) {
					this.hasBody= true;
					this.bodyId= bodyResultSet.getString(2);
					this.bodyStatus= bodyResultSet.getString(3);
				}
			} catch (Exception e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			} finally {
				try {
					if (bodyStatement != null) {
						bodyStatement.close();
						bodyStatement = null;
					}
					if (bodyResultSet != null) {
						bodyResultSet.close();
						bodyResultSet = null;
					}
				} catch (Exception e) {
					LoggingService.logException(OraclePlugin.getInstance(), e);
				}
			}
			this.hasBodyFlagSet= true;
		}
		
		return this.hasBody;
	}
	
	
	private synchronized void loadBody() {
		
		PackageBody body = super.getBody();
		// The body model object is created once and reused across reloads. Only its id, status and
		// declarations are rebuilt.
		if (body == null) {
			body = new OraclePackageBody(this);
			body.setName(this.getName());

			super.setBody(body);
		}
		
		EList decls = body.getDeclarations();
		decls.clear();
		
		// Notifications stay off during the rebuild and are restored to their earlier setting
		// afterwards.
		boolean isDelivery = this.eDeliver();
		this.eSetDeliver(false);

		
		// Id and status are copied onto the body before its source is fetched, because
		// getPackageBodySource passes the body's id on to the source lookup.
		if (this.hasPackageBody()) {
			((OraclePackageBody) body).setId(this.bodyId);
			((OraclePackageBody) body).setStatus(this.bodyStatus);
			String sql= this.getPackageBodySource((OraclePackageBody)body);
			this.parsePackageBody(sql, decls);
		}
		
		// Set even when there is no body or the parse found nothing, so the lookup is not repeated
		// until refresh.
		this.bodyLoaded= true;
		this.eSetDeliver(isDelivery);
	}

	@Override
	public synchronized PackageSpecification getSpecification() {
		if (!specLoaded)
			this.loadSpecification();
		return super.getSpecification();
	}
	
	/**
	 * Rebuilds the specification's declarations: one OraclePackageFunc or OraclePackageProc for
	 * each named member row, each attached to this schema and given its overload order.
	 */
	private synchronized void loadSpecification() {
		PackageSpecification spec = super.getSpecification();
		if (spec == null) {
			spec = new OraclePackageSpecification(this);
			spec.setName(this.getName());
			super.setSpecification(spec);
		}
		
		EList decls = spec.getDeclarations();
		decls.clear();
		
		Connection connection = getConnection();
		boolean isDelivery = this.eDeliver();
		this.eSetDeliver(false);
		
		ResultSet r = null;
		try {			
			if (stmt == null) {
				stmt = connection.prepareStatement("SELECT procedure_name FROM ALL_PROCEDURES WHERE object_name=? AND owner=?");
			}
			
			stmt.setString(1, this.getName());
			// getOwner is the schema name, which is matched against the owner column.
			stmt.setString(2, this.getOwner());
			r = stmt.executeQuery();
			
			while (r.next()) {
				String procedure_name = r.getString("procedure_name");
				// ALL_PROCEDURES also holds a row for the package itself with a null
				// procedure_name. Such rows are skipped.
				if (procedure_name != null && procedure_name.length() > 0) {
					// Each member costs an extra ALL_ARGUMENTS query to choose between a function
					// model and a procedure model.
					boolean isFunction= isFunction(this.getName(), procedure_name);
					
					OraclePackageObject packageObj = null;
					if (isFunction) {
						// PACKAGE_OBJECT_TYPE marks members that come from the specification;
						// members parsed from the body use PACKAGE_BODY_OBJECT_TYPE.
						packageObj= new OraclePackageFunc(procedure_name, PACKAGE_OBJECT_TYPE, this.getName());
					} else {
						packageObj= new OraclePackageProc(procedure_name, PACKAGE_OBJECT_TYPE, this.getName());
					}
					packageObj.setSchema(this.getSchema());

					// handle overload
					handleOverload(this.specOverloadMap, packageObj);

					decls.add(packageObj);
				}
			}
		} catch (Exception e) {
			LoggingService.logException(OraclePlugin.getInstance(), e);
		} finally {
			try {
				if (r != null)
					r.close();
				if (stmt != null)
					stmt.close();
				if (functionStmt != null)
					functionStmt.close();
			} catch (Exception e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
			// Set to null so the next load prepares new statements instead of reusing closed ones.
			stmt = null;
			functionStmt = null;
		}

		this.specLoaded= true;
		this.eSetDeliver(isDelivery);
	}
	
	/**
	 * Check if the specified procedure belonging to the specified package is a function.
	 * @param packageName The specified package name
	 * @param procName The specified procedure name
	 * @return <tt> true </tt> if the specified procedure is a function.
	 * @throws SQLException
	 */
	private boolean isFunction(String packageName, String procName) throws SQLException {
		boolean ret= false;
		Connection connection= getConnection();
		ResultSet resultSet= null;
		try {
			if (this.functionStmt == null) {
				// Prepared for the first member of a load and reused for the rest. The query
				// matches by name only, so every overload that shares procName gets the same
				// answer.
				this.functionStmt= connection.prepareStatement("SELECT argument_name FROM ALL_ARGUMENTS WHERE object_name=? AND PACKAGE_NAME=? AND owner=? AND in_out='OUT' AND argument_name IS NULL");
			}
			this.functionStmt.setString(1, procName);
			this.functionStmt.setString(2, packageName);
			this.functionStmt.setString(3, this.getOwner());
			
			resultSet= this.functionStmt.executeQuery();
			// One unnamed OUT row, the return value, is enough. An SQLException propagates to
			// loadSpecification, which logs it and keeps only the declarations added so far.
			if (resultSet.next()) {
				ret = true;
			}
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
		}
		
		return ret;
	}
	
	/**
	 * Describes the body as a DatabaseObject (name, body type, id, owner) and asks SourceUtil for
	 * its text over the schema's connection; the cast requires the schema to be an OracleSchema.
	 */
	private String getPackageBodySource(OraclePackageBody packageBody) {
		DatabaseObject dbObject = new DatabaseObject();
		dbObject.setName(this.getName());
		dbObject.setType(packageBody.getOracleType());
		dbObject.setId(packageBody.getId());
		dbObject.setOwner(this.schema.getName());
		dbObject.setOracleObject(packageBody);
		
		SourceInput sourceInput = new SourceInput(dbObject);
		SourceUtil sourceUtil = new SourceUtil();
		sourceUtil.setConnection(((OracleSchema)this.schema).getConnection());
		return sourceUtil.getSource(sourceInput, false, false, true);
	}
	
	/**
	 * Adds nothing unless the parse root starts with "package" and has exactly one AS child. Each
	 * function or procedure module under that child adds one declaration, named by the token right
	 * after its keyword and uppercased, so that p and P count as the same name in the overload
	 * map. Other modules are skipped.
	 */
	private void parsePackageBody(String sql, EList decls) {
		LinkedList<LexerToken> src = LexerToken.parse(sql);
		LazyNode root = StackParser.parse(src);
		if (!root.startToken.equalsIgnoreCase("package"))
			return;
		
		List<LazyNode> children = root.shallowChildren();
		if (children.size() != 1 || !children.get(0).isAs())
			return;
		
		List<LazyNode> modules = children.get(0).shallowChildren();
		for (LazyNode module: modules) {
			if (module.startToken.equalsIgnoreCase("function")) {
				// Ensures module.from + 1 is a valid token index; a keyword that is the last token
				// produces no declaration.
				if (module.from < src.size() - 1) {
					LexerToken tok = src.get(module.from + 1);
					if (tok != null) {
						String functionName= tok.content;
						if (functionName != null && functionName.length() > 0) {
							OraclePackageObject packageObj = new OraclePackageFunc(functionName.toUpperCase(), PACKAGE_BODY_OBJECT_TYPE, this.getName());
							
							handleOverload(this.bodyOverloadMap, packageObj);
							
							packageObj.setSchema(this.getSchema());
							decls.add(packageObj);
						}
					}
				}
			} else if (module.startToken.equalsIgnoreCase("procedure")) {
				if (module.from < src.size() - 1) {
					LexerToken tok = src.get(module.from + 1);
					if (tok != null) {
						String procedureName= tok.content;
						if (procedureName != null && procedureName.length() > 0) {
							OraclePackageObject packageObj = new OraclePackageProc(procedureName.toUpperCase(), PACKAGE_BODY_OBJECT_TYPE, this.getName());

							handleOverload(this.bodyOverloadMap, packageObj);
							
							packageObj.setSchema(this.getSchema());
							decls.add(packageObj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Example: the names A, B, A get orders 1, 1 and 2, and the map ends with A=2 and B=1.
	 */
	private void handleOverload(HashMap<String, Integer> overloadMap, OraclePackageObject packageObj) {
		Integer val= overloadMap.get(packageObj.getName());
		if (val == null) {
			overloadMap.put(packageObj.getName(), 1);
			packageObj.setOrder(1);
		} else {
			int newVal= val.intValue() + 1;
			overloadMap.put(packageObj.getName(), newVal);
			packageObj.setOrder(newVal);
		}

	}
}
