/*
 * Command-line check of a stored function over JDBC. The arguments are the driver class, URL,
 * user, password and a call string, followed by input values. test2 prints the procedure-column
 * metadata of the function named in the call string, and test1 runs the call and prints its
 * result; main runs them in that order.
 */
package oracle.eclipse.tools.test;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class FunctionCallTest {
	public static void test1(String[] args) throws Exception {
		int i = 0;
		String clazz = args[i++];
		String url = args[i++];
		String user = args[i++];
		String pswd = args[i++];
		String proc = args[i++];

		Class.forName(clazz);
		Connection connection = DriverManager.getConnection(url, user, pswd);
		try {
			CallableStatement cs = connection.prepareCall(proc);
			try {
				// Parameter 1 receives the function's VARCHAR result; a failure here is printed
				// and the call still goes on.
				cs.registerOutParameter(1, Types.VARCHAR);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// i continues from 5, so args[5] binds to parameter 2, args[6] to parameter 3, and so
			// on.
			for (int index = 2; i < args.length; index++, i++) {
				cs.setObject(index, args[i]);
			}
			cs.execute();

			System.out.print("result=" + cs.getString(1));
		} finally {
			// Closing the connection closes the call too.
			connection.close();
		}
	}

	public static void test2(String[] args) throws Exception {
		int i = 0;
		String clazz = args[i++];
		String url = args[i++];
		String user = args[i++];
		String pswd = args[i++];		
		String proc = args[i++].toUpperCase();
		// The name sits between ":= " and the last "("; for example, "begin ? := my_fn(?); end;"
		// upper-cased gives "MY_FN".
		String procName = proc.substring(proc.indexOf(":= ")+":= ".length(), proc.lastIndexOf("(")).trim();

		Class.forName(clazz);
		Connection connection = DriverManager.getConnection(url, user, pswd);
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			ResultSet rs = dbmd.getProcedureColumns(null, dbmd.getUserName(),
					procName.toUpperCase(), "%");
			ResultSetMetaData rsmd = rs.getMetaData();
			for (i = 1; i <= rsmd.getColumnCount(); i++) {
				System.out.print(rsmd.getColumnName(i) + ",");
			}
			System.out.println();
			while (rs.next()) {
				for (i = 1; i <= rsmd.getColumnCount(); i++) {
					System.out.print(rs.getObject(i)+",");
				}
				System.out.println();
			}
		} finally {
			connection.close();
		}
	}

	public static void main(String[] args) {
		try {
			test2(args);
			test1(args);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
