/*
 * Creates an OracleJDBCConnection for a profile, opens it and then applies an autoCommit setting
 * from the profile's connection-properties string; the user and password arguments are ignored,
 * because createConn reads credentials from the profile.
 */
package oracle.eclipse.tools.database.connectivity.db;

import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;

public class OracleJDBCConnectionFactory implements IConnectionFactory {

	public IConnection createConnection(IConnectionProfile profile, String uid, String pwd) {
	    return createConnection(profile);
	}

	public IConnection createConnection(IConnectionProfile profile) {
	    Properties props = profile.getBaseProperties();
	    OracleJDBCConnection con = new OracleJDBCConnection(profile, getClass());
	    con.open();
	    Object cp = props
		    .getProperty("org.eclipse.datatools.connectivity.db.connectionProperties");
	    // set auto commit
	    if (cp != null && cp.toString().toLowerCase().indexOf("autocommit=") > -1) {
		// The key is matched case-insensitively, and the value runs to the next comma or the end:
		// "autoCommit=false,sysdba=true" turns auto-commit off, and without the key the driver's
		// default is left.
		String cpString = cp.toString();
		int start = cpString.toLowerCase().indexOf("autocommit=") + "autoCommit=".length();
		int end = cpString.indexOf(",", start);
		if (end < 0) {
		    end = cpString.length();
		}
		String value = cpString.substring(start, end);
		con.setAutoCommit(value.equalsIgnoreCase("true"));
	    }
	    return con;
	}
}
