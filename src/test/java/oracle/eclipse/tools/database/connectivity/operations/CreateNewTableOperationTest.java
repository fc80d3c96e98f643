/*
 * Drives the create-new-table operation the way the table wizard does. op() makes a fresh
 * operation for schema HR on a profile connected once for the class, and columns, keys,
 * constraints and indices are added through NewTableRun.column and the operation's element lists.
 * Rules are checked through validate() on the property or element concerned. problems() flattens a
 * possibly nested status into its non-OK messages, and problem() joins them or returns null, so
 * assertNull(problem(...)) means valid. Some tests run the DDL against the database and check the
 * result through the catalog and all_objects, while others compare the exportDdl text.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import static oracle.eclipse.tools.example.NewTableRun.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;
import oracle.eclipse.tools.example.NewTableRun;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10: the create-new-table operation driven as the table wizard drives it, and its rules. */
public class CreateNewTableOperationTest {

	/**
	 * exportDdl ends lines with this separator, so expected texts written with \n are converted
	 * with it before comparing.
	 */
	private static final String NL = System.getProperty("line.separator");
	/**
	 * Shared by every test; tables created by execute stay in the database, so each test uses its
	 * own table name.
	 */
	private static IConnectionProfile profile;

	@BeforeAll
	static void connect() throws Exception {
		Host.start();
		profile = Example.createProfile("j10-HR", Example.loadSample("j10"), "HR", "hr", null);
		Example.connect(profile);
	}

	private static ICreateNewTableOperation op(String table) {
		// Every operation targets schema HR; a null table name leaves the operation unnamed, which
		// defaultNamesFollowTheTable relies on.
		return NewTableRun.newOperation(profile, "HR", table);
	}

	/**
	 * Descends into multi-status children and collects messages only from non-OK leaves; a
	 * multi-status's own message is never added. Example: a multi-status holding an OK child and
	 * an error child "x" gives ["x"].
	 */
	private static List<String> problems(IStatus status) {
		List<String> out = new ArrayList<String>();
		if (status.isMultiStatus()) {
			for (IStatus child : status.getChildren()) {
				out.addAll(problems(child));
			}
		} else if (!status.isOK()) {
			out.add(status.getMessage());
		}
		return out;
	}

	private static String problem(IStatus status) {
		List<String> all = problems(status);
		// Joining with " | " lets one contains check match any single problem among several.
		return all.isEmpty() ? null : String.join(" | ", all);
	}

	private static boolean exists(ICreateNewTableOperation op, String name, String type) throws SQLException {
		// Uses the connection of the operation's resolved database, so the check sees what execute
		// created. Owner, name and type are bound as upper-case text, the form in which Oracle
		// stores unquoted names, and one returned row means the object exists.
		Connection c = ((OracleDatabase) op.resolveDatabase()).getConnection();
		try (PreparedStatement s = c.prepareStatement(
				"select 1 from all_objects where owner = ? and object_name = ? and object_type = ?")) {
			s.setString(1, "HR");
			s.setString(2, name);
			s.setString(3, type);
			try (ResultSet rs = s.executeQuery()) {
				return rs.next();
			}
		}
	}

	@Test
	void createsTableThroughHostAndRefusesItTwice() throws Exception {
		ICreateNewTableOperation op = op("J10_TASKS");
		// The column helper's arguments are name, type, size, precision and scale, as the DDL test
		// shows: B with precision 8 and scale 2 is written NUMBER(8,2).
		column(op, "TASK_ID", "NUMBER", null, 6, null);
		column(op, "TITLE", "VARCHAR2", 40, null, null).setNotnull(true);
		column(op, "DEPARTMENT_ID", "NUMBER", null, 4, null);
		// getPrimaryKey(true) is called where the key is first needed; later calls without the
		// flag reach the same key.
		op.getPrimaryKey(true).getConstraintColumns().addNewElement().setColumnName("TASK_ID");
		// The index is left unnamed, so it takes the default name IDX_J10_TASKS_1 checked after
		// execution.
		op.getIndices().addNewElement().getIndexColumns().addNewElement().setColumnName("TITLE");
		assertNull(problem(op.validate()));

		IStatus status = op.execute(null);
		assertTrue(status.isOK(), status.getMessage());
		((ICatalogObject) op.resolveSchemaObject("HR")).refresh();
		// The schema is refreshed just above so the catalog lists the new table before it is
		// resolved.
		BaseTable table = (BaseTable) op.resolveTableObject("HR", "J10_TASKS");
		assertNotNull(table);
		assertEquals("TASK_ID", ((Column) table.getColumns().get(0)).getName());
		assertEquals(3, table.getColumns().size());
		assertTrue(exists(op, "IDX_J10_TASKS_1", "INDEX"));

		// Running the same operation again fails because both the table and its index now exist;
		// the joined problems name both.
		String again = problem(op.execute(null));
		assertTrue(again.contains("J10_TASKS") && again.contains("IDX_J10_TASKS_1"), again);
	}

	@Test
	void nameRules() {
		ICreateNewTableOperation op = op("J10_NAMES");
		// The name is 30 characters and passes. Adding one character makes 31, which is rejected
		// as longer than 30.
		IColumnDescriptor c = column(op, "A23456789012345678901234567890", "DATE", null, null, null);
		assertNull(problem(c.getName().validate()));
		c.setName("A234567890123456789012345678901");
		assertTrue(problem(c.getName().validate()).contains("longer than 30"));
		c.setName("1ST");
		assertTrue(problem(c.getName().validate()).contains("start with a letter"));
		c.setName("COST$");
		assertTrue(problem(c.getName().validate()).contains("only letters, digits and underscores"));
		// Reserved words are found ignoring case, and the message quotes the name as typed; the
		// mixed-case "Col_1" is accepted.
		c.setName("date");
		assertTrue(problem(c.getName().validate()).contains("\"date\" is an Oracle reserved word"));
		c.setName("Col_1");
		assertNull(problem(c.getName().validate()));
		// A primary key named "j10_names" clashes with the table name J10_NAMES ignoring case, and
		// the clash is reported on the table name. Setting the key's name back to null removes it.
		op.getPrimaryKey(true).setName("j10_names");
		assertTrue(problem(op.getName().validate()).contains("already used"));
		op.getPrimaryKey().setName(null);
		assertNull(problem(op.getName().validate()));
	}

	@Test
	void sizeAndPrecisionRules() {
		ICreateNewTableOperation op = op("J10_SIZES");
		IColumnDescriptor c = column(op, "C", "VARCHAR2", null, null, null);
		// A VARCHAR2 column needs a size, and 4000 is the largest accepted. The type "char" is
		// recognised in lower case with its own limit of 2000.
		assertTrue(problem(c.getSize().validate()).contains("VARCHAR2 must have a size"));
		c.setSize(4000);
		assertNull(problem(c.getSize().validate()));
		c.setSize(4001);
		assertTrue(problem(c.getSize().validate()).contains("VARCHAR2 column cannot be more than 4000"));
		c.setType("char");
		c.setSize(2001);
		assertTrue(problem(c.getSize().validate()).contains("CHAR column cannot be more than 2000"));

		c.setType("NUMBER");
		// NUMBER precision must be 1 to 38, so both 0 and 39 fail. For TIMESTAMP, 0 is valid and
		// the range is 0 to 9, which also holds for the INTERVAL DAY fractional precision.
		for (int p : new int[] { 0, 39 }) {
			c.setPrecision(p);
			assertTrue(problem(c.getPrecision().validate()).contains("NUMBER column must be between 1 and 38"));
		}
		c.setPrecision(38);
		assertNull(problem(c.getPrecision().validate()));
		c.setType("TIMESTAMP");
		c.setPrecision(0);
		assertNull(problem(c.getPrecision().validate()));
		c.setPrecision(10);
		assertTrue(problem(c.getPrecision().validate()).contains("between 0 and 9"));
		c.setType("INTERVAL DAY");
		c.setIntervalDayFractionalPrecision(10);
		assertTrue(problem(c.getIntervalDayFractionalPrecision().validate()).contains("between 0 and 9"));
	}

	@Test
	void keyAndIndexColumnRules() {
		ICreateNewTableOperation op = op("J10_KEYS");
		// The column left unnamed is kept until it is removed below, to show that the
		// operation-wide validate reports the missing name while the key validates on its own.
		IColumnDescriptor unnamed = op.getColumns().addNewElement();
		column(op, "A", "NUMBER", null, 4, null);
		column(op, "B", "VARCHAR2", 10, null, null);
		column(op, "DOC", "CLOB", null, null, null);
		column(op, "TZ", "TIMESTAMP WITH TIME ZONE", null, null, null);
		IPKConstraint pk = op.getPrimaryKey(true);
		// An empty key needs at least one column, and CLOB or TIMESTAMP WITH TIME ZONE columns are
		// refused as key columns.
		assertTrue(problem(pk.getConstraintColumns().validate()).contains("at least one column"));
		pk.getConstraintColumns().addNewElement().setColumnName("DOC");
		assertTrue(problem(pk.getConstraintColumns().validate()).contains("DOC of type CLOB cannot"));
		pk.getConstraintColumns().get(0).setColumnName("TZ");
		assertTrue(problem(pk.getConstraintColumns().validate()).contains("TZ of type TIMESTAMP WITH TIME ZONE"));
		pk.getConstraintColumns().get(0).setColumnName("A");
		pk.getConstraintColumns().addNewElement().setColumnName("B");
		assertNull(problem(pk.validate()));
		assertTrue(problems(op.validate()).contains("Column name must be specified."));
		unnamed.remove();

		IUniqueConstraint uk1 = op.getUniqueConstraints().addNewElement();
		// The lower-case "b","a" match columns B and A, and the comparison ignores both case and
		// order, so this unique constraint repeats the primary key on (A,B).
		uk1.getConstraintColumns().addNewElement().setColumnName("b");
		uk1.getConstraintColumns().addNewElement().setColumnName("a");
		assertTrue(problem(uk1.getConstraintColumns().validate()).contains("same columns as primary key PK_J10_KEYS"));
		// Removing the second entry leaves uk1 on B alone, so a second unique constraint on B
		// repeats uk1, reported under its default name UK_J10_KEYS_1.
		uk1.getConstraintColumns().get(1).remove();
		IUniqueConstraint uk2 = op.getUniqueConstraints().addNewElement();
		uk2.getConstraintColumns().addNewElement().setColumnName("B");
		assertTrue(problem(uk2.getConstraintColumns().validate()).contains("same columns as unique constraint UK_J10_KEYS_1"));
		// Once the constraint is named with the reserved word TABLE, its column list reports
		// nothing; the check constraint named CHECK below behaves the same way.
		uk2.setName("TABLE");
		assertNull(problem(uk2.getConstraintColumns().validate()));

		IIndex index = op.getIndices().addNewElement();
		assertTrue(problem(index.getIndexColumns().validate()).contains("at least one column"));
		// An index on (B,A) is accepted beside the primary key on (A,B), because indexes compare
		// column order. Reordering it to (A,B) makes it repeat the key.
		index.getIndexColumns().addNewElement().setColumnName("B");
		index.getIndexColumns().addNewElement().setColumnName("A");
		assertNull(problem(index.getIndexColumns().validate()));
		index.getIndexColumns().get(0).setColumnName("A");
		index.getIndexColumns().get(1).setColumnName("B");
		assertTrue(problem(index.getIndexColumns().validate()).contains("as the primary key"));
		// With the key removed, a second index on (A,B) repeats the first index, IDX_J10_KEYS_1.
		pk.remove();
		IIndex other = op.getIndices().addNewElement();
		other.getIndexColumns().addNewElement().setColumnName("A");
		other.getIndexColumns().addNewElement().setColumnName("B");
		assertTrue(problem(other.getIndexColumns().validate()).contains("as index IDX_J10_KEYS_1"));
		other.getIndexColumns().get(0).setColumnName("DOC");
		assertTrue(problem(other.getIndexColumns().validate()).contains("DOC of type CLOB cannot be indexed"));
		// uk1 is moved to column A, so an index on A alone repeats that unique constraint.
		uk1.getConstraintColumns().get(0).setColumnName("A");
		other.getIndexColumns().get(1).remove();
		other.getIndexColumns().get(0).setColumnName("A");
		assertTrue(problem(other.getIndexColumns().validate()).contains("as unique constraint UK_J10_KEYS_1"));
		// An unknown column name is reported by the index's own validate, quoted as typed.
		other.getIndexColumns().get(0).setColumnName("NOPE");
		assertTrue(problem(other.validate()).contains("\"NOPE\" is not a valid column"));
	}

	@Test
	void foreignKeyPairsAndReferencedKey() {
		ICreateNewTableOperation op = op("J10_FK");
		// NOTE has no type. The foreign key checks below show the local column of the proposed
		// pair is ID, the first column listed after NOTE.
		column(op, "NOTE", null, null, null, null);
		column(op, "ID", "NUMBER", null, 6, null);
		column(op, "NAME", "VARCHAR2", 30, null, null);
		column(op, "DEPT", "NUMBER", null, 4, null);
		IFKConstraint fk = op.getForeignKeys().addNewElement();
		// The referenced schema defaults to the operation's schema. The table choices include
		// DEPARTMENTS but not the view EMP_DETAILS_VIEW.
		assertEquals("HR", fk.getReferencedSchema().getText());
		assertTrue(fk.getReferencedTable().getPossibleValues().contains("DEPARTMENTS"));
		assertFalse(fk.getReferencedTable().getPossibleValues().contains("EMP_DETAILS_VIEW"));
		// Choosing a table picks its primary key DEPT_ID_PK and fills one column pair for that
		// key's one column.
		fk.setReferencedTable("DEPARTMENTS");
		assertEquals("DEPT_ID_PK", fk.getReferencedConstraint().getText());
		assertTrue(fk.getReferencedConstraint().getPossibleValues().contains("DEPT_ID_PK"));
		assertEquals(1, fk.getAssociations().size());
		IFKConstraintColumnPair pair = fk.getAssociations().get(0);
		assertEquals("DEPARTMENT_ID", pair.getReferencedColumn().getText());
		assertEquals("ID", pair.getLocalColumn().getText());

		// An unknown referenced constraint empties the pairs and fails validation naming it, and
		// choosing DEPT_ID_PK again refills one pair.
		fk.setReferencedConstraint("NO_SUCH_KEY");
		assertEquals(0, fk.getAssociations().size());
		assertTrue(problem(fk.getReferencedConstraint().validate()).contains("NO_SUCH_KEY"));
		fk.setReferencedConstraint("DEPT_ID_PK");
		assertEquals(1, fk.getAssociations().size());

		// An unknown table clears the referenced constraint and its pairs. Changing the schema
		// afterwards also clears the table that was chosen.
		fk.setReferencedTable("NOPE");
		assertTrue(problem(fk.getReferencedTable().validate()).contains("Cannot find table name \"NOPE\""));
		assertNull(fk.getReferencedConstraint().getText());
		assertEquals(0, fk.getAssociations().size());
		fk.setReferencedTable("DEPARTMENTS");
		fk.setReferencedSchema("SCOTT");
		assertNull(fk.getReferencedTable().getText());
		assertNull(fk.getReferencedConstraint().getText());
		assertEquals(0, fk.getAssociations().size());
	}

	@Test
	void checkCondition() {
		ICreateNewTableOperation op = op("J10_CK");
		ICheckConstraint ck = op.getCheckConstraints().addNewElement();
		// A condition of only spaces counts as missing, like none at all.
		assertTrue(problem(ck.getCondition().validate()).contains("must have a condition"));
		ck.setCondition("   ");
		assertTrue(problem(ck.getCondition().validate()).contains("must have a condition"));
		ck.setName("CHECK");
		assertNull(problem(ck.getCondition().validate()));
		ck.setName(null);
		ck.setCondition("A > 0");
		assertNull(problem(ck.getCondition().validate()));
	}

	@Test
	void defaultNamesFollowTheTable() {
		// With no table name, defaults leave that part empty: the second index is IDX__2, and the
		// second foreign key includes its referenced table, FK__EMPLOYEES_2.
		ICreateNewTableOperation op = op(null);
		IPKConstraint pk = op.getPrimaryKey(true);
		IUniqueConstraint uk1 = op.getUniqueConstraints().addNewElement();
		IUniqueConstraint uk2 = op.getUniqueConstraints().addNewElement();
		ICheckConstraint ck = op.getCheckConstraints().addNewElement();
		IIndex ix1 = op.getIndices().addNewElement();
		IIndex ix2 = op.getIndices().addNewElement();
		IFKConstraint fk1 = op.getForeignKeys().addNewElement();
		IFKConstraint fk2 = op.getForeignKeys().addNewElement();
		fk2.setReferencedTable("EMPLOYEES");
		assertEquals("IDX__2", ix2.getName().getText());
		assertEquals("FK__EMPLOYEES_2", fk2.getName().getText());
		// Setting "orders" upper-cases it into every default name. The trailing number is the
		// element's position in its list, and a foreign key adds its referenced table when it has
		// one: fk1 has none, giving FK_ORDERS_1.
		op.setName("orders");
		assertEquals("PK_ORDERS", pk.getName().getText());
		assertEquals("UK_ORDERS_2", uk2.getName().getText());
		assertEquals("CHK_ORDERS_1", ck.getName().getText());
		assertEquals("IDX_ORDERS_2", ix2.getName().getText());
		assertEquals("FK_ORDERS_1", fk1.getName().getText());
		assertEquals("FK_ORDERS_EMPLOYEES_2", fk2.getName().getText());

		// Renaming the table renames every default name again.
		op.setName("Items");
		assertEquals("PK_ITEMS", pk.getName().getText());
		assertEquals("UK_ITEMS_1", uk1.getName().getText());
		assertEquals("IDX_ITEMS_1", ix1.getName().getText());
		assertEquals("FK_ITEMS_EMPLOYEES_2", fk2.getName().getText());
		// Removing the first index shifts the second to position 1, so its default name becomes
		// IDX_ITEMS_1. A name set explicitly is kept as given.
		ix1.remove();
		assertEquals("IDX_ITEMS_1", ix2.getName().getText());
		uk1.setName("MY_UK");
		assertEquals("MY_UK", uk1.getName().getText());
	}

	@Test
	void enablementByType() {
		ICreateNewTableOperation op = op("J10_TYPES");
		IColumnDescriptor c = column(op, "C", "VARCHAR2", 10, null, null);
		// Each row holds a type and the properties it enables, in the order size, precision,
		// scale, default, day and year. The word day needs both interval-day precisions enabled,
		// and the user type ADDRESS_T enables none.
		String[][] cases = { { "VARCHAR2", "size default" }, { "NUMBER", "precision scale default" },
				{ "DATE", "default" }, { "TIMESTAMP", "precision default" }, { "INTERVAL DAY", "day" },
				{ "INTERVAL YEAR", "year" }, { "ADDRESS_T", "" } };
		for (String[] e : cases) {
			c.setType(e[0]);
			String on = (c.isPropertyEnabled(IColumnDescriptor.PROP_SIZE) ? " size" : "")
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_PRECISION) ? " precision" : "")
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_SCALE) ? " scale" : "")
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_DEFAULT_VALUE) ? " default" : "")
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION)
							&& c.isPropertyEnabled(IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION) ? " day" : "")
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION) ? " year" : "");
			assertEquals(e[1], on.trim(), e[0]);
		}
		// A default value is written as a DEFAULT clause. With no default, a space is still
		// written before the line end, as the ADDRESS_T line shows.
		c.setType("DATE");
		c.setDefaultValue("SYSDATE");
		assertTrue(op.exportDdl().contains("  C DATE DEFAULT SYSDATE" + NL), op.exportDdl());
		c.setType("ADDRESS_T");
		assertTrue(op.exportDdl().contains("  C ADDRESS_T " + NL), op.exportDdl());
	}

	@Test
	void possibleValues() {
		ICreateNewTableOperation op = op("J10_VALUES");
		assertTrue(op.getSchema().getPossibleValues().containsAll(List.of("HR", "SCOTT")));
		// Schema names are matched ignoring case, and an unknown schema is named in the problem.
		op.setSchema("hr");
		assertNull(problem(op.getSchema().validate()));
		op.setSchema("NOPE");
		assertTrue(problem(op.getSchema().validate()).contains("Cannot find schema name \"NOPE\""));
		op.setSchema("HR");
		IColumnDescriptor c = column(op, "C", "varchar2", 10, null, null);
		// The type choices hold the user type ADDRESS_T and the interval kinds but not bare
		// INTERVAL. A lower-case "varchar2" passes type validation, while VARCHAR3 is refused.
		assertTrue(c.getType().getPossibleValues().containsAll(List.of("ADDRESS_T", "INTERVAL DAY", "INTERVAL YEAR", "VARCHAR2")));
		assertFalse(c.getType().getPossibleValues().contains("INTERVAL"));
		assertNull(problem(c.getType().validate()));
		c.setType("VARCHAR3");
		assertTrue(problem(c.getType().validate()).contains("Invalid column type \"VARCHAR3\""));
	}

	@Test
	void ddlOfEveryBranch() {
		// Covers each DDL branch. NUMBER with only a scale becomes number(*,2), keeping the case
		// typed. "timestamp with time zone" with precision 6 becomes TIMESTAMP(6) WITH TIME ZONE.
		// INTERVAL DAY becomes INTERVAL DAY TO SECOND, or DAY(3) TO SECOND(4) with both precisions
		// set, and INTERVAL YEAR(2) TO MONTH gets its precision.
		ICreateNewTableOperation op = op("DDL_T");
		column(op, "A", "VARCHAR2", 10, null, null).setNotnull(true);
		column(op, "B", "NUMBER", null, 8, 2).setDefaultValue("1");
		column(op, "C", "number", null, null, 2);
		column(op, "D", "timestamp with time zone", null, 6, null);
		column(op, "E", "INTERVAL DAY", null, null, null);
		IColumnDescriptor f = column(op, "F", "INTERVAL DAY", null, null, null);
		f.setIntervalDayPrecision(3);
		f.setIntervalDayFractionalPrecision(4);
		column(op, "G", "INTERVAL YEAR", null, null, null).setIntervalYearPrecision(2);
		column(op, "I", "INTERVAL DAY TO SECOND", null, null, null);
		column(op, "J", "interval year to month", null, null, null);
		column(op, "H", "TIMESTAMP", null, null, null);
		op.getPrimaryKey(true).getConstraintColumns().addNewElement().setColumnName("A");
		op.getPrimaryKey().getConstraintColumns().addNewElement().setColumnName("B");
		IUniqueConstraint uk = op.getUniqueConstraints().addNewElement();
		uk.getConstraintColumns().addNewElement().setColumnName("C");
		uk.getConstraintColumns().addNewElement().setColumnName("D");
		// One foreign key per OnDeleteType value. The expected text shows three, in the order
		// none, ON DELETE CASCADE, ON DELETE SET NULL.
		for (OnDeleteType onDelete : OnDeleteType.values()) {
			IFKConstraint fk = op.getForeignKeys().addNewElement();
			fk.setReferencedSchema("SCOTT");
			fk.setReferencedTable("DEPT");
			// The pairs proposed for the referenced table are cleared so that only the explicit B
			// to DEPTNO pair is written.
			fk.getAssociations().clear();
			IFKConstraintColumnPair pair = fk.getAssociations().addNewElement();
			pair.setLocalColumn("B");
			pair.setReferencedColumn("DEPTNO");
			fk.setOnDeleteType(onDelete);
		}
		op.getCheckConstraints().addNewElement().setCondition("B > 0");
		// One index per IndexType value on (C,H), written as plain, UNIQUE and BITMAP in that
		// order.
		for (IndexType type : IndexType.values()) {
			IIndex index = op.getIndices().addNewElement();
			index.setType(type);
			index.getIndexColumns().addNewElement().setColumnName("C");
			index.getIndexColumns().addNewElement().setColumnName("H");
		}
		// %d is the foreign key's position and %s its ON DELETE clause, which is empty for the
		// first.
		String fk = "ALTER TABLE HR.DDL_T \nADD CONSTRAINT FK_DDL_T_DEPT_%d FOREIGN KEY\n(\n  B\n)\nREFERENCES SCOTT.DEPT\n(\n  DEPTNO\n)\n%s;\n\n";
		// The primary key is written inside CREATE TABLE. Unique, foreign key and check
		// constraints follow as ALTER TABLE statements, then the indexes.
		String expected = "CREATE TABLE HR.DDL_T\n(\n  A VARCHAR2(10)  NOT NULL,\n  B NUMBER(8,2) DEFAULT 1,\n  C number(*,2) ,\n"
				+ "  D TIMESTAMP(6) WITH TIME ZONE ,\n  E INTERVAL DAY TO SECOND ,\n  F INTERVAL DAY(3) TO SECOND(4) ,\n"
				+ "  G INTERVAL YEAR(2) TO MONTH ,\n  I INTERVAL DAY TO SECOND ,\n  J INTERVAL YEAR TO MONTH ,\n  H TIMESTAMP \n,CONSTRAINT PK_DDL_T PRIMARY KEY\n (\n  A,\n  B\n )\n)\n;\n\n"
				+ "ALTER TABLE HR.DDL_T \nADD CONSTRAINT UK_DDL_T_1 UNIQUE\n(\n  C,\n  D\n)\n;\n\n"
				+ String.format(fk, 1, "") + String.format(fk, 2, "ON DELETE CASCADE") + String.format(fk, 3, "ON DELETE SET NULL")
				+ "ALTER TABLE HR.DDL_T \nADD CONSTRAINT CHK_DDL_T_1 CHECK \n(B > 0)\n;\n\n"
				+ "CREATE INDEX IDX_DDL_T_1 ON HR.DDL_T(C,H);\n\nCREATE UNIQUE INDEX IDX_DDL_T_2 ON HR.DDL_T(C,H);\n\n"
				+ "CREATE BITMAP INDEX IDX_DDL_T_3 ON HR.DDL_T(C,H);\n\n";
		assertEquals(expected.replace("\n", NL), op.exportDdl());
	}

	@Test
	void failedStatementDropsThePartialTable() throws Exception {
		ICreateNewTableOperation op = op("J10_FAILS");
		column(op, "A", "NUMBER", null, 4, null);
		// The condition "A >>> 0" makes the database reject the check constraint after the table
		// has been created.
		op.getCheckConstraints().addNewElement().setCondition("A >>> 0");
		IStatus status = op.execute(null);
		assertEquals(IStatus.ERROR, status.getSeverity());
		// The error names the failing constraint, and the table made earlier in the run is dropped
		// again.
		assertTrue(status.getMessage().contains("CHK_J10_FAILS_1"), status.getMessage());
		assertFalse(exists(op, "J10_FAILS", "TABLE"));

		// The same operation runs again with the condition fixed and now creates the table.
		op.getCheckConstraints().get(0).setCondition("A > 0");
		assertTrue(op.execute(null).isOK());
		assertTrue(exists(op, "J10_FAILS", "TABLE"));
	}

}
