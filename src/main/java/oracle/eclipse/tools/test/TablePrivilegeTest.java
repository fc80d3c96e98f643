package oracle.eclipse.tools.test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;

public class TablePrivilegeTest {
	/**
	 * Despite the class name, this lists the parameters of the procedures matching proc. An empty
	 * catalog means procedures without a catalog.
	 */
	public static void test1(String clazz, String url, String user,
			String pswd, String proc) throws Exception {
		Class.forName(clazz);
		Connection connection = DriverManager.getConnection(url, user, pswd);
		DatabaseMetaData metaData = connection.getMetaData();
		ResultSet r = metaData.getProcedureColumns("", connection
				.getMetaData().getUserName(), proc, null);
		// Rows are numbered from 1 in the output.
		int i = 1;
		while (r.next()) {
			// The name of a parameter.
			System.out.print(i++ + ". name =" + r.getString(4));
			// The kind of parameter. Might be one of the following:
			/*
			 * procedureColumnUnknown(0), procedureColumnIn(1),
			 * procedureColumnInOut(2), procedureColumnResult(3),
			 * procedureColumnOut(4), procedureColumnReturn(5)
			 */
			System.out.print(" columntype =" + r.getShort(5));
			// The SQL type name.
			System.out.print(" typeName =" + r.getString(7));
			// The length in bytes of data.
			System.out.println(" length = " + r.getInt(9));
		}

		// Only the result set is closed here.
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
