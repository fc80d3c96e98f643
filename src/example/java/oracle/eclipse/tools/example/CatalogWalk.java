/*
 * Prints a text outline of a connected database catalog to standard output. print goes through
 * each schema and expands only the one named after the connected login. For that schema it prints
 * each kind of object in a fixed order. Tables, materialized views, routines and packages are
 * passed to their own print methods. Those methods share header for the first line of each object
 * and typeName for column, parameter and return types; the latter uses the database definition
 * looked up once in print.
 */
package oracle.eclipse.tools.example;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabaseLink;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleRecycleBinObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.modelbase.db.ComposedType;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpressionDefault;
import org.eclipse.datatools.modelbase.sql.routines.Function;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * The explorer's part of the example: walks the catalog and prints it. The schema of the
 * connected user is opened with every kind of object in it and their details; other schemas are
 * listed by name.
 */
@SuppressWarnings("rawtypes")
public class CatalogWalk {

	public static void print(Database database) throws SQLException {
		// The definition is looked up once for the whole database and passed down, so every
		// column, parameter and return type is formatted by the same vendor definition.
		DatabaseDefinition definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
		for (Object object : database.getSchemas()) {
			OracleSchema schema = (OracleSchema) object;
			// Unquoted Oracle identifiers are stored in upper case, so a login such as hr matches
			// schema HR. Any other schema prints its name only, and the loop moves on to the next
			// one.
			if (!schema.getName().equals(schema.getConnection().getMetaData().getUserName().toUpperCase())) {
				System.out.println("Schema " + schema.getName()); //$NON-NLS-1$
				continue;
			}
			System.out.println("Schema " + schema.getName() + " (the connected user's)"); //$NON-NLS-1$ //$NON-NLS-2$
			// Tables come first, then materialized views, routines, packages, sequences, types,
			// synonyms, public synonyms, links, directories, other users and the recycle bin.
			// Materialized views go through the same table printer, so they show columns, keys and
			// triggers too.
			for (Object table : schema.getTables())
				printTable((Table) table, definition);
			for (Object view : schema.getMaterializedViews())
				printTable((Table) view, definition);
			for (Object routine : schema.getRoutines())
				printRoutine((Routine) routine, definition);
			for (Object pkg : schema.getPackages())
				printPackage((OraclePackage) pkg);
			for (Object sequence : schema.getSequences())
				System.out.println("  " + header((SQLObject) sequence)); //$NON-NLS-1$
			for (Object type : schema.getUserDefinedTypes()) {
				System.out.println("  " + header((SQLObject) type)); //$NON-NLS-1$
				// Each attribute of a composed type is printed with its name and the model class
				// of its EMF object, not a formatted SQL type.
				for (Object attribute : ((ComposedType) type).getAttributes())
					System.out.println("    Attribute " + ((DataType) attribute).getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ ((SQLObject) attribute).eClass().getName());
			}
			for (Object synonym : schema.getSynonyms())
				System.out.println("  " + header((SQLObject) synonym)); //$NON-NLS-1$
			for (Object synonym : schema.getPublicSynonyms())
				System.out.println("  " + header((SQLObject) synonym)); //$NON-NLS-1$
			for (Object element : schema.getDatabaseLinks()) {
				OracleDatabaseLink link = (OracleDatabaseLink) element;
				System.out.println("  " + header(link) + " owner " + link.getOwner() + ", user " + link.getUserName() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ ", host " + link.getHost() + ", created " + link.getCreated()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (Object element : schema.getDirectories()) {
				OracleDirectory directory = (OracleDirectory) element;
				System.out.println("  " + header(directory) + " owner " + directory.getOwner() + ", path " //$NON-NLS-1$ //$NON-NLS-2$
						+ directory.getPath());
			}
			for (Object user : schema.getOtherUsers())
				System.out.println("  Other user " + ((Schema) user).getName()); //$NON-NLS-1$
			// Each recycle-bin entry shows its type and both names the entry carries: getName
			// first, then getObjectName after "as".
			for (Object element : schema.getRecycleBin()) {
				OracleRecycleBinObject bin = (OracleRecycleBinObject) element;
				System.out.println("  Recycle bin " + bin.getType() + " " + bin.getName() + " as " + bin.getObjectName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}

	/** Kind, name, id, status and the privileges offered, e.g. "Table EMPLOYEES [id 1, VALID] privileges ...". */
	private static String header(SQLObject object) {
		// Oracle objects show their Oracle type in title case, with id and status; other objects
		// fall back to the EMF class name. For example, type PACKAGE with name UTIL gives "Package
		// UTIL [id 7, VALID]".
		StringBuilder text = new StringBuilder();
		if (object instanceof OracleObject) {
			OracleObject oracleObject = (OracleObject) object;
			String type = oracleObject.getOracleType();
			text.append(type.charAt(0)).append(type.substring(1).toLowerCase()).append(' ').append(object.getName());
			text.append(" [id ").append(oracleObject.getId()).append(", ").append(oracleObject.getStatus()).append(']'); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			text.append(object.eClass().getName()).append(' ').append(object.getName());
		}
		if (object instanceof IPrivilegeObject) {
			String[] privileges = ((IPrivilegeObject) object).getSupportedPrivileges();
			// A null privilege array prints as "none". Otherwise the privileges are joined by bare
			// commas, e.g. "SELECT,INSERT".
			text.append(" privileges ").append(privileges == null ? "none" : String.join(",", privileges)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return text.toString();
	}

	/**
	 * Prints the header, then one line per column, then the view query if it is a view, then keys
	 * if it is a base table, and finally triggers.
	 */
	private static void printTable(Table table, DatabaseDefinition definition) {
		System.out.println("  " + header(table)); //$NON-NLS-1$
		for (Object object : table.getColumns()) {
			Column column = (Column) object;
			StringBuilder text = new StringBuilder("    Column ").append(column.getName()).append(' ') //$NON-NLS-1$
					.append(typeName(column, definition));
			// Nullability is always printed; default and description are appended only when they
			// are non-null.
			text.append(column.isNullable() ? " null" : " not null"); //$NON-NLS-1$ //$NON-NLS-2$
			if (column.getDefaultValue() != null)
				text.append(" default ").append(column.getDefaultValue()); //$NON-NLS-1$
			if (column.getDescription() != null)
				text.append(" -- ").append(column.getDescription()); //$NON-NLS-1$
			System.out.println(text);
		}
		if (table instanceof OracleView) {
			ViewTable view = (ViewTable) table;
			QueryExpressionDefault query = (QueryExpressionDefault) view.getQueryExpression();
			// Runs of whitespace in the view query collapse to single spaces, so "SELECT *\n  FROM
			// EMP" prints as "SELECT * FROM EMP". With no query expression it prints null.
			System.out.println("    Check option " + view.getCheckType() + ", query " //$NON-NLS-1$ //$NON-NLS-2$
					+ (query == null ? null : query.getSQL().replaceAll("\\s+", " "))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (table instanceof BaseTable) {
			BaseTable baseTable = (BaseTable) table;
			if (baseTable.getPrimaryKey() != null)
				System.out.println("    Primary key " + key(baseTable.getPrimaryKey())); //$NON-NLS-1$
			// Unique constraints that are primary keys are skipped here, because the primary key
			// was already printed on its own line above.
			for (Object key : baseTable.getUniqueConstraints())
				if (!(key instanceof PrimaryKey))
					System.out.println("    Unique key " + key((UniqueConstraint) key)); //$NON-NLS-1$
		}
		for (Object object : table.getTriggers()) {
			Trigger trigger = (Trigger) object;
			// The line reads as the trigger header, then action time and the events it fires on,
			// then granularity and the update columns. For example: "... BEFORE INSERT UPDATE for
			// each ROW, update columns SALARY".
			StringBuilder text = new StringBuilder("    ").append(header(trigger)).append(' ') //$NON-NLS-1$
					.append(trigger.getActionTime()).append(trigger.isInsertType() ? " INSERT" : "") //$NON-NLS-1$ //$NON-NLS-2$
					.append(trigger.isUpdateType() ? " UPDATE" : "").append(trigger.isDeleteType() ? " DELETE" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(" for each ").append(trigger.getActionGranularity()).append(", update columns"); //$NON-NLS-1$ //$NON-NLS-2$
			for (Object column : trigger.getTriggerColumn())
				text.append(' ').append(((Column) column).getName());
			System.out.println(text);
		}
	}

	private static String key(UniqueConstraint key) {
		// Gives the constraint name with its member columns in brackets. The separator is chosen
		// by peeking at hasNext, so two members give "EMP_UK (EMAIL, PHONE)".
		StringBuilder text = new StringBuilder(key.getName()).append(" ("); //$NON-NLS-1$
		for (Iterator it = key.getMembers().iterator(); it.hasNext();)
			text.append(((Column) it.next()).getName()).append(it.hasNext() ? ", " : ")"); //$NON-NLS-1$ //$NON-NLS-2$
		return text.toString();
	}

	/**
	 * Prints parameters with their mode and type. For functions it also prints a scalar return
	 * type and/or each column of a returned table. The routine's source body comes last, trimmed.
	 */
	private static void printRoutine(Routine routine, DatabaseDefinition definition) {
		System.out.println("  " + header(routine)); //$NON-NLS-1$
		for (Object object : routine.getParameters()) {
			Parameter parameter = (Parameter) object;
			System.out.println("    Parameter " + parameter.getName() + " " + parameter.getMode() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ typeName(parameter, definition));
		}
		if (routine instanceof Function) {
			Function function = (Function) routine;
			if (function.getReturnScalar() != null)
				System.out.println("    Returns " + typeName(function.getReturnScalar(), definition)); //$NON-NLS-1$
			if (function.getReturnTable() != null)
				for (Object column : function.getReturnTable().getColumns())
					System.out.println("    Returns column " + ((Column) column).getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ typeName((Column) column, definition));
		}
		System.out.println("    Source: " + routine.getSource().getBody().trim()); //$NON-NLS-1$
	}

	private static void printPackage(OraclePackage pkg) {
		// The body flag comes from hasPackageBody, while body members below are printed only when
		// getBody returns an object. The two checks are made separately.
		System.out.println("  " + header(pkg) + ", body " + (pkg.hasPackageBody() ? "present" : "missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		printMembers("Specification", pkg.getSpecification().getDeclarations()); //$NON-NLS-1$
		if (pkg.getBody() != null)
			printMembers("Body", pkg.getBody().getDeclarations()); //$NON-NLS-1$
	}

	private static void printMembers(String part, List members) {
		// Collects all members of one package part on a single line. An example: "
		// Specification: FUNCTION GET_NAME #1 PROCEDURE RAISE_PAY #2".
		StringBuilder text = new StringBuilder("    ").append(part).append(':'); //$NON-NLS-1$
		for (Object object : members) {
			OraclePackageObject member = (OraclePackageObject) object;
			text.append(' ').append(member.isFunction() ? "FUNCTION " : "PROCEDURE ").append(member.getName()) //$NON-NLS-1$ //$NON-NLS-2$
					.append(" #").append(member.getOrder()); //$NON-NLS-1$
		}
		System.out.println(text);
	}

	/** The type as Oracle writes it: a predefined type with its sizes, an object type, or the raw name. */
	private static String typeName(TypedElement element, DatabaseDefinition definition) {
		// The interval check is made before the general predefined-type branch below, so interval
		// types get this hand-built form. Leading precision 3 and trailing precision 2 print as
		// "INTERVAL DAY(3) TO SECOND(2)". A trailing precision of 0 or less drops the second
		// bracket, e.g. "INTERVAL YEAR(2) TO MONTH".
		if (element.getContainedType() instanceof IntervalDataType) {
			IntervalDataType interval = (IntervalDataType) element.getContainedType();
			return "INTERVAL " + interval.getLeadingQualifier() + "(" + interval.getLeadingFieldPrecision() + ") TO " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ interval.getTrailingQualifier() + (interval.getTrailingFieldPrecision() > 0 ? "(" + interval.getTrailingFieldPrecision() + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Other predefined types are formatted by the database definition looked up in print.
		if (element.getContainedType() instanceof PredefinedDataType)
			return definition.getPredefinedDataTypeFormattedName((PredefinedDataType) element.getContainedType());
		// An element that refers to a user-defined type is labelled with that type's name.
		if (element.getReferencedType() != null)
			return element.getReferencedType().getName() + " (object type)"; //$NON-NLS-1$
		// A column with a generate expression prints that expression's SQL, marked raw.
		if (element instanceof Column && ((Column) element).getGenerateExpression() != null)
			return ((ValueExpressionDefault) ((Column) element).getGenerateExpression()).getSQL() + " (raw)"; //$NON-NLS-1$
		// String.valueOf keeps this last fallback from throwing; an element with no data type
		// prints as "null".
		return String.valueOf(element.getDataType());
	}
}
