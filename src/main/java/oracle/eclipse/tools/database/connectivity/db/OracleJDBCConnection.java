/*
 * Shares raw JDBC connections across instances: connections with the same key (user, base URL,
 * logon role and save-password flag) use one driver connection, and a reference count decides when
 * close really closes it. createConnection and close both lock the static connection map, which
 * also guards the count map. createConn builds the driver properties from the profile. initialize
 * parses the database version banner lazily, on the first getProviderName call.
 */
package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.Version;
import org.eclipse.datatools.connectivity.db.generic.JDBCConnection;

public class OracleJDBCConnection extends JDBCConnection {
	/**
	 * Maps a key from getConnectionKey to the shared driver connection; it is read and written
	 * only while synchronized on this map.
	 */
	private static Map<String, Connection> connections = new HashMap<String, Connection>();
	/**
	 * Counts createConnection calls not yet matched by close for each shared connection.
	 */
	private static Map<Connection, Integer> sConnectionReferenceCount = new HashMap<Connection, Integer>();
	private String _productName = null;
	private Version version = null;

	public OracleJDBCConnection(IConnectionProfile profile, Class factoryClass) {
		super(profile, factoryClass);
	}
    
    /**
     * Returns null until initialize has run, and initialize runs only through getProviderName.
     */
    public Version getProviderVersion() {
	return version;
    }

	
	private void initialize(){
		String _productVersion = "";		
		String version = "";
		String _productBuild = "";
		
		try{
			Connection con = (Connection)super.getRawConnection();							
			//Database Version MAJOR.MINOR
			DatabaseMetaData dbmd = con.getMetaData();
			
			String vMajor = Integer.toString(dbmd.getDatabaseMajorVersion());
			
			String vMinor = Integer.toString(dbmd.getDatabaseMinorVersion());
			
			//Database Version MAJOR.MINOR.UPDATE.PATCH
			_productVersion = dbmd.getDatabaseProductVersion();
			
			// Only the banner's first line is parsed. For "Database Release 12.1.0.2.0 -
			// Production" with major 12 and minor 1, the name is the text before "12.1" less the
			// separating space ("Database Release"). The build is the last space-separated word
			// ("Production"), and the version is "12.1.0.2.0".
			if(_productVersion.indexOf("\n") != -1){
				_productVersion = _productVersion.substring(0, _productVersion.indexOf("\n"));
			}
			
			_productName = _productVersion.substring(0, _productVersion.indexOf(String.valueOf(vMajor) + "." + String.valueOf(vMinor)) - 1);
			_productBuild = _productVersion.substring(_productVersion.lastIndexOf(" ", _productVersion.length())).trim();
			
			int _iMajor = _productVersion.indexOf(String.valueOf(vMajor) + "." + String.valueOf(vMinor));					
			version = _productVersion.substring(_iMajor, _productVersion.indexOf(" ", _iMajor));		
		}catch(Exception e){		
			LoggingService.logException(OraclePlugin.getInstance(),e);		
		}
		// Missing components stay 0: "12.1.0.2.0" becomes Version(12, 1, 0, "2.0 - Production"),
		// and an empty version gives 0, 0, 0.
		int[] v = new int[5];
		String[] components = version.split("\\.", 5);
		for (int i = 0; i < components.length; i++) {
			if (components[i].trim().length() > 0) {
				v[i] = Integer.parseInt(components[i].trim());
			}
		}
		this.version = new Version(v[0], v[1], v[2], String.valueOf(v[3]) + "." + String.valueOf(v[4])+" - "+_productBuild); 
	}
	
	
	/** 
	 * Return Product Name
	 */
	public String getProviderName() {
		if(_productName == null){
			initialize();
		}
		return _productName;		
	}

	@Override
	public void close() {
		Connection connection = (Connection) getRawConnection();
		// Without a raw connection nothing was counted, so there is nothing to release.
		if(connection == null){
			return;
		}
		synchronized(connections){
			int count = sConnectionReferenceCount.get(connection);
			// The last holder really closes the driver connection and drops both map entries; the
			// two-argument remove leaves the key alone if it now maps to a different connection.
			// Other holders only decrement the count.
			if(count == 1){
				try{
					super.close();
					//remove connection
					String connectionKey = getConnectionKey();
					connections.remove(connectionKey, connection);
					sConnectionReferenceCount.remove(connection);
				}catch(Exception e){
					LoggingService.logException(OraclePlugin.getInstance(), e);
				}
			}else{
				count--;
				sConnectionReferenceCount.put(connection, count);
			}
		}

	}

	@Override
	protected Object createConnection(ClassLoader cl) throws Throwable {
		Connection connection = null;
		synchronized(connections){
			String connectionKey = getConnectionKey();
			//if a connection is in the Map, check for a valid connection
			//if not create new connection
			if(connections.containsKey(connectionKey)){
				// A cached connection found closed is replaced under the same key; the new object
				// has no count entry yet, so its count starts from zero and becomes 1.
				connection = connections.get(connectionKey);
				if(connection.isClosed()){
					connection = (Connection)createConn(cl);
					connections.put(connectionKey, connection);
				}

				Object o = sConnectionReferenceCount.get(connection);
				int count = 0;
				if(o != null) count = ((Integer)o).intValue();
				count++;
				sConnectionReferenceCount.put(connection, count);
			}
			//create a new connection
			else{
				connection = (Connection)createConn(cl);
				connections.put(connectionKey,connection);
				sConnectionReferenceCount.put(connection, 1);
			}
		}
		return connection;
	}

	/**
	 * Builds the driver properties in this order: logon role (SYSDBA wins over SYSOPER), then user
	 * and password if present, then every name=value pair from the connection-properties string,
	 * which can override the earlier entries.
	 */
	private Object createConn(ClassLoader cl) throws Throwable{
		Connection connection = null;
		Properties props = getConnectionProfile().getBaseProperties();
		Properties connectionProps = new Properties();
		
		String driverClass =  getDriverDefinition().getProperty("org.eclipse.datatools.connectivity.db.driverClass");
		String connectURL = props.getProperty("org.eclipse.datatools.connectivity.db.URL");
		String uid = props.getProperty("org.eclipse.datatools.connectivity.db.username");
		String pwd = props.getProperty("org.eclipse.datatools.connectivity.db.password");
		String nameValuePairs = props.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties");
		String propDelim = ",";
		
		//ConnectionProperties Property - For sysdba and sysoper
		if(ConnectionUtil.loginAsSYSDBA(props))
			connectionProps.setProperty("internal_logon", "sysdba"); 
		else if(ConnectionUtil.loginAsSYSOPER(props))
			connectionProps.setProperty("internal_logon", "sysoper");
		
		if (uid != null)
			connectionProps.setProperty("user", uid); 
		if (pwd != null)
			connectionProps.setProperty("password", pwd); 
		
		//Set other Connection Properties - May overwrite above properties - i.e password
		if(nameValuePairs != null && nameValuePairs.length() > 0){
			String[] pairs = parseString(nameValuePairs, propDelim);
			String addPairs = "";
			
			for(int i = 0; i < pairs.length; i++){
				String[] namevalue = parseString(pairs[i],"=");
				connectionProps.setProperty(namevalue[0],namevalue[1]);
				if(i == 0 || i < pairs.length - 1){
					addPairs += propDelim;
				}
				addPairs += pairs[i];
			}
		}
		
		// The driver class named in the driver definition is loaded through the given class loader
		// and asked to connect with the URL and the built properties.
		Driver jdbcDriver = (Driver) cl.loadClass(driverClass).newInstance();

		connection = jdbcDriver.connect(connectURL, connectionProps);

		return connection;
	}

	private String getBaseDBURL(){
		String connectURL = getConnectionProfile().getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.URL");
		int propertyStart = connectURL.indexOf(';');
		String baseURL;
		if (propertyStart < 0) {
			baseURL = connectURL;
		} else {
			baseURL = connectURL.substring(0, propertyStart);
		}

		return baseURL;
	}

	private String getConnectionKey(){
		Properties props = getConnectionProfile().getBaseProperties();
		String uname = props.getProperty("org.eclipse.datatools.connectivity.db.username");
		String dbName = uname + "@" + getBaseDBURL();
		
		if(ConnectionUtil.loginAsSYSDBA(props))
			dbName += "@SYSDBA";
		else if(ConnectionUtil.loginAsSYSOPER(props))
			dbName += "@SYSOPER";
		
		dbName += "@SAVEPASSWRD=" + props.getProperty("org.eclipse.datatools.connectivity.db.savePWD");

		return dbName;
	}
	
	/**
	 * Called by the factory after open; it does nothing without a raw connection and only logs a
	 * driver failure. The setting applies to the shared connection, so every holder of that key
	 * sees it.
	 */
	void setAutoCommit(boolean state){
		try{
		    if (getRawConnection() != null)
			((Connection) getRawConnection()).setAutoCommit(state);
		}catch(Exception e){
			LoggingService.logException(OraclePlugin.getInstance(), e);
		} 
	}
	
}
