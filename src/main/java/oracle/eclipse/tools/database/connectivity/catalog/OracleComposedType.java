/*
 * Represents an Oracle object type in the catalog and loads its attributes on first access.
 * getAttributes triggers loadAttributes, which queries ALL_TYPE_ATTRS by type name and owner and
 * turns each row into a data type element named after the attribute. refresh clears the loaded
 * flag so the next access queries again. The type also reports its privileges, its owner taken
 * from the schema, and its connection from the OracleDatabase at the catalog root.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.ComposedTypeImpl;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Represents a "CREATE TYPE AS OBJECT". <BR>
 */
public class OracleComposedType extends ComposedTypeImpl implements
		ICatalogObject, OracleObject, IOracleDropableObject,
		OracleObjectAction, IPrivilegeObject {

	private static final long serialVersionUID = 8449699773477306991L;

	private String id;
	private String status;

	/**
	 * Prepared by each load of the attributes and closed when that load ends.
	 */
	private PreparedStatement stmt = null;
	/**
	 * Guards the lazy load in getAttributes; only refresh clears it.
	 */
	private boolean attributesLoaded = false;
	public static String TYPE = "TYPE"; //$NON-NLS-1$

	public OracleComposedType() {
	}

	public String getOracleType() {
		return TYPE;
	}

	public String getOwner() {
		// The owner is the schema's name, which loadAttributes binds as the owner in its query.
		return getSchema().getName();
	}

	public String[] getSupportedPrivileges() {

		// Object types offer EXECUTE and DEBUG; the shared constant array itself is returned.
		return PRIVILEGES3;
	}

	/**
	 * @see DatabaseObject#refresh()
	 */
	public synchronized void refresh() {
		 attributesLoaded = false;
		 RefreshManager.getInstance().referesh(this);
	}

	public boolean isSystemObject() {
		return false;
	}

	/**
	 * @see org.eclipse.datatools.connectivity.sqm.core.providers.DepthQuery.AttributeAccess#getConnection()
	 */
	public Connection getConnection() {
		Database database = getCatalogDatabase();
		return ((OracleDatabase)database).getConnection();
	}

	public Database getCatalogDatabase(){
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

	/**
	 * Return a list of attributes.
	 * 
	 * @see oracle.eclipse.tools.database.modelbase.db.DBComposedType#getAttributes()
	 */
	public synchronized EList getAttributes() {
		if (!attributesLoaded)
			loadAttributes();
		return attributes;
	}

	private synchronized void loadAttributes() {
		if (attributesLoaded)
			return;
		EList attrs = super.getAttributes();
		// Clearing first means a reload after refresh replaces the old attributes instead of
		// appending to them.
		attrs.clear();

		Connection connection = getConnection();
		boolean deliver = eDeliver();
		eSetDeliver(false);

		ResultSet r = null;
		try {
			// The finally block nulls stmt after every load, so each load prepares a new statement
			// on the current connection.
			if (stmt == null) {
				// The type is looked up by its owner and name.
				stmt = connection
						.prepareStatement("SELECT attr_name, attr_type_name FROM ALL_TYPE_ATTRS WHERE type_name=? AND owner=?");
			}
			// Bind order follows the placeholders, type name then owner: type ADDRESS_T owned by
			// HR binds ADDRESS_T and HR.
			stmt.setString(1, getName());
			stmt.setString(2, getOwner());

			r = stmt.executeQuery();
			while (r.next()) {
				String attr_name = r.getString("attr_name");
				String attr_type_name = r.getString("attr_type_name");
				DataType datatype = (DataType) getDataType(attr_type_name);
				// The element takes the attribute's name, while its kind comes from the
				// attribute's type name.
				datatype.setName(attr_name);
				attrs.add(datatype);
			}
		} catch (Exception e) {

			// An error ends the loop and is logged; attributes added before it stay in the list.
			LoggingService.logException(OraclePlugin.getInstance(), e);
		} finally {
			try {
				if (r != null)
					r.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {

				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
			// Cleared even if closing failed, so the next load prepares its own statement.
			stmt = null;
		}

		// Reached after an error too, so a failed load is not retried until refresh.
		attributesLoaded = true;
		eSetDeliver(deliver);
	}
	
	private EObject getDataType(String type){
		EClass eclaz = null;
		// Only VARCHAR2, in any letter case, maps to a character string type; every other name,
		// such as NUMBER or DATE, becomes a structured user-defined type.
		if(type.equalsIgnoreCase("VARCHAR2")){
			eclaz = SQLDataTypesPackage.eINSTANCE.getCharacterStringDataType();
		} else {
			eclaz = SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType();
		}

		//create instances without depending on implementation class
		DatabaseDefinition databaseDefinition =
			RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(getSchema().getDatabase());
		DataModelElementFactory factory = databaseDefinition.getDataModelElementFactory();
		return (EObject) factory.create(eclaz);
	}
	
}
