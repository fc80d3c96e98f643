/*
 * Prints the privileges on one table through JDBC metadata, asking five ways: in the user's
 * schema, in any schema, with an empty catalog, with an empty catalog and schema, and with a name
 * pattern ending in "%". The arguments are the driver class, URL, user, password and table name.
 */
package oracle.eclipse.tools.test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

public class ProcedureColumnTest {
	public static void test1(String clazz, String url, String user,
			String pswd, String table) throws Exception {
		Class.forName(clazz);
		Connection connection = DriverManager.getConnection(url, user, pswd);
		DatabaseMetaData metaData = connection.getMetaData();
		ResultSet r = metaData.getTablePrivileges(null, metaData.getUserName()
				.toUpperCase(), table.toUpperCase());
		processResultSet(r);
		r = metaData.getTablePrivileges(null, null, table.toUpperCase());
		processResultSet(r);
		r = metaData.getTablePrivileges("", null, table.toUpperCase());
		processResultSet(r);
		r = metaData.getTablePrivileges("", "", table.toUpperCase());
		processResultSet(r);
		// The trailing "%" also matches any table whose name starts with the given one.
		r = metaData.getTablePrivileges(null, null, table.toUpperCase()
				+ "%");
		processResultSet(r);
	}

	/**
	 * Prints each row as one label:value line per column, then closes the result set.
	 */
	private static void processResultSet(ResultSet r) throws Exception {
		ResultSetMetaData rsmd = r.getMetaData();
		Vector<String> columns = new Vector<String>();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			columns.add(rsmd.getColumnLabel(i).toString());
		}
		while (r.next()) {
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				System.out.println(columns.get(i - 1) + ":" + r.getObject(i));
			}
		}
		r.close();
	}

	public static void main(String[] args) {
		try {
			test1(args[0], args[1], args[2], args[3], args[4]);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
