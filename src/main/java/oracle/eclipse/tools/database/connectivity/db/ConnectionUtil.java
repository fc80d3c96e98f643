/*
 * Reads the connection-properties string from a profile's properties and reports whether it asks
 * for a SYSDBA or SYSOPER logon; both methods scan it the same way, and their results pick the
 * logon role and shape the connection key.
 */
package oracle.eclipse.tools.database.connectivity.db;

import java.util.Properties;

public class ConnectionUtil {

	public static boolean loginAsSYSDBA(Properties connectionProps) {
		boolean sysdba = false;
		Object nameValuePairs = connectionProps
				.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties");
		if (nameValuePairs != null && nameValuePairs.toString() != null && nameValuePairs.toString().length() > 0) {
			String prop = nameValuePairs.toString().toUpperCase();
			// The value runs from just after "SYSDBA=" to the next comma or the string's end, so
			// "sysdba=true,autoCommit=false" yields "TRUE" and the result is true; any other
			// value, including one with spaces around it, gives false.
			if (prop.indexOf("SYSDBA=") > -1) {
				int end = prop.indexOf(",", prop.indexOf("SYSDBA="));
				if(end < 0){
					end = prop.length();
				}
				String value = prop.substring(prop.indexOf("SYSDBA=") + "SYSDBA=".length(), end);
				if (value.equalsIgnoreCase("true")) {
					sysdba = true;
				}
			}
		}
		return sysdba;
	}

	public static boolean loginAsSYSOPER(Properties connectionProps) {
		boolean sysoper = false;
		Object nameValuePairs = connectionProps
				.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties");

		if (nameValuePairs != null && nameValuePairs.toString() != null && nameValuePairs.toString().length() > 0) {
			String prop = nameValuePairs.toString().toUpperCase();
			if (prop.toUpperCase().indexOf("SYSOPER=") > -1) {
				int end = prop.indexOf(",", prop.indexOf("SYSOPER="));
				if(end < 0){
					end = prop.length();
				}
				String value = prop.substring(prop.indexOf("SYSOPER=") + "SYSOPER=".length(), end);
				if (value.equalsIgnoreCase("true")) {
					sysoper = true;
				}
			}
		}
		return sysoper;
	}
}
