package oracle.eclipse.tools.test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class ExplainPlanTest {
	static String XPLAN_TABLE = "PLAN_TABLE";
	static String XPLAN_EXEC_STMT = "EXPLAIN PLAN FOR ";
	static String XPLAN_CLEAR_STMT = "DELETE FROM " + XPLAN_TABLE;
	/**
	 * DISPLAY reads the plan table in the 'typical' format.
	 */
	static String XPLAN_RESULT_STMT = "SELECT * FROM table(DBMS_XPLAN.DISPLAY('"
			+ XPLAN_TABLE + "', null, 'typical'))";
	/**
	 * args: driver class, URL, user, password, SQL statement to explain.
	 */
	public static void test1(String[] args) throws Exception {
		int i = 0;
		String clazz = args[i++];
		String url = args[i++];
		String user = args[i++];
		String pswd = args[i++];
		String sql = args[i++];

		Class.forName(clazz);
		Connection connection = DriverManager.getConnection(url, user, pswd);
		try {
			Statement statement = connection.createStatement();
			// The plan table is emptied first, so the display shows only the plan of this statement.
			// Neither statement returns rows, so both run with execute.
			statement.execute(XPLAN_CLEAR_STMT);
			statement.execute(XPLAN_EXEC_STMT+sql);
			
			ResultSet resultSet = statement.executeQuery(XPLAN_RESULT_STMT);
			
			ResultSetMetaData metaData = resultSet.getMetaData();
			// JDBC column indexes start at 1.
			for(int j=1;j<=metaData.getColumnCount();j++){
				System.out.print(metaData.getColumnName(j)+"\t");
			}
			System.out.println();
			while(resultSet.next()){
				for(int j=1;j<=metaData.getColumnCount();j++){
					System.out.print(resultSet.getObject(j)+"\t");
				}
				System.out.println();
			}
		} finally {
			// Closing the connection closes its statement and result set too.
			connection.close();
		}
	}

	public static void main(String[] args) {
		try {
			test1(args);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
