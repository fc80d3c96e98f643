/*
 * Reads Oracle column metadata through JDBC DatabaseMetaData.getColumns for the owning table and
 * applies it to model columns. createResultSet builds that query from the table's schema and name,
 * and initialize and createColumn are the hooks that produce named OracleColumn objects.
 * loadColumnTypes walks the same rows again to fill each column's description, default, data type
 * and nullability. Type names are first normalized so the database definition can map them:
 * TIMESTAMP and INTERVAL variants collapse to base names, and names with no predefined definition
 * fall back to a schema user-defined type or, failing that, a raw value expression.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpressionDefault;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * OracleTableColumnLoader is subclass of JDBCTableColumnLoader to provide
 * support for Oracle
 * 
 */
public class OracleTableColumnLoader extends JDBCTableColumnLoader {

    public OracleTableColumnLoader(ICatalogObject catalogObject) {
	super(catalogObject);
    }

    /**
     * @see org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader#createResultSet()
     */
    protected ResultSet createResultSet() throws SQLException {
	// get a connection via the catalog object
	Connection connection = getCatalogObject().getConnection();
	Table table = getTable();
	Schema schema = getTable().getSchema();

	/*
	 * We need to determine if we can pass a non-null catalog name to the
	 * getColumns() call. To find this out, the connection associated
	 * to the table is used to get the database MetaData, and that
	 * is then interogated
	 */
	DatabaseMetaData metaData = connection.getMetaData();
	// Null tells getColumns not to filter by catalog. The connection's catalog is passed only when
	// the driver reports that catalogs can qualify table definitions.
	String catalogName = null;
	if (metaData.supportsCatalogsInTableDefinitions()) {
	    catalogName = connection.getCatalog();
	}

	// The final argument is the column-name pattern, and null returns every column of the table.
	return metaData.getColumns(catalogName, schema.getName(), table.getName(), null);
    }

    // initialize the column with the values from the Result Set
    protected void initialize(Column column, ResultSet rs) throws SQLException {
	column.setName(rs.getString("COLUMN_NAME"));
    }

    protected Column createColumn() {
	return new OracleColumn();
    }

    public void loadColumnTypes() {
	Table table = getTable();
	Schema schema = getTable().getSchema();
	Database database = schema.getDatabase();

	DatabaseDefinition databaseDefinition = RDBCorePlugin.getDefault()
	.getDatabaseDefinitionRegistry().getDefinition(database);

	DataModelElementFactory factory = databaseDefinition.getDataModelElementFactory();
	ResultSet r = null;
	try {
	    // get a ResultSet with columns as rows
	    r = createResultSet();
	    while (r.next()) {
		// column name
		String columnName = r.getString(4);
		// Columns are looked up on the table by name through OracleTable.getColumn rather than
		// created here, and this pass then overwrites their attributes.
		Column column = OracleTable.getColumn(table, columnName);
		column.setName(columnName);

		String remarks = r.getString(12);
		column.setDescription(remarks);

		String defaultValue = r.getString(13);
		column.setDefaultValue(defaultValue);
		//取得したカラムのtypeNameがTIMESTAMP(n) TIME ZONEの場合に、TIMESTAMP(n)あとTIME ZONE部分を削除する
		String typeName = r.getString(6);
		// Default fractional-seconds precision, used when the type name carries none, as for a
		// plain TIMESTAMP.
		int timestampPrecision = 6;
		if (typeName.matches("TIMESTAMP\\([0-9]\\).*")) {
		    int len = typeName.indexOf(')');
		    len += 1;
		    // For TIMESTAMP(3) WITH TIME ZONE, indexOf(')') is 11, len becomes 12, and
		    // substring(10, 11) is the digit 3. The regex admits exactly one digit, so this
		    // one-character slice covers every matching name.
		    timestampPrecision = new Integer(typeName.substring(len - 2, len-1));
		    // LOCAL TIME ZONE is tested first because such names also end with TIME ZONE and would
		    // otherwise take the next branch.
		    if(typeName.endsWith("LOCAL TIME ZONE")){
			typeName = "TIMESTAMP WITH LOCAL TIME ZONE";
		    }else if(typeName.endsWith("TIME ZONE")){
			typeName = "TIMESTAMP WITH TIME ZONE";
		    }else{
			typeName = "TIMESTAMP";
		    }
		} else if (typeName.startsWith("INTERVAL")) {
		    // Every interval form collapses to INTERVAL for the definition lookup. The full name
		    // is reread from column 6 below to set its qualifiers.
		    typeName = "INTERVAL";
		}
		// based on the datatype, this is either a pre-defined type
		// or a user defined type or a value expression
		PredefinedDataTypeDefinition typeDefinition = databaseDefinition
		.getPredefinedDataTypeDefinition(typeName);
		if (typeDefinition != null) {
		    PredefinedDataType type = databaseDefinition.getPredefinedDataType(typeDefinition);

		    // Length and precision are exclusive here: a type that supports length never has
		    // precision set, while scale is applied independently of both.
		    if (typeDefinition.isLengthSupported()) {
			EStructuralFeature feature = type.eClass().getEStructuralFeature("length");
			type.eSet(feature, r.getInt(7));
		    } else if (typeDefinition.isPrecisionSupported()) {
			if (typeName.startsWith("TIMESTAMP")) {
			    // Timestamp precision comes from the parsed type name, not column 7, and is set
			    // only if the model class has that feature.
			    EStructuralFeature feature = type.eClass().getEStructuralFeature("fractionalSecondsPrecision");
			    if (feature != null) {
			    	type.eSet(feature, timestampPrecision);
			    }
			} else {
			    EStructuralFeature feature = type.eClass().getEStructuralFeature("precision");
			    type.eSet(feature, r.getInt(7));
			}
		    }

		    if (typeDefinition.isScaleSupported()) {
			EStructuralFeature feature = type.eClass().getEStructuralFeature("scale");
			type.eSet(feature, r.getInt(9));
		    }

		    if (type instanceof IntervalDataType) {
			IntervalDataType intervalType = (IntervalDataType) type;
			String realName = r.getString(6);

			// A name containing DAY, such as INTERVAL DAY TO SECOND, takes leading precision from
			// column 7 and seconds precision from column 9. A YEAR interval sets only its leading
			// part.
			if (realName.indexOf("DAY") != -1) {
			    int dayPrecision = r.getInt(7);
			    int fractionalPrecision = r.getInt(9);

			    intervalType.setLeadingQualifier(IntervalQualifierType.DAY_LITERAL);
			    intervalType.setLeadingFieldPrecision(dayPrecision);
			    intervalType.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			    intervalType.setTrailingFieldPrecision(fractionalPrecision);
			} else if (realName.indexOf("YEAR") != -1) {
			    int yearPrecision = r.getInt(7);

			    intervalType.setLeadingQualifier(IntervalQualifierType.YEAR_LITERAL);
			    intervalType.setLeadingFieldPrecision(yearPrecision);
			}
		    }

		    column.setContainedType(type);
		} else {
		    // Names with no predefined definition are matched against the schema's user-defined
		    // types. If none matches, the type name is stored verbatim as the SQL of a default
		    // value expression set as the column's generate expression.
		    UserDefinedType udt = getUserDefinedType(schema, typeName);
		    if (udt != null) {
			column.setReferencedType(udt);
		    } else { // create value expression
			ValueExpression expr = (ValueExpression) factory.create(SQLExpressionsPackage.eINSTANCE
				.getValueExpressionDefault());
			column.setGenerateExpression(expr);
			((ValueExpressionDefault) expr).setSQL(typeName);
		    }
		}

		// nullable?
		String nulls = r.getString(18);
		// Only the exact string YES marks a column nullable; NO, an empty string or any other
		// value makes it non-nullable.
		if (nulls.equals("YES"))
		    column.setNullable(true);
		else
		    column.setNullable(false);
	    }
	} catch (SQLException e) {
	    // A SQL failure is logged and ends the pass, leaving rows already processed updated and
	    // the remaining columns untouched.
	    LoggingService.logException(OraclePlugin.getInstance(), e);
	} finally {
	    if (r != null)
		try {
		    r.close();
		} catch (SQLException e) {
		    LoggingService.logException(OraclePlugin.getInstance(), e);
		}
	}
    }

    /**
     * A linear scan that returns the first schema user-defined type whose name equals typeName
     * exactly (case-sensitive), or null when none does.
     */
    private UserDefinedType getUserDefinedType(Schema schema, String typeName) {
	UserDefinedType udt = null;
	EList udts = schema.getUserDefinedTypes();
	for (Object udtObj : udts) {
	    if (((UserDefinedType) udtObj).getName().equals(typeName)) {
		udt = (UserDefinedType) udtObj;
		break;
	    }
	}
	return udt;
    }
}
