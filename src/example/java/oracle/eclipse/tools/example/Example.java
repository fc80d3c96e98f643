package oracle.eclipse.tools.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IServerVersionProvider;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * The example: starts the host, loads the sample into the Oracle stand-in, creates and connects an
 * Oracle connection profile (the connection wizard's part), prints what DTP and the plug-in load,
 * walks the catalog and runs a create-table operation, then disconnects and stops the host.
 */
public class Example {

	public static final String PROFILE_ID = "oracle.eclipse.tools.database.connectivity.connectionProfile"; //$NON-NLS-1$
	public static final String DRIVER_TEMPLATE_ID = "oracle.eclipse.tools.database.11.driverTemplate"; //$NON-NLS-1$
	public static final String STAND_IN_DRIVER = "stubs.oracledb.OracleStandInDriver"; //$NON-NLS-1$
	private static final String DB = "org.eclipse.datatools.connectivity.db."; //$NON-NLS-1$

	public static void main(String[] args) throws Exception {
		Host.start();
		try {
			String url = loadSample("example"); //$NON-NLS-1$
			IConnectionProfile profile = createProfile("HR", url, "HR", "hr", "autoCommit=true"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Database database = connect(profile);
			IServerVersionProvider connection = (IServerVersionProvider) profile.getManagedConnection(
					"java.sql.Connection").getConnection(); //$NON-NLS-1$
			System.out.println("Provider: " + connection.getProviderName() + ", version " //$NON-NLS-1$ //$NON-NLS-2$
					+ connection.getProviderVersion());
			System.out.println("Database: " + database.getName() + " (" + database.getVendor() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ database.getVersion() + ")"); //$NON-NLS-1$
			for (Object schema : database.getSchemas()) {
				System.out.println("Schema: " + ((Schema) schema).getName()); //$NON-NLS-1$
			}
			CatalogWalk.print(database);
			NewTableRun.run(profile, database);
			profile.disconnect();
		} finally {
			Host.shutdown();
		}
	}

	/**
	 * Loads src/example/resources/sample.sql (users HR/hr and SCOTT/tiger) into the stand-in
	 * database of that name and returns its URL.
	 */
	public static String loadSample(String databaseName) throws SQLException {
		String url = "jdbc:oracle:standin:" + databaseName; //$NON-NLS-1$
		runScript(url, "sample.sql"); //$NON-NLS-1$
		return url;
	}

	/** Runs a script from the class path in the stand-in database, as its admin user SYSTEM. */
	public static void runScript(String url, String resource) throws SQLException {
		Connection admin = DriverManager.getConnection(url, "SYSTEM", "manager"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			PreparedStatement run = admin.prepareStatement("RUNSCRIPT FROM ?"); //$NON-NLS-1$
			run.setString(1, "classpath:/" + resource); //$NON-NLS-1$
			run.execute();
		} finally {
			admin.close();
		}
	}

	/**
	 * Creates an Oracle connection profile as the connection wizard does: a driver definition from
	 * the plug-in's 11 template pointed at the stand-in driver and the URL, and vendor Oracle,
	 * version 11, user, password and connection properties ("name=value,...") on the profile.
	 */
	public static IConnectionProfile createProfile(String name, String url, String user, String password,
			String connectionProperties) throws ConnectionProfileException {
		DriverInstance driver = org.eclipse.datatools.connectivity.drivers.DriverManager.getInstance()
				.createNewDriverInstance(DRIVER_TEMPLATE_ID, name + " driver", "", STAND_IN_DRIVER); //$NON-NLS-1$ //$NON-NLS-2$
		driver.getPropertySet().getBaseProperties().setProperty(DB + "URL", url); //$NON-NLS-1$
		Properties props = new Properties();
		props.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", driver.getId()); //$NON-NLS-1$
		props.setProperty(DB + "vendor", "Oracle"); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty(DB + "version", "11"); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty(DB + "URL", url); //$NON-NLS-1$
		props.setProperty(DB + "username", user); //$NON-NLS-1$
		props.setProperty(DB + "password", password); //$NON-NLS-1$
		props.setProperty(DB + "savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty(DB + "databaseName", name); //$NON-NLS-1$
		if (connectionProperties != null) {
			props.setProperty(DB + "connectionProperties", connectionProperties); //$NON-NLS-1$
		}
		return ProfileManager.getInstance().createProfile(name, name, PROFILE_ID, props);
	}

	/**
	 * Connects the profile (DTP calls the plug-in's connection factory and catalog provider) and
	 * returns the catalog database of its ConnectionInfo.
	 */
	public static Database connect(IConnectionProfile profile) {
		org.eclipse.core.runtime.IStatus status = profile.connectWithoutJob();
		if (!status.isOK() && status.getException() != null) {
			throw new IllegalStateException(status.getMessage(), status.getException());
		}
		IManagedConnection managed = profile.getManagedConnection(ConnectionInfo.class.getName());
		IConnection connection = managed == null ? null : managed.getConnection();
		if (connection == null || !(connection.getRawConnection() instanceof ConnectionInfo)) {
			throw new IllegalStateException("Not connected: " + status); //$NON-NLS-1$
		}
		return ((ConnectionInfo) connection.getRawConnection()).getSharedDatabase();
	}
}
