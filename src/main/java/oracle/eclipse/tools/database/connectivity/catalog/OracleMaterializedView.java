/*
 * Models an Oracle materialized view in the catalog tree and fills its columns from JDBC metadata
 * the first time they are read. The getters for columns, query expression and check type each test
 * a loaded flag and call the matching private loader. eIsSet goes through those getters, so EMF
 * sees loaded values. refresh clears both flags and hands this object to RefreshManager, so the
 * next getter reloads. Owner, catalog database and connection are all reached through the schema,
 * which must be set and must belong to an OracleDatabase.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.modelbase.db.impl.MaterializedViewImpl;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCColumn;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpressionDefault;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.CheckType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MV</b></em>'.
 * <!-- end-user-doc -->
 *
 */
public class OracleMaterializedView extends MaterializedViewImpl implements ICatalogObject, OracleObject,
	IPrivilegeObject, IOracleDropableObject, OracleObjectAction {
	private static final long serialVersionUID = 4491785933115003187L;
	private String id;
	private String status;

	/**
	 * Represent one materialized view
	 * select * from all_objects where object_type='MATERIALIZED VIEW' and object_name='MY_MV';
	 */
	public static String TYPE = "MATERIALIZED VIEW";
	
	/**
	 * Becomes true only after a column load that finishes without an exception; refresh sets it
	 * back to false.
	 */
	private boolean columnsLoaded = false;
	/**
	 * Tested by getQueryExpression and getCheckType; refresh sets it back to false.
	 */
	private boolean viewLoaded = false;
	
	// Oracle specific
	public String getOracleType() {
		return TYPE;
	}
	
	public String getOwner()
	{
		return this.getSchema().getName();
	}
	
	/**
	 * Each privilege array is deduplicated on its own through a HashSet, so order within each part
	 * follows HashSet iteration. PRIVILEGES2 entries come before PRIVILEGES1 entries, and a value
	 * present in both arrays appears twice.
	 */
	public String[] getSupportedPrivileges()
	{
		List<String> list = new ArrayList<String>();
		list.addAll(new HashSet(Arrays.asList(PRIVILEGES2)));
		list.addAll(new HashSet(Arrays.asList(PRIVILEGES1)));
		return list.toArray(new String [list.size()]);
	}
	
	public void setSchema(Schema newSchema) {
		this.schema = newSchema;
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

	public synchronized void refresh() {
		// The flags are cleared before notifying RefreshManager so that the next call to
		// getColumns, getQueryExpression or getCheckType queries again.
		this.columnsLoaded = false;
		this.viewLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	public boolean isSystemObject() {
		return false;
	}

	public Connection getConnection() {
		Database database = this.getCatalogDatabase();
		// The cast throws ClassCastException unless the schema's database is an OracleDatabase.
		return ((OracleDatabase) database).getConnection();
	}

	public Database getCatalogDatabase() {
		return this.getSchema().getDatabase();
	}
	
	@Override
	public synchronized EList getColumns() {
		if (!columnsLoaded)
			this.loadColumns();
		return this.columns;
	}
	
	public synchronized QueryExpression getQueryExpression() {
		if (!this.viewLoaded)
			this.loadView();

		return this.queryExpression;
	}
	
	public synchronized CheckType getCheckType() {
		if (!this.viewLoaded)
			this.loadView();

		return this.checkType;
	}
	
	@Override
	public boolean eIsSet(org.eclipse.emf.ecore.EStructuralFeature eFeature) {
		// The lazy load is forced before the superclass check, so a feature that has not been
		// loaded yet is not reported as unset.
		int featureId = eDerivedStructuralFeatureID(eFeature);
		// feature ids of columns, check type and query expression
		if (featureId == SQLTablesPackage.VIEW_TABLE__COLUMNS)
			this.getColumns();
		if (featureId == SQLTablesPackage.VIEW_TABLE__CHECK_TYPE)
			this.getCheckType();
		if (featureId == SQLTablesPackage.VIEW_TABLE__QUERY_EXPRESSION)
			this.getQueryExpression();
		
		return super.eIsSet(eFeature);
	}
	
	/**
	 * Rebuilds the column list in place from DatabaseMetaData.getColumns for this view's schema
	 * and name, creating one JDBCColumn per result row.
	 */
	private synchronized void loadColumns() {
		if (columnsLoaded)
			return;

		EList columnList = super.getColumns();
		// If the query fails partway, the list keeps the columns added so far and columnsLoaded
		// stays false, so the next getColumns call clears the list and loads again.
		columnList.clear();

		Connection connection = getConnection();
		// Notifications stay off while the list is rebuilt and are restored to their previous
		// setting afterwards, whether or not the load succeeded.
		boolean isDelivery = this.eDeliver();
		this.eSetDeliver(false);
		ResultSet r = null;
		try {
			DatabaseMetaData meta = getConnection().getMetaData();
			String catalogName = null;
			// A null catalog tells JDBC not to narrow the search by catalog.
			if (meta.supportsCatalogsInTableDefinitions())
				catalogName = connection.getCatalog();
			DatabaseDefinition dbdefn = this.getDatabaseDefinition();
			DataModelElementFactory f = dbdefn.getDataModelElementFactory();
			// A null column-name pattern returns every column of the view.
			r = meta.getColumns(catalogName, this.getSchema().getName(), this.getName(), null);
			while (r.next()) {
				Column column = new JDBCColumn();
				// Standard JDBC getColumns positions: 4 is COLUMN_NAME, 6 is TYPE_NAME, 7 is
				// COLUMN_SIZE, 9 is DECIMAL_DIGITS and 12 is REMARKS.
				String name = r.getString(4);
				column.setName(name);
				
				String remark = r.getString(12);
				column.setDescription(remark);
				
				// check if dataType is user defined
				String dataTypeName = r.getString(6);
				PredefinedDataTypeDefinition predefdefn = dbdefn.getPredefinedDataTypeDefinition(dataTypeName);
				if (predefdefn != null) {
					PredefinedDataType dataType = dbdefn.getPredefinedDataType(predefdefn);
					// Length takes priority over precision, so a type that supports both gets only
					// length. Scale is set separately. Example: a type supporting precision and
					// scale, with COLUMN_SIZE 10 and DECIMAL_DIGITS 2, gets precision 10 and scale
					// 2.
					if (predefdefn.isLengthSupported()) {
						EStructuralFeature feature = dataType.eClass().getEStructuralFeature("length");
						dataType.eSet(feature, r.getInt(7));
					} else if (predefdefn.isPrecisionSupported()) {
						EStructuralFeature feature = dataType.eClass().getEStructuralFeature("precision");
						dataType.eSet(feature, r.getInt(7));
					}
					if (predefdefn.isScaleSupported()) {
						EStructuralFeature feature = dataType.eClass().getEStructuralFeature("scale");
						dataType.eSet(feature, r.getInt(9));
					}
					column.setContainedType(dataType);
				} else {
					// A type name the database definition does not know is kept verbatim as the
					// SQL text of a generate expression, and no contained type is set.
					ValueExpression expr = (ValueExpression) f.create(SQLExpressionsPackage.eINSTANCE
							.getValueExpressionDefault());
					column.setGenerateExpression(expr);
					((ValueExpressionDefault) expr).setSQL(dataTypeName);
				}

				columnList.add(column);
			}
			this.columnsLoaded = true;
		} catch (Exception e) {
			LoggingService.logException(OraclePlugin.getInstance(), e);
		} finally {
			try {
				if (r != null)
					r.close();
			} catch (Exception e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
		}

		this.eSetDeliver(isDelivery);
	}
	
	private synchronized void loadView() {
		if (this.viewLoaded)
			return;
		
		boolean isDelivered = this.eDeliver();
		this.eSetDeliver(false);
		
		this.eSetDeliver(isDelivered);
	}
	
	/**
	 * Looks up the definition registered for this view's database; loadColumns uses it to map JDBC
	 * type names to model data types.
	 */
	private DatabaseDefinition getDatabaseDefinition() {
		Database database = this.getSchema().getDatabase();
		return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
	}
}
