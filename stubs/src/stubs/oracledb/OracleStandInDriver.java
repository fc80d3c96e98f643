/*
 * Stands in for Oracle's JDBC driver and server: an in-memory H2 database in Oracle mode whose
 * dictionary script (stubs/oracledb/dictionary.sql) provides the data-dictionary views. Every
 * call goes to H2; only what an Oracle server answers differently is translated: type names in
 * DatabaseMetaData, no catalogs, and the product name and version banner, built from H2's own answers;
 * prepareCall takes a block "begin ? := F(...); end;" as H2's call "? = CALL F(...)"; a Statement's
 * execute takes EXPLAIN PLAN (see plan) and its executeQuery reads table(F(...)) (see query).
 */
package stubs.oracledb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public class OracleStandInDriver implements Driver {

	/** jdbc:oracle:standin:NAME opens the in-memory database NAME; anything after ';' is ignored. */
	public static final String PREFIX = "jdbc:oracle:standin:";

	private static final String SCRIPT = "classpath:/stubs/oracledb/dictionary.sql";

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(PREFIX.length());
		if (name.indexOf(';') >= 0) {
			name = name.substring(0, name.indexOf(';'));
		}
		String h2Url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '" + SCRIPT + "'";
		Connection h2 = new org.h2.Driver().connect(h2Url, info);
		// An Oracle user works in the schema of the same name.
		PreparedStatement ps = h2.prepareStatement(
				"SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = CURRENT_USER");
		try {
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				h2.setSchema(rs.getString(1));
			}
		} finally {
			ps.close();
		}
		return (Connection) wrap(Connection.class, h2, null);
	}

	/** A proxy that passes every call to target, except those translated in translate. */
	private static Object wrap(final Class<?> type, final Object target, final Object owner) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result;
						if (type == Connection.class && method.getName().equals("prepareCall")) {
							args[0] = call((String) args[0]);
						}
						if (type == Statement.class && method.getName().equals("executeQuery")) {
							return query((Statement) target, (String) args[0]);
						}
						if (type == Statement.class && method.getName().equals("execute") && args.length == 1
								&& plan((Statement) target, (String) args[0])) {
							return Boolean.FALSE;
						}
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						return translate(type, proxy, owner, method.getName(), args, result);
					}
				});
	}

	/**
	 * An anonymous PL/SQL block that only assigns a function's result, "begin ? := F(?); end;",
	 * is H2's call "? = CALL F(?)"; other SQL is left as it is.
	 */
	private static String call(String sql) {
		Matcher m = Pattern.compile("(?is)\\s*begin\\s+\\?\\s*:=\\s*(.+?)\\s*;\\s*end\\s*;?\\s*").matcher(sql);
		return m.matches() ? "? = CALL " + m.group(1) : sql; //$NON-NLS-1$
	}

	/** executeQuery: "FROM table(F(...))" reads H2's table function F(...); other SQL goes to H2 as it is. */
	private static ResultSet query(Statement statement, String sql) throws SQLException {
		return statement.executeQuery(sql.replaceAll("(?is)(\\bFROM\\s+)TABLE\\s*\\((.+)\\)", "$1$2")); //$NON-NLS-1$
	}

	/** execute of "EXPLAIN PLAN FOR sql" stores H2's plan of sql in PLAN_TABLE; true when sql was one. */
	private static boolean plan(Statement statement, String sql) throws SQLException {
		Matcher explain = Pattern.compile("(?is)\\s*EXPLAIN\\s+PLAN\\s+FOR\\s+(.+)").matcher(sql);
		if (explain.matches()) {
			explain(statement.getConnection(), explain.group(1));
		}
		return explain.matches();
	}

	/** Stores the lines of H2's EXPLAIN of sql in PLAN_TABLE, column REMARKS, numbered from 0 in ID. */
	private static void explain(Connection con, String sql) throws SQLException {
		Statement statement = con.createStatement();
		PreparedStatement insert = con.prepareStatement("INSERT INTO PLAN_TABLE(ID, REMARKS) VALUES (?, ?)");
		try {
			ResultSet plan = statement.executeQuery("EXPLAIN " + sql); //$NON-NLS-1$
			plan.next();
			String[] lines = plan.getString(1).split("\n");
			for (int i = 0; i < lines.length; i++) {
				insert.setInt(1, i);
				insert.setString(2, lines[i]);
				insert.executeUpdate();
			}
		} finally {
			statement.close();
			insert.close();
		}
	}

	/**
	 * The dictionary's DBMS_XPLAN.DISPLAY(table, statement id, format): the plan lines stored in the
	 * table, in order, as column PLAN_TABLE_OUTPUT.
	 */
	public static ResultSet display(Connection con, String table, String statementId, String format)
			throws SQLException {
		return con.createStatement().executeQuery(
				"SELECT REMARKS PLAN_TABLE_OUTPUT FROM \"" + table.replace("\"", "\"\"") + "\" ORDER BY ID"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Object translate(Class<?> type, Object proxy, Object owner, String method, Object[] args,
			Object result) throws SQLException {
		if (type == Connection.class && method.equals("getMetaData")) {
			return wrap(DatabaseMetaData.class, result, proxy);
		}
		if (type == Connection.class && method.equals("createStatement")) {
			return wrap(Statement.class, result, proxy);
		}
		if (type != DatabaseMetaData.class) {
			return result;
		}
		if (method.equals("getConnection")) {
			return owner;
		}
		if (method.equals("getDatabaseProductName")) {
			return "Oracle"; //$NON-NLS-1$
		}
		if (method.equals("getDatabaseProductVersion")) {
			return banner((DatabaseMetaData) proxy, (String) result);
		}
		if (method.equals("supportsCatalogsInTableDefinitions")) {
			return Boolean.FALSE;
		}
		if (result instanceof ResultSet) {
			return renameTypes((ResultSet) result, method.equals("getColumns") ? (Connection) owner : null);
		}
		return result;
	}

	/**
	 * Oracle's banner, e.g. "Oracle Database 11g Release 11.2.0.1.0 - Production", made from H2's
	 * major, minor and build numbers; H2's own banner follows on the second line.
	 */
	private static String banner(DatabaseMetaData md, String h2Version) throws SQLException {
		int major = md.getDatabaseMajorVersion();
		int minor = md.getDatabaseMinorVersion();
		String build = h2Version.split("[ .]")[2];
		return "Oracle Database " + major + "g Release " + major + "." + minor + "." + build + ".0.0 - Production\nH2 " //$NON-NLS-1$ //$NON-NLS-2$
				+ h2Version;
	}

	/**
	 * Copies a metadata result set, turning the TYPE_NAME column into Oracle's type name and the
	 * catalog columns (..._CAT) into null, as Oracle has no catalogs. For getColumns (con not null)
	 * a column whose type is a domain (an object type) shows the domain.
	 */
	private static ResultSet renameTypes(ResultSet rs, Connection con) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		SimpleResultSet copy = new SimpleResultSet();
		int typeColumn = 0, scaleColumn = 0, sizeColumn = 0;
		boolean[] catalog = new boolean[meta.getColumnCount()];
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String label = meta.getColumnLabel(i);
			copy.addColumn(label, meta.getColumnType(i), meta.getPrecision(i), meta.getScale(i));
			catalog[i - 1] = label.endsWith("_CAT");
			if (label.equals("TYPE_NAME")) {
				typeColumn = i;
			} else if (label.equals("DECIMAL_DIGITS") || label.equals("SCALE") || label.equals("MINIMUM_SCALE")) {
				scaleColumn = i;
			} else if (label.equals("COLUMN_SIZE") || label.equals("PRECISION")) {
				sizeColumn = i;
			}
		}
		PreparedStatement domain = con == null ? null : con.prepareStatement(
				"SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA=? AND TABLE_NAME=? AND COLUMN_NAME=?");
		try {
			while (rs.next()) {
				Object[] row = new Object[meta.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = catalog[i] ? null : rs.getObject(i + 1);
				}
				String name = null;
				if (typeColumn == 0) {
					copy.addRow(row);
					continue;
				}
				if (domain != null) {
					domain.setString(1, rs.getString("TABLE_SCHEM"));
					domain.setString(2, rs.getString("TABLE_NAME"));
					domain.setString(3, rs.getString("COLUMN_NAME"));
					ResultSet d = domain.executeQuery();
					if (d.next()) {
						name = d.getString(1);
					}
					d.close();
				}
				if (name == null) {
					name = oracleTypeName(rs.getString(typeColumn), sizeColumn == 0 ? null : rs.getObject(sizeColumn),
							scaleColumn == 0 || con == null ? null : rs.getObject(scaleColumn));
				}
				row[typeColumn - 1] = name;
				copy.addRow(row);
			}
		} finally {
			rs.close();
			if (domain != null) {
				domain.close();
			}
		}
		return copy;
	}

	/**
	 * Oracle's name for an H2 type name. With a scale (getColumns) the timestamp and interval names
	 * carry their precisions, as Oracle's metadata does; a TIMESTAMP(0) is how H2's Oracle mode
	 * keeps a DATE.
	 */
	public static String oracleTypeName(String h2, Object size, Object scale) {
		if (h2 == null) {
			return null;
		}
		String s = scale == null ? null : scale.toString();
		switch (h2) {
		case "CHARACTER VARYING": case "VARCHAR_IGNORECASE": return "VARCHAR2";
		case "CHARACTER": return "CHAR";
		case "NUMERIC": case "DECFLOAT": case "INTEGER": case "BIGINT": case "SMALLINT": case "TINYINT": return "NUMBER";
		case "CHARACTER LARGE OBJECT": return "CLOB";
		case "BINARY LARGE OBJECT": return "BLOB";
		case "BINARY VARYING": case "BINARY": return "RAW";
		case "REAL": return "BINARY_FLOAT";
		case "DOUBLE PRECISION": return "BINARY_DOUBLE";
		case "DATE": return "DATE";
		case "TIMESTAMP":
			return s == null ? h2 : "0".equals(s) ? "DATE" : "TIMESTAMP(" + s + ")";
		case "TIMESTAMP WITH TIME ZONE":
			return s == null ? h2 : "TIMESTAMP(" + s + ") WITH TIME ZONE";
		case "INTERVAL DAY TO SECOND":
			return s == null ? h2 : "INTERVAL DAY(" + size + ") TO SECOND(" + s + ")";
		case "INTERVAL YEAR TO MONTH":
			return s == null ? h2 : "INTERVAL YEAR(" + size + ") TO MONTH";
		default: return h2;
		}
	}

	/** Oracle's name for an H2 type name without precisions; the dictionary's SYS.ORA_TYPE_NAME. */
	public static String typeName(String h2) {
		return oracleTypeName(h2, null, null);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
