/*
 * Checks what the Oracle catalog model returns for schema CAT after the test script is loaded and
 * a DTP profile connects. load fills a database named by its argument and schema finds CAT in the
 * connected model; the shared cat is built once, before all tests. The tests read tables, views,
 * routines, packages and other object kinds through named and names, compare package members
 * through members, and use admin to change the dictionary behind an open model. The refresh test
 * uses its own database, so its DDL never reaches cat. CatalogRulesTest reuses these static
 * helpers.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleEditableObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleRunnableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.CheckType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J3-J9: the Oracle catalog of schema CAT (src/test/resources/catalog.sql) loaded through the host. */
@SuppressWarnings("rawtypes")
public class CatalogJobsTest {

	/**
	 * Set once by connect and shared by every test that reads the CAT data.
	 */
	static String url;
	static OracleSchema cat;

	@BeforeAll
	static void connect() throws Exception {
		// The database name decides which data a test sees; j8 and CatalogRulesTest load their
		// own.
		url = load("catalog-jobs");
		cat = schema(url, "jobs", "CAT", "cat");
	}

	/** Loads the test data into a stand-in database of that name and returns its URL. */
	static String load(String database) throws Exception {
		Host.start();
		// The same database name always gives the same URL, so load and later DriverManager calls
		// reach the same data.
		String url = "jdbc:oracle:standin:" + database;
		Example.runScript(url, "catalog.sql");
		return url;
	}

	/** Connects a new profile as user through DTP and returns schema CAT of its catalog. */
	static OracleSchema schema(String url, String profile, String user, String password) throws Exception {
		// Only the schema named exactly "CAT" is taken; if the model has none, an AssertionError
		// ends the test.
		Database database = Example.connect(Example.createProfile(profile, url, user, password, null));
		for (Object schema : database.getSchemas())
			if (((OracleSchema) schema).getName().equals("CAT"))
				return (OracleSchema) schema;
		throw new AssertionError("no schema CAT");
	}

	/** Runs statements as the stand-in's admin on one new connection (which runs the dictionary script first). */
	static void admin(String url, String... statements) throws Exception {
		// Runs as SYSTEM rather than CAT so that DDL on CAT objects and edits to SYS views are
		// allowed. The statements run in order; the first one that fails throws and the rest are
		// skipped, and try-with-resources still closes the connection.
		try (Connection c = DriverManager.getConnection(url, "SYSTEM", "manager")) {
			for (String sql : statements)
				c.createStatement().execute(sql);
		}
	}

	/**
	 * Returns the first element whose name equals name exactly, or null when none does; j8 relies
	 * on the null to show a table is not loaded yet.
	 */
	static SQLObject named(List list, String name) {
		for (Object object : list)
			if (((SQLObject) object).getName().equals(name))
				return (SQLObject) object;
		return null;
	}

	/**
	 * Keeps the list's order, so the assertions below also check column and attribute order.
	 */
	static List<String> names(List list) {
		List<String> names = new ArrayList<String>();
		for (Object object : list)
			names.add(((SQLObject) object).getName());
		return names;
	}

	@Test
	void j3TablesAndViewsWithColumnsKeysAndTriggers() {
		assertTrue(names(cat.getTables()).contains("BINDER"));
		OracleTable items = (OracleTable) named(cat.getTables(), "ITEMS");
		Column price = (Column) named(items.getColumns(), "PRICE");
		PredefinedDataType number = (PredefinedDataType) price.getContainedType();
		assertEquals("NUMBER", number.getName());
		// Precision and scale are read by EMF feature name through eGet and compared as Integer
		// values.
		assertEquals(8, number.eGet(number.eClass().getEStructuralFeature("precision")));
		assertEquals(2, number.eGet(number.eClass().getEStructuralFeature("scale")));
		// The default value is compared as the text "5", not as a number.
		assertEquals("5", price.getDefaultValue());
		assertEquals("Unit price", price.getDescription());
		assertTrue(price.isNullable());
		assertFalse(((Column) named(items.getColumns(), "CODE")).isNullable());

		assertEquals("ITEMS_PK", items.getPrimaryKey().getName());
		UniqueConstraint unique = (UniqueConstraint) named(items.getUniqueConstraints(), "ITEMS_CODE_UK");
		// Unique key members come back in the order CODE, KIND.
		assertEquals(List.of("CODE", "KIND"), names(unique.getMembers()));
		assertSame(items, unique.getBaseTable());
		OracleTable orders = (OracleTable) named(cat.getTables(), "ORDERS");
		ForeignKey fk = (ForeignKey) named(orders.getForeignKeys(), "ORDERS_ITEM_FK");
		// The foreign key must point at the very primary key object of ITEMS, not an equal copy.
		assertSame(items.getPrimaryKey(), fk.getUniqueConstraint());
		assertTrue(names(orders.getIndex()).contains("ORDERS_ITEM_IX"));

		Trigger trigger = (Trigger) items.getTriggers().get(0);
		assertEquals("ITEMS_TRG", trigger.getName());
		assertTrue(trigger.isUpdateType());
		// The update trigger lists its columns PRICE then KIND.
		assertEquals(List.of("PRICE", "KIND"), names(trigger.getTriggerColumn()));
		List notesTriggers = ((OracleTable) named(cat.getTables(), "NOTES")).getTriggers();
		assertEquals(1, notesTriggers.size());
		Trigger onInsertOrDelete = (Trigger) notesTriggers.get(0);
		// NOTES has one trigger; it fires on insert and delete but not update, so it has no
		// trigger columns.
		assertTrue(onInsertOrDelete.isInsertType() && onInsertOrDelete.isDeleteType() && !onInsertOrDelete.isUpdateType());
		assertTrue(onInsertOrDelete.getTriggerColumn().isEmpty());

		OracleView cheap = (OracleView) named(cat.getTables(), "CHEAP");
		assertEquals(List.of("ID", "PRICE"), names(cheap.getColumns()));
		// (?s) lets .* span line breaks in the stored view text.
		assertTrue(((QueryExpressionDefault) cheap.getQueryExpression()).getSQL().matches("(?s)SELECT.*WHERE.*10.*"));
		assertEquals(CheckType.CASCADED_LITERAL, cheap.getCheckType());
	}

	@Test
	void j4MaterializedViewsWithColumns() {
		OracleMaterializedView mv = (OracleMaterializedView) named(cat.getMaterializedViews(), "TOTALS_MV");
		assertSame(cat, mv.getSchema());
		PredefinedDataType top = (PredefinedDataType) ((Column) named(mv.getColumns(), "TOP_ID")).getContainedType();
		// Name and precision are checked together as one two-element list.
		assertEquals(List.of("NUMBER", 6), List.of(top.getName(), top.eGet(top.eClass().getEStructuralFeature("precision"))));
		Column kind = (Column) named(mv.getColumns(), "KIND");
		// A CHAR column length of 1 is read from its character string type.
		assertEquals(1, ((CharacterStringDataType) kind.getContainedType()).getLength());
	}

	@Test
	void j5ProceduresAndFunctionsWithParametersReturnAndSource() {
		OracleFunction abs = (OracleFunction) named(cat.getRoutines(), "ABS_OF");
		Parameter p1 = (Parameter) abs.getParameters().get(0);
		assertEquals(ParameterMode.IN_LITERAL, p1.getMode());
		assertEquals("NUMBER", p1.getDataType().getName());
		assertEquals("NUMBER", abs.getReturnScalar().getDataType().getName());
		assertTrue(abs.getSource().getBody().startsWith("FUNCTION ABS_OF AS LANGUAGE JAVA"));
		OracleProcedure collect = (OracleProcedure) named(cat.getRoutines(), "COLLECT");
		assertTrue(collect.getParameters().isEmpty());
		assertTrue(collect.getSource().getBody().startsWith("PROCEDURE COLLECT"));

		OracleProcedure waitFor = (OracleProcedure) named(cat.getRoutines(), "WAIT_FOR");
		assertEquals(1, waitFor.getParameters().size());
		// Refreshing a routine reloads it; each count stays 1, so a refresh does not add the
		// parameters a second time.
		waitFor.refresh();
		abs.refresh();
		assertEquals(1, waitFor.getParameters().size());
		assertEquals(1, abs.getParameters().size());
	}

	@Test
	void j6PackagesWithSpecificationBodyAndOverloads() {
		// The package body is reached through its package.
		OraclePackage shop = (OraclePackage) named(cat.getPackages(), "SHOP");
		OraclePackageBody body = (OraclePackageBody) shop.getBody();
		assertEquals("VALID", body.getStatus());
		assertNotNull(body.getId());
		assertTrue(shop.hasPackageBody());
		// Each PRICE_OF overload gets its own number (1 and 2); RESTOCK has no overload and gets
		// 1. Specification and body must agree.
		assertEquals(List.of("FUNCTION PRICE_OF 1", "FUNCTION PRICE_OF 2", "PROCEDURE RESTOCK 1"),
				members(shop.getSpecification().getDeclarations()));
		assertEquals(List.of("FUNCTION PRICE_OF 1", "FUNCTION PRICE_OF 2", "PROCEDURE RESTOCK 1"),
				members(body.getDeclarations()));
	}

	/** Another user browsing schema CAT sees CAT's own trigger columns, view text, type attributes and package members. */
	@Test
	void objectsOfAnotherUsersSchema() throws Exception {
		// A second profile connects as OTHER and browses CAT's objects.
		OracleSchema seen = schema(url, "jobs-other", "OTHER", "other");
		Trigger trigger = (Trigger) ((OracleTable) named(seen.getTables(), "ITEMS")).getTriggers().get(0);
		assertEquals(List.of("PRICE", "KIND"), names(trigger.getTriggerColumn()));
		OracleView cheap = (OracleView) named(seen.getTables(), "CHEAP");
		assertTrue(((QueryExpressionDefault) cheap.getQueryExpression()).getSQL().matches("(?s)SELECT.*WHERE.*10.*"));
		// OTHER owns its own view named CHEAP with different text; reading both shows that each
		// view's text comes from its own schema.
		OracleView own = (OracleView) named(((OracleSchema) named(seen.getDatabase().getSchemas(), "OTHER")).getTables(), "CHEAP");
		assertTrue(((QueryExpressionDefault) own.getQueryExpression()).getSQL().matches("(?s)SELECT\\s+1 AS .*"));
		assertEquals(List.of("X", "LABEL"), names(((OracleComposedType) named(seen.getUserDefinedTypes(), "POINT_T")).getAttributes()));
		assertEquals(List.of("FUNCTION PRICE_OF 1", "FUNCTION PRICE_OF 2", "PROCEDURE RESTOCK 1"),
				members(((OraclePackage) named(seen.getPackages(), "SHOP")).getSpecification().getDeclarations()));
	}

	/** "FUNCTION NAME order" per member, sorted. */
	static List<String> members(EList declarations) {
		List<String> members = new ArrayList<String>();
		for (Object object : declarations) {
			OraclePackageObject member = (OraclePackageObject) object;
			members.add((member.isFunction() ? "FUNCTION " : "PROCEDURE ") + member.getName() + " " + member.getOrder());
		}
		// A null comparator sorts by natural string order, so the check does not depend on
		// declaration order.
		members.sort(null);
		return members;
	}

	@Test
	void j7OtherObjectKinds() {
		assertEquals(List.of("ITEMS_SEQ"), names(cat.getSequences()));
		assertEquals(List.of("GOODS"), names(cat.getSynonyms()));
		// Public synonyms may hold more than CAT's, so only this one is checked for.
		assertTrue(names(cat.getPublicSynonyms()).contains("CAT_ITEMS"));
		OracleDatabaseLink link = (OracleDatabaseLink) cat.getDatabaseLinks().get(0);
		// Name, owner, user and host of the one database link, in that order.
		assertEquals(List.of("FAR.EXAMPLE", "CAT", "SCOTT", "far:1521/X"),
				List.of(link.getName(), link.getOwner(), link.getUserName(), link.getHost()));
		OracleDirectory directory = (OracleDirectory) named(cat.getDirectories(), "CAT_DIR");
		assertEquals("/tmp/cat", directory.getPath());
		assertTrue(names(cat.getOtherUsers()).contains("OTHER"));
		// Other users list every user but the connected one.
		assertFalse(names(cat.getOtherUsers()).contains("CAT"));
		OracleRecycleBinObject bin = (OracleRecycleBinObject) cat.getRecycleBin().get(0);
		// The recycle bin entry gives its original name, its object name and its type.
		assertEquals(List.of("OLD_ITEMS", "BIN$AB==$0", "TABLE"), List.of(bin.getName(), bin.getObjectName(), bin.getType()));
		assertSame(cat, bin.getSchema());
		OracleComposedType point = (OracleComposedType) named(cat.getUserDefinedTypes(), "POINT_T");
		assertEquals(List.of("X", "LABEL"), names(point.getAttributes()));
	}

	@Test
	void j8RefreshShowsChangesOnTheNextAccess() throws Exception {
		// A separate database and profile, so the DDL below leaves the shared cat unchanged.
		String url = load("catalog-refresh");
		OracleSchema schema = schema(url, "jobs-refresh", "CAT", "cat");
		OracleTable notes = (OracleTable) named(schema.getTables(), "NOTES");
		assertEquals(List.of("N"), names(notes.getColumns()));
		// Synonyms and sequences are loaded now, before the admin changes, so their old contents
		// are cached.
		schema.getSynonyms();
		schema.getSequences();
		admin(url, "CREATE TABLE CAT.LATER(A INT)", "ALTER TABLE CAT.NOTES ADD COLUMN EXTRA INT",
				"CREATE SYNONYM CAT.WARES FOR CAT.ITEMS", "CREATE SEQUENCE CAT.LATER_SEQ");
		// Loaded objects keep their old contents until refreshed: EXTRA appears only after
		// notes.refresh.
		assertEquals(List.of("N"), names(notes.getColumns()));
		notes.refresh();
		assertEquals(List.of("N", "EXTRA"), names(notes.getColumns()));
		assertNull(named(schema.getTables(), "LATER"));
		// refresh(OracleTable.TYPE) reloads the table list only; synonyms still lack WARES until
		// refreshSynonyms(false).
		schema.refresh(OracleTable.TYPE);
		assertTrue(names(schema.getTables()).contains("LATER"));
		assertFalse(names(schema.getSynonyms()).contains("WARES"));
		schema.refreshSynonyms(false);
		assertTrue(names(schema.getSynonyms()).contains("WARES"));
		assertFalse(names(schema.getSequences()).contains("LATER_SEQ"));
		// The plain refresh reloads the remaining kinds too, which brings in LATER_SEQ.
		schema.refresh();
		assertTrue(names(schema.getSequences()).contains("LATER_SEQ"));
	}

	@Test
	void j9PrivilegesAndActionMarkersPerKind() {
		OracleTable table = (OracleTable) named(cat.getTables(), "ITEMS");
		// Tables support at least these privileges; the full array is not compared.
		assertTrue(List.of(table.getSupportedPrivileges()).containsAll(List.of("ALTER", "INDEX", "SELECT", "UPDATE")));
		assertArrayEquals(IPrivilegeObject.PRIVILEGES1, ((OracleView) named(cat.getTables(), "CHEAP")).getSupportedPrivileges());
		// Only the count of materialized view privileges is checked.
		assertEquals(11, ((IPrivilegeObject) cat.getMaterializedViews().get(0)).getSupportedPrivileges().length);
		for (Object routine : cat.getRoutines())
			assertArrayEquals(IPrivilegeObject.PRIVILEGES3, ((IPrivilegeObject) routine).getSupportedPrivileges());
		OraclePackage shop = (OraclePackage) cat.getPackages().get(0);
		assertArrayEquals(IPrivilegeObject.PRIVILEGES3, shop.getSupportedPrivileges());
		assertArrayEquals(IPrivilegeObject.PRIVILEGES3, ((IPrivilegeObject) cat.getUserDefinedTypes().get(0)).getSupportedPrivileges());
		assertArrayEquals(IPrivilegeObject.PRIVILEGES4, ((IPrivilegeObject) cat.getSequences().get(0)).getSupportedPrivileges());
		assertArrayEquals(IPrivilegeObject.PRIVILEGES5, ((IPrivilegeObject) cat.getDirectories().get(0)).getSupportedPrivileges());
		// A synonym reports no privilege array at all.
		assertNull(((OracleSynonym) cat.getSynonyms().get(0)).getSupportedPrivileges());
		assertTrue(table instanceof IOracleDropableObject && table instanceof IOracleDDLObject);
		assertTrue(shop instanceof IOracleEditableObject && shop instanceof IOracleDDLObject);
		// Package members can be run, while the package itself can be edited and has DDL.
		assertTrue(shop.getSpecification().getDeclarations().get(0) instanceof IOracleRunnableObject);
	}

	/** The schema's Oracle lists hold what was loaded, through EMF too; the Oracle classes keep the feature ids their code names. */
	@Test
	void oracleListsAndDtpFeatureIds() {
		// Feature names of the Oracle-only lists that OracleSchema adds to its EMF class.
		String[] lists = { "materializedViews", "recycleBin", "databaseLinks", "packages", "synonyms", "publicSynonyms",
				"otherUsers", "directories" };
		for (String name : lists) {
			EStructuralFeature feature = cat.eClass().getEStructuralFeature(name);
			// Each list must be non-empty through eGet and also report itself set through eIsSet.
			assertFalse(((List) cat.eGet(feature)).isEmpty(), name);
			assertTrue(cat.eIsSet(feature), name);
		}
		// eGet returns the same list object as the getter, not a copy.
		assertSame(cat.getPackages(), cat.eGet(cat.eClass().getEStructuralFeature("packages")));
		// the ids that the eIsSet overrides of OracleSchema, OracleView, OracleMaterializedView and OracleTrigger name
		EClass view = new OracleView().eClass();
		EClass mv = new OracleMaterializedView().eClass();
		// The expected feature ids, in the order of the id calls that follow.
		assertEquals(List.of(10, 17, 8, 18, 19, 8, 18, 19, 11), List.of(id(cat.eClass(), "tables"), id(cat.eClass(), "routines"),
				id(view, "columns"), id(view, "queryExpression"), id(view, "checkType"), id(mv, "columns"),
				id(mv, "queryExpression"), id(mv, "checkType"), id(new OracleTrigger().eClass(), "triggerColumn")));
	}

	static int id(EClass eClass, String feature) {
		// The id of the named feature inside its EClass.
		return eClass.getFeatureID(eClass.getEStructuralFeature(feature));
	}
}
