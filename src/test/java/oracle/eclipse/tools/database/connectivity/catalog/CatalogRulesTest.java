/*
 * Checks the rules behind the catalog jobs against a database named catalog-rules: how column type
 * names map to DTP types, how package overloads are numbered, which package body text yields
 * members, and when a failed dictionary query marks a list as loaded. Connection, loading, lookup
 * and admin helpers come from CatalogJobsTest. Tests that edit the dictionary put it back in
 * finally, so later tests see the original data.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import static oracle.eclipse.tools.database.connectivity.catalog.CatalogJobsTest.admin;
import static oracle.eclipse.tools.database.connectivity.catalog.CatalogJobsTest.members;
import static oracle.eclipse.tools.database.connectivity.catalog.CatalogJobsTest.named;
import static oracle.eclipse.tools.database.connectivity.catalog.CatalogJobsTest.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpressionDefault;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the catalog jobs rest on: type names, overload numbering, body parsing, loaded flags. */
public class CatalogRulesTest {

	static String url;
	static OracleSchema cat;

	@BeforeAll
	static void connect() throws Exception {
		url = CatalogJobsTest.load("catalog-rules");
		cat = CatalogJobsTest.schema(url, "rules", "CAT", "cat");
	}

	/**
	 * Looks up a column of table ITEMS in schema CAT by its exact name.
	 */
	private static Column column(String name) {
		return (Column) named(((OracleTable) named(cat.getTables(), "ITEMS")).getColumns(), name);
	}

	@Test
	void columnTypeNamesMapToTypesWithTheirPrecisions() {
		TimeDataType made = (TimeDataType) column("MADE").getContainedType();
		// TIMESTAMP(3) keeps precision 3; TIMESTAMP WITH TIME ZONE gets 6.
		assertEquals(List.of("TIMESTAMP", 3), List.of(made.getName(), made.getFractionalSecondsPrecision()));
		TimeDataType seen = (TimeDataType) column("SEEN").getContainedType();
		assertEquals(List.of("TIMESTAMP WITH TIME ZONE", 6), List.of(seen.getName(), seen.getFractionalSecondsPrecision()));
		IntervalDataType keep = (IntervalDataType) column("KEEP").getContainedType();
		// An INTERVAL DAY(2) TO SECOND(4) column splits into leading and trailing qualifiers, each
		// with its own precision.
		assertEquals(List.of(IntervalQualifierType.DAY_LITERAL, 2, IntervalQualifierType.SECOND_LITERAL, 4),
				List.of(keep.getLeadingQualifier(), keep.getLeadingFieldPrecision(), keep.getTrailingQualifier(),
						keep.getTrailingFieldPrecision()));
		IntervalDataType age = (IntervalDataType) column("AGE").getContainedType();
		assertEquals(List.of(IntervalQualifierType.YEAR_LITERAL, 3), List.of(age.getLeadingQualifier(), age.getLeadingFieldPrecision()));
		// A column of object type POINT_T refers to the same type object as the schema's type
		// list.
		assertSame(named(cat.getUserDefinedTypes(), "POINT_T"), column("SPOT").getReferencedType());
		// The generating expression text comes through unchanged.
		assertEquals("UUID", ((ValueExpressionDefault) column("TAG").getGenerateExpression()).getSQL());
	}

	@Test
	void overloadsAreNumberedPerNameAndAfreshAfterRefresh() {
		OraclePackage shop = (OraclePackage) named(cat.getPackages(), "SHOP");
		List<String> expected = List.of("FUNCTION PRICE_OF 1", "FUNCTION PRICE_OF 2", "PROCEDURE RESTOCK 1");
		assertEquals(expected, members(shop.getSpecification().getDeclarations()));
		// After refresh the numbers start again from 1 for each name, so they match the first
		// load.
		shop.refresh();
		assertEquals(expected, members(shop.getSpecification().getDeclarations()));
		assertEquals(expected, members(shop.getBody().getDeclarations()));
	}

	@Test
	void bodyParsingFindsOnlyTheTopLevelMembers() throws Exception {
		OraclePackage shop = (OraclePackage) named(cat.getPackages(), "SHOP");
		admin(url, "UPDATE SYS.ORA_SOURCE SET TEXT = 'CREATE OR REPLACE ' || TEXT WHERE NAME = 'SHOP' AND LINE = 1");
		try {
			shop.refresh();
			// With that prefix, parsing the refreshed body yields no members.
			assertTrue(shop.getBody().getDeclarations().isEmpty());
		} finally {
			// "CREATE OR REPLACE " is 18 characters, so SUBSTRING from position 19 (one-based)
			// gives back the original line.
			admin(url, "UPDATE SYS.ORA_SOURCE SET TEXT = SUBSTRING(TEXT, 19) WHERE NAME = 'SHOP' AND LINE = 1");
		}
	}

	@Test
	void loadedFlagsOnFailureAndRefresh() throws Exception {
		// A profile of its own, so the failed loads below leave the shared cat unchanged.
		OracleSchema schema = CatalogJobsTest.schema(url, "rules-flags", "CAT", "cat");
		// With these two views gone, loading links and directories fails and both lists come back
		// empty.
		admin(url, "DROP VIEW SYS.ALL_DB_LINKS", "DROP VIEW SYS.ALL_DIRECTORIES");
		try {
			assertTrue(schema.getDatabaseLinks().isEmpty());
			assertTrue(schema.getDirectories().isEmpty());
		} finally {
			// Reruns the dictionary script to bring back the dropped views.
			admin(url, "RUNSCRIPT FROM 'classpath:/stubs/oracledb/dictionary.sql'");
		}
		// links count as loaded after a failed query, until refresh; directories are retried
		assertTrue(schema.getDatabaseLinks().isEmpty());
		assertEquals(List.of("CAT_DIR"), names(schema.getDirectories()));
		schema.refresh(OracleDatabaseLink.TYPE);
		// refresh(OracleDatabaseLink.TYPE) clears the loaded mark, so the links are queried again.
		assertEquals(List.of("FAR.EXAMPLE"), names(schema.getDatabaseLinks()));
	}
}
