/*
 * Runs four JDBC programs through their main against a sample loaded once, as user hr. Each test
 * names the program by what it prints: ProcedureColumnTest prints table privileges and
 * TablePrivilegeTest prints procedure parameters.
 */
package oracle.eclipse.tools.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.example.Example;

/** The JDBC programs P1-P4, run through their main on the sample (src/example/resources/sample.sql) as HR. */
class DatabaseProgramsTest {

	static String url;

	@BeforeAll
	static void load() throws Exception {
		url = Example.loadSample("programs");
	}

	/** Driver, URL, user and password, then the program's own arguments. */
	static String[] args(String... own) {
		// Four fixed leading slots, then the program's own arguments. For example, args("PAUSE")
		// gives Example.STAND_IN_DRIVER, url, "hr", "hr", "PAUSE".
		String[] args = new String[4 + own.length];
		System.arraycopy(new String[] { Example.STAND_IN_DRIVER, url, "hr", "hr" }, 0, args, 0, 4);
		System.arraycopy(own, 0, args, 4, own.length);
		return args;
	}

	@Test
	void explainPlanPrintsThePlanOfTheLastStatementOnly() throws Throwable {
		String employees = Programs.capture(() -> ExplainPlanTest.main(args("SELECT * FROM EMPLOYEES")));
		// Each plan row ends with a tab and a line end. The second run must show only its own
		// statement's plan, with no trace of the first.
		assertTrue(employees.startsWith("PLAN_TABLE_OUTPUT\t\nSELECT\t\n"), employees);
		assertTrue(employees.contains("FROM \"HR\".\"EMPLOYEES\"\t\n"), employees);
		String departments = Programs.capture(() -> ExplainPlanTest.main(args("SELECT * FROM DEPARTMENTS")));
		assertTrue(departments.contains("FROM \"HR\".\"DEPARTMENTS\"\t\n"), departments);
		assertFalse(departments.contains("EMPLOYEES"), departments);
	}

	@Test
	void functionCallPrintsTheResult() throws Throwable {
		// The first ? receives the result and the second takes "2.5", which ROUND_SALARY returns
		// as 3.
		String out = Programs.capture(() -> FunctionCallTest.main(args("begin ? := ROUND_SALARY(?); end;", "2.5")));
		assertTrue(out.endsWith("\nresult=3"), out);
	}

	@Test
	void tablePrivilegesOfEmployees() throws Throwable {
		String out = Programs.capture(() -> ProcedureColumnTest.main(args("employees")));
		for (String privilege : new String[] { "SELECT", "UPDATE" })
			assertTrue(out.contains("TABLE_SCHEM:HR\nTABLE_NAME:EMPLOYEES\nGRANTOR:null\nGRANTEE:SCOTT\nPRIVILEGE:" + privilege
					+ "\n"), out);
	}

	@Test
	void procedureParameters() throws Throwable {
		assertEquals("1. name =P1 columntype =1 typeName =NUMBER length = 64\n",
				Programs.capture(() -> TablePrivilegeTest.main(args("PAUSE"))));
	}
}
