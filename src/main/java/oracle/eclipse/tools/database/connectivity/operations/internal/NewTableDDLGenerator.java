/*
 * Builds the text of an SQL script that creates a new table from an ICreateNewTableOperation
 * model. generateNewTableDDL is the only public method. It writes one CREATE TABLE statement
 * holding the columns and any primary key. It then appends separate ALTER TABLE statements for
 * unique, foreign key and check constraints, followed by CREATE INDEX statements, always in that
 * fixed order. Each private generator fills a new buffer and returns it as a string, so calls
 * share no state, and every table reference is schema-qualified through generateQualifiedName.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraintColumnPair;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IndexType;
import oracle.eclipse.tools.database.connectivity.operations.OnDeleteType;

import org.eclipse.sapphire.modeling.ModelElementList;

/**
 * Every member is static and the class holds no instance state.
 */
public class NewTableDDLGenerator {

	/**
	 * Keywords that open a clause carry their own trailing space, while CONSTRAINT, PRIMARY_KEY,
	 * UNIQUE, FOREIGN_KEY, DEFAULT and NOT_NULL do not, so the code appends SPACE around those
	 * itself.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE ";
	public static final String ALTER_TABLE = "ALTER TABLE ";
	/**
	 * Taken from the running JVM, so the script's line endings follow the platform: CRLF on
	 * Windows and LF on Unix-like systems.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
	public static final String LEFT_PAREN = "(";
	public static final String RIGHT_PAREN = ")";
	public static final String SPACE = " ";
	public static final String COMMA = ",";
	public static final String SEMI_COLON = ";";
	public static final String STAR = "*";
	public static final String DEFAULT = "DEFAULT";
	public static final String NOT_NULL = "NOT NULL";
	public static final String INDENT = "  ";
	public static final String CONSTRAINT = "CONSTRAINT";
	public static final String ADD_CONSTRAINT = "ADD CONSTRAINT ";
	public static final String PRIMARY_KEY = "PRIMARY KEY";
	public static final String UNIQUE = "UNIQUE";
	public static final String FOREIGN_KEY = "FOREIGN KEY";
	public static final String REFERENCES = "REFERENCES ";
	public static final String CHECK = "CHECK ";
	public static final String CREATE = "CREATE ";
	public static final String INDEX = "INDEX ";
	public static final String ON = "ON ";
	public static final String ON_DELETE = "ON DELETE ";
	/**
	 * Prefixes of the time and interval type families; the 9-character length of TIMESTAMP is also
	 * the substring offset in generateTimeOrIntervalType.
	 */
	private static final String TIMESTAMP_TYPE = "TIMESTAMP";
	private static final String INTERVAL_DAY_TYPE = "INTERVAL DAY";
	private static final String TO_SECOND = "TO SECOND";
	private static final String INTERVAL_YEAR_TYPE = "INTERVAL YEAR";
	private static final String TO_MONTH = "TO MONTH";

	/**
	 * Returns the whole script as one string, with each statement ending in a semicolon on its own
	 * line followed by a blank line.
	 */
	public static String generateNewTableDDL(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		// Generate Create Table statement

		temp.append(CREATE_TABLE);
		temp.append(
				generateQualifiedName(operation.getSchema().getContent(), operation.getName().getContent()));
		temp.append(NEWLINE);
		temp.append(LEFT_PAREN);
		temp.append(NEWLINE);

		// Generate the columns

		ModelElementList<IColumnDescriptor> colDescriptors = operation.getColumns();
		// A comma follows every column except the last, because a primary key clause brings its
		// own leading comma.
		for (int i = 0; i < colDescriptors.size(); i++) {
			IColumnDescriptor colDescriptor = colDescriptors.get(i);

			// Add a comma if there are more columns to add

			temp.append(INDENT);
			temp.append(generateColumn(colDescriptor));
			if (i < colDescriptors.size() - 1) {
				temp.append(COMMA);
			}
			temp.append(NEWLINE);
		}

		// Add any Primary Keys

		if (shouldGeneratePrimaryKey(operation)) {
			// The last column already ended with NEWLINE, so the comma starts the next line, e.g.
			// ",CONSTRAINT PK_EMP PRIMARY KEY".
			temp.append(COMMA);
			temp.append(generatePrimaryKey(operation));
		}

		temp.append(RIGHT_PAREN);
		temp.append(NEWLINE);
		temp.append(SEMI_COLON);
		temp.append(NEWLINE);
		temp.append(NEWLINE);

		// Generate any Unique Keys

		if (shouldGenerateUniqueConstraints(operation)) {
			temp.append(generateUniqueConstraints(operation));
		}

		// Generate any Foreign Keys

		if (shouldGenerateForeignKeys(operation)) {
			temp.append(generateForeignKeys(operation));
		}

		// Generate any Check constraints

		if (shouldGenerateCheckConstraints(operation)) {
			temp.append(generateCheckConstraints(operation));
		}

		// Generate any indexes

		if (shouldGenerateIndexes(operation)) {
			temp.append(generateIndexes(operation));
		}

		return temp.toString();
	}

	/**
	 * Appends "(precision)" or "(precision,scale)" followed by a space; precision 10 with scale 2
	 * gives "(10,2) ", and precision 10 with empty scale gives "(10) ". The only caller checks
	 * first that the precision text is non-empty.
	 */
	private static void generateColumnPrecision(IColumnDescriptor colDescriptor, StringBuffer temp) {
		temp.append(LEFT_PAREN);
		temp.append(colDescriptor.getPrecision().getText());

		// Assume that if there is a Scale we want to be able to generate it

		if (colDescriptor.isPropertyEnabled(IColumnDescriptor.PROP_SCALE)
				&& !StringUtil.isEmpty(colDescriptor.getScale().getText())) {
			temp.append(COMMA);
			temp.append(colDescriptor.getScale().getText());
		}
		temp.append(RIGHT_PAREN);
		temp.append(SPACE);
	}

	/**
	 * Writes only the type part of a TIMESTAMP, INTERVAL DAY or INTERVAL YEAR column, rebuilding
	 * it from the column's precision fields; any other type appends nothing, but generateColumn
	 * calls this only after matching one of the three prefixes.
	 */
	private static void generateTimeOrIntervalType(IColumnDescriptor col, StringBuffer temp) {
		String type = col.getType().getContent().toUpperCase();
		String precisionStr = col.getPrecision().getText();

		if (type.startsWith(TIMESTAMP_TYPE)) {
			if (precisionStr != null) {
				// Offset 9 is the length of "TIMESTAMP", so postfix is whatever follows it;
				// "TIMESTAMP WITH TIME ZONE" with precision 6 becomes "TIMESTAMP(6) WITH TIME
				// ZONE".
				String postfix = type.substring(9);
				temp.append(TIMESTAMP_TYPE);
				temp.append(LEFT_PAREN);
				temp.append(precisionStr);
				temp.append(RIGHT_PAREN);
				temp.append(postfix.toUpperCase());
			} else {
				// With no precision the uppercased stored type is written unchanged.
				temp.append(type);
			}
		} else if (type.startsWith(INTERVAL_DAY_TYPE)) {
			// Day precision 2 and fractional precision 6 give "INTERVAL DAY(2) TO SECOND(6)"; each
			// null precision drops its parentheses, down to "INTERVAL DAY TO SECOND".
			String dayPrecisionStr = col.getIntervalDayPrecision().getText();
			String dayFractionalPrecisionStr = col.getIntervalDayFractionalPrecision().getText();

			temp.append(INTERVAL_DAY_TYPE);
			if (dayPrecisionStr != null) {
				temp.append(LEFT_PAREN);
				temp.append(dayPrecisionStr);
				temp.append(RIGHT_PAREN);
			}
			temp.append(SPACE);
			temp.append(TO_SECOND);
			if (dayFractionalPrecisionStr != null) {
				temp.append(LEFT_PAREN);
				temp.append(dayFractionalPrecisionStr);
				temp.append(RIGHT_PAREN);
			}
		} else if (type.startsWith(INTERVAL_YEAR_TYPE)) {
			String yearPrecisionStr = col.getIntervalYearPrecision().getText();

			// Any text stored after INTERVAL YEAR is replaced, so year precision 4 gives "INTERVAL
			// YEAR(4) TO MONTH".
			temp.append(INTERVAL_YEAR_TYPE);
			if (yearPrecisionStr != null) {
				temp.append(LEFT_PAREN);
				temp.append(yearPrecisionStr);
				temp.append(RIGHT_PAREN);
			}
			temp.append(SPACE);
			temp.append(TO_MONTH);
		}
	}

	/**
	 * Returns one column definition with no indent or trailing comma, which the caller adds; e.g.
	 * "SAL NUMBER(10,2) DEFAULT 0 NOT NULL".
	 */
	private static String generateColumn(IColumnDescriptor colDescriptor) {
		StringBuffer temp = new StringBuffer();
		temp.append(colDescriptor.getName().getContent());
		temp.append(SPACE);

		String colType = colDescriptor.getType().getContent().toUpperCase();

		// The three time and interval families are matched by prefix here and in
		// generateTimeOrIntervalType, so a full name such as INTERVAL DAY TO SECOND is written as
		// its family with the column's precisions.
		if (colType.startsWith(TIMESTAMP_TYPE) || colType.startsWith(INTERVAL_DAY_TYPE)
				|| colType.startsWith(INTERVAL_YEAR_TYPE)) {
			generateTimeOrIntervalType(colDescriptor, temp);
			temp.append(SPACE);
		} else {
			// The type is written in its stored case here, while the time and interval branch
			// writes it uppercased.
			temp.append(colDescriptor.getType().getContent());

			// Assume that if there is a size we want to be able to generate it

			if (colDescriptor.isPropertyEnabled(IColumnDescriptor.PROP_SIZE)
					&& !StringUtil.isEmpty(colDescriptor.getSize().getText())) {
				temp.append(LEFT_PAREN);
				temp.append(colDescriptor.getSize().getText());
				temp.append(RIGHT_PAREN);
				temp.append(SPACE);

				// Assume that if there is a precision we want to be able to generate it
			} else if (colDescriptor.isPropertyEnabled(IColumnDescriptor.PROP_PRECISION)
					&& !StringUtil.isEmpty(colDescriptor.getPrecision().getText())) {
				generateColumnPrecision(colDescriptor, temp);
			} else if (colDescriptor.isPropertyEnabled(IColumnDescriptor.PROP_SCALE)
					&& !StringUtil.isEmpty(colDescriptor.getScale().getText())) {
				// A scale without a precision writes a star in the precision slot, so scale 2 on
				// NUMBER gives "NUMBER(*,2) ".
				temp.append(LEFT_PAREN);
				temp.append(STAR);
				temp.append(COMMA);
				temp.append(colDescriptor.getScale().getText());
				temp.append(RIGHT_PAREN);
				temp.append(SPACE);
			} else {
				// Keeps the trailing space the other branches leave, so a following DEFAULT is
				// still separated from the type.
				temp.append(SPACE);
			}

		}

		// Assume that if there is a default value we want to be able to generate it

		if (colDescriptor.isPropertyEnabled(IColumnDescriptor.PROP_DEFAULT_VALUE)
				&& !StringUtil.isEmpty(colDescriptor.getDefaultValue().getText())) {
			temp.append(DEFAULT);
			temp.append(SPACE);
			temp.append(colDescriptor.getDefaultValue().getContent());
		}

		// The null check comes first because comparing a null Boolean with true would unbox it and
		// throw NullPointerException; a null flag writes no NOT NULL. Without a default the type's
		// trailing space leaves two spaces, as in "ID NUMBER(10)  NOT NULL".
		if (colDescriptor.getNotnull().getContent() != null && colDescriptor.getNotnull().getContent() == true) {
			temp.append(SPACE);
			temp.append(NOT_NULL);
		}

		return temp.toString();

	}

	/**
	 * Tests only that a primary key object exists, not that it has columns.
	 */
	private static boolean shouldGeneratePrimaryKey(ICreateNewTableOperation operation) {
		if (operation.getPrimaryKey() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Produces "CONSTRAINT PK_EMP PRIMARY KEY", then " (", the indented columns one per line, and
	 * " )", each on its own line.
	 */
	private static String generatePrimaryKey(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		temp.append(CONSTRAINT);
		temp.append(SPACE);
		temp.append(operation.getPrimaryKey().getName().getContent());
		temp.append(SPACE);
		temp.append(PRIMARY_KEY);
		temp.append(NEWLINE);
		temp.append(SPACE);
		temp.append(LEFT_PAREN);
		temp.append(NEWLINE);
		ModelElementList<IConstraintColumn> constraintCols = operation.getPrimaryKey().getConstraintColumns();
		// isFirst puts a comma and newline before every column but the first, the same result the
		// index checks give in the other loops.
		boolean isFirst = true;
		for (int i = 0; i < constraintCols.size(); i++) {
			IConstraintColumn constraintCol = constraintCols.get(i);
			if (isFirst == false) {
				temp.append(COMMA);
				temp.append(NEWLINE);
			}
			temp.append(INDENT);
			temp.append(constraintCol.getColumnName().getContent());
			if (isFirst == true) {
				isFirst = false;
			}
		}
		// An empty column list still writes the parentheses, with a blank line between them.
		temp.append(NEWLINE);
		temp.append(SPACE + RIGHT_PAREN);
		temp.append(NEWLINE);

		return temp.toString();

	}

	/**
	 * An empty list only skips the call; generateUniqueConstraints would return an empty string
	 * anyway.
	 */
	private static boolean shouldGenerateUniqueConstraints(ICreateNewTableOperation operation) {
		if (operation.getUniqueConstraints().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	private static String generateUniqueConstraints(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		ModelElementList<IUniqueConstraint> uniqueConstraints = operation.getUniqueConstraints();
		for (IUniqueConstraint uniqueConstraint : uniqueConstraints) {
			temp.append(generateUniqueConstraint(operation, uniqueConstraint));
		}
		return temp.toString();
	}

	/**
	 * Produces "ALTER TABLE HR.EMP " then "ADD CONSTRAINT UK_EMP UNIQUE", the parenthesised
	 * columns one per indented line, and the semicolon on its own line.
	 */
	private static String generateUniqueConstraint(ICreateNewTableOperation operation, IUniqueConstraint uniqueConstraint) {
		StringBuffer temp = new StringBuffer();
		temp.append(ALTER_TABLE);
		temp.append(generateQualifiedName(operation.getSchema().getContent(), operation.getName().getContent()));
		temp.append(SPACE);
		temp.append(NEWLINE);
		temp.append(ADD_CONSTRAINT);
		temp.append(uniqueConstraint.getName().getContent());
		temp.append(SPACE);
		temp.append(UNIQUE);
		temp.append(NEWLINE);
		temp.append(LEFT_PAREN);
		temp.append(NEWLINE);
		ModelElementList<IConstraintColumn> cols = uniqueConstraint.getConstraintColumns();
		for (int i = 0; i < cols.size(); i++) {
			IConstraintColumn col = cols.get(i);
			temp.append(INDENT);
			temp.append(col.getColumnName().getContent());
			if (i < cols.size() - 1) {
				temp.append(COMMA);
			}
			temp.append(NEWLINE);
		}
		temp.append(RIGHT_PAREN);
		temp.append(NEWLINE);
		temp.append(SEMI_COLON);
		temp.append(NEWLINE);
		temp.append(NEWLINE);

		return temp.toString();
	}

	/**
	 * Foreign keys are emitted after the unique constraints, one ALTER TABLE statement per key in
	 * list order.
	 */
	private static boolean shouldGenerateForeignKeys(ICreateNewTableOperation operation) {
		if (operation.getForeignKeys().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	private static String generateForeignKeys(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		ModelElementList<IFKConstraint> fks = operation.getForeignKeys();
		for (IFKConstraint fk : fks) {
			temp.append(generateForeignKey(operation, fk));
		}
		return temp.toString();
	}

	/**
	 * Builds one foreign key statement whose referenced table is qualified with the key's own
	 * referenced schema, not the new table's schema.
	 */
	private static String generateForeignKey(ICreateNewTableOperation operation, IFKConstraint fk) {
		StringBuffer temp = new StringBuffer();
		temp.append(ALTER_TABLE);
		temp.append(generateQualifiedName(operation.getSchema().getContent(), operation.getName().getContent()));
		temp.append(SPACE);
		temp.append(NEWLINE);
		temp.append(ADD_CONSTRAINT);
		temp.append(fk.getName().getContent());
		temp.append(SPACE);
		temp.append(FOREIGN_KEY);
		temp.append(NEWLINE);
		temp.append(LEFT_PAREN);
		temp.append(NEWLINE);
		// The same association list is walked twice, so local and referenced columns come out in
		// matching order and pair by position; a pair DEPT_ID to ID puts DEPT_ID in the first list
		// and ID in the second.
		ModelElementList<IFKConstraintColumnPair> associations = fk.getAssociations();
		for (int i = 0; i < associations.size(); i++) {
			IFKConstraintColumnPair colPair = associations.get(i);
			temp.append(INDENT);
			temp.append(colPair.getLocalColumn().getContent());
			if (i < associations.size() - 1) {
				temp.append(COMMA);
			}
			temp.append(NEWLINE);
		}
		temp.append(RIGHT_PAREN);
		temp.append(NEWLINE);
		temp.append(REFERENCES);
		temp.append(
				generateQualifiedName(fk.getReferencedSchema().getContent(), fk.getReferencedTable().getContent()));
		temp.append(NEWLINE);
		temp.append(LEFT_PAREN);
		temp.append(NEWLINE);
		for (int i = 0; i < associations.size(); i++) {
			IFKConstraintColumnPair colPair = associations.get(i);
			temp.append(INDENT);
			temp.append(colPair.getReferencedColumn().getContent());
			if (i < associations.size() - 1) {
				temp.append(COMMA);
			}
			temp.append(NEWLINE);
		}
		temp.append(RIGHT_PAREN);
		temp.append(NEWLINE);
		// RESTRICT writes no ON DELETE clause. Any other value appends the string that
		// StringBuffer.append(Object) takes from the on-delete property, with the semicolon
		// straight after it on the same line.
		if (fk.getOnDeleteType().getContent() != OnDeleteType.RESTRICT) {
			temp.append(ON_DELETE);
			temp.append(fk.getOnDeleteType());
		}
		temp.append(SEMI_COLON);
		temp.append(NEWLINE);
		temp.append(NEWLINE);

		return temp.toString();
	}

	/**
	 * Check constraints follow the foreign keys.
	 */
	private static boolean shouldGenerateCheckConstraints(ICreateNewTableOperation operation) {
		if (operation.getCheckConstraints().size() > 0) {
			return true;
		} else {
			return false;
		}

	}

	private static String generateCheckConstraints(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		ModelElementList<ICheckConstraint> checks = operation.getCheckConstraints();
		for (ICheckConstraint check : checks) {
			temp.append(generateCheckConstraint(operation, check));
		}
		return temp.toString();
	}

	/**
	 * The condition is copied verbatim inside parentheses on one line, e.g. "(SAL > 0)".
	 */
	private static String generateCheckConstraint(ICreateNewTableOperation operation, ICheckConstraint check) {
		StringBuffer temp = new StringBuffer();
		temp.append(ALTER_TABLE);
		temp.append(generateQualifiedName(operation.getSchema().getContent(), operation.getName().getContent()));
		temp.append(SPACE);
		temp.append(NEWLINE);
		temp.append(ADD_CONSTRAINT);
		temp.append(check.getName().getContent());
		temp.append(SPACE);
		temp.append(CHECK);
		temp.append(NEWLINE);
		temp.append(LEFT_PAREN);
		temp.append(check.getCondition().getContent());
		temp.append(RIGHT_PAREN);
		temp.append(NEWLINE);
		temp.append(SEMI_COLON);
		temp.append(NEWLINE);
		temp.append(NEWLINE);

		return temp.toString();
	}

	/**
	 * Indexes come last in the script.
	 */
	private static boolean shouldGenerateIndexes(ICreateNewTableOperation operation) {
		if (operation.getIndices().size() > 0) {
			return true;
		} else {
			return false;
		}

	}

	private static String generateIndexes(ICreateNewTableOperation operation) {
		StringBuffer temp = new StringBuffer();
		ModelElementList<IIndex> indexes = operation.getIndices();
		for (IIndex index : indexes) {
			temp.append(generateIndex(operation, index));
		}
		return temp.toString();
	}

	/**
	 * Writes the index on a single line with no spaces in the column list, e.g. "CREATE INDEX
	 * IDX_EMP ON HR.EMP(LAST,FIRST);".
	 */
	private static String generateIndex(ICreateNewTableOperation operation, IIndex index) {
		StringBuffer temp = new StringBuffer();
		temp.append(CREATE);

		IndexType indexType = index.getType().getContent();
		// NONUNIQUE writes a plain CREATE INDEX; any other type puts its toString text and a space
		// before INDEX.
		if (indexType != IndexType.NONUNIQUE) {
			temp.append(indexType.toString());
			temp.append(SPACE);
		}

		temp.append(INDEX);
		temp.append(index.getName().getContent());
		temp.append(SPACE);
		temp.append(ON);
		temp.append(generateQualifiedName(operation.getSchema().getContent(), operation.getName().getContent()));
		temp.append(LEFT_PAREN);
		ModelElementList<IConstraintColumn> cols = index.getIndexColumns();

		for (int i = 0; i < cols.size(); i++) {
			IConstraintColumn col = cols.get(i);
			temp.append(col.getColumnName().getContent());
			if (i < cols.size() - 1) {
				temp.append(COMMA);
			}
		}
		temp.append(RIGHT_PAREN);
		temp.append(SEMI_COLON);
		temp.append(NEWLINE);
		temp.append(NEWLINE);

		return temp.toString();
	}

	/**
	 * Joins the two parts with a dot without quoting or changing case, so schema HR and table EMP
	 * give "HR.EMP".
	 */
	private static String generateQualifiedName(String schema, String table) {
		return new StringBuilder(String.valueOf(schema)).append('.').append(table).toString();
	}

}
