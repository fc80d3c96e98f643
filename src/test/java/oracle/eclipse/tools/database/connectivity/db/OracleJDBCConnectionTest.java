/*
 * Tests how Oracle connection profiles connect and share their JDBC connections. Each test builds
 * profiles through profile(), which points the profile's driver definition at RecordingDriver so
 * the properties passed to connect are kept in RecordingDriver.last. It then connects and requires
 * an OK status. Tests read those recorded properties, unwrap the raw Connection behind each
 * profile to compare identity and closed state, and call ConnectionUtil directly for its parsing
 * of the connection-properties string. Every profile is named with the "j1-" prefix, so the
 * AfterEach hook can disconnect and delete exactly these.
 */
package oracle.eclipse.tools.database.connectivity.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IServerVersionProvider;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;
import stubs.oracledb.OracleStandInDriver;

/** J1: Oracle profiles connected by DTP through OracleJDBCConnectionFactory, and its rules. */
public class OracleJDBCConnectionTest {

	/** Driver that records the properties it is given and hands the call to the stand-in. */
	public static class RecordingDriver extends OracleStandInDriver {
		/**
		 * Static and overwritten by each connect, so it holds only the latest call across all
		 * profiles and tests; a test must read it right after the profile() call it checks.
		 */
		static Properties last;

		@Override
		public Connection connect(String url, Properties info) throws SQLException {
			// Copied before the call goes on, so later changes to info do not show in what the
			// test reads.
			last = (Properties) info.clone();
			return super.connect(url, info);
		}
	}

	private static String url;
	/**
	 * Running counter for profile names (j1-0, j1-1, ...); it is never reset, so names stay
	 * distinct across tests even though profiles are deleted after each one.
	 */
	private static int profiles;

	@BeforeAll
	static void load() throws Exception {
		Host.start();
		// The returned URL is kept for every test; some tests append ";..." to it to show which
		// URL differences matter.
		url = Example.loadSample("j1");
	}

	@AfterEach
	void deleteProfiles() throws Exception {
		for (IConnectionProfile p : ProfileManager.getInstance().getProfiles()) {
			// Only profiles made by this class carry the j1- prefix, so others in the profile
			// manager are left alone.
			if (p.getName().startsWith("j1-")) {
				// Disconnects before deleting so that each profile gives up its share of a
				// connection that several profiles may use.
				p.disconnect();
				ProfileManager.getInstance().deleteProfile(p);
			}
		}
	}

	private static IConnectionProfile profile(String url, String user, String password, String connectionProperties)
			throws Exception {
		IConnectionProfile profile = Example.createProfile("j1-" + profiles++, url, user, password, connectionProperties);
		// The driver definition ID is read from the new profile and its driver class is replaced
		// with RecordingDriver, so the connect below goes through the recorder.
		String driverId = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.driverDefinitionID");
		DriverManager.getInstance().getDriverInstanceByID(driverId).getPropertySet().getBaseProperties()
				.setProperty("org.eclipse.datatools.connectivity.db.driverClass", RecordingDriver.class.getName());
		// A failed connect fails the test here, before any test reads RecordingDriver.last or the
		// raw connection.
		assertTrue(profile.connectWithoutJob().isOK());
		return profile;
	}

	private static Connection raw(IConnectionProfile profile) {
		// Unwraps the profile's managed java.sql.Connection to the driver-level object, so tests
		// can compare identity across profiles with assertSame and check isClosed.
		return (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
	}

	@Test
	void connectsWithDriverPropertiesAutoCommitAndBanner() throws Exception {
		IConnectionProfile profile = profile(url, "HR", "hr", "SYSDBA=true,autoCommit=false,defaultRowPrefetch=20");
		// From "SYSDBA=true,autoCommit=false,defaultRowPrefetch=20", SYSDBA=true becomes
		// internal_logon=sysdba. defaultRowPrefetch reaches the driver unchanged, while user and
		// password come from the profile's own fields.
		assertEquals("sysdba", RecordingDriver.last.getProperty("internal_logon"));
		assertEquals("HR", RecordingDriver.last.getProperty("user"));
		assertEquals("hr", RecordingDriver.last.getProperty("password"));
		assertEquals("20", RecordingDriver.last.getProperty("defaultRowPrefetch"));
		Connection raw = raw(profile);
		// autoCommit=false is applied to the opened connection itself, not checked among the
		// driver properties.
		assertFalse(raw.getAutoCommit());
		assertEquals("HR", raw.getMetaData().getUserName());
		// The managed connection also implements IServerVersionProvider, and its name and version
		// are the ones the test database reports.
		IServerVersionProvider version = (IServerVersionProvider) profile.getManagedConnection("java.sql.Connection")
				.getConnection();
		assertEquals("Oracle Database 2g Release", version.getProviderName());
		assertEquals("2.2.224.0.0 - Production", version.getProviderVersion().toString());
	}

	@Test
	void sysoperAndPairsOverwritingCredentials() throws Exception {
		// A password=hr pair in the connection properties overrides the profile's password
		// "wrong", and "sysoper=TRUE" is matched whatever its case.
		profile(url, "HR", "wrong", "sysoper=TRUE,password=hr");
		assertEquals("sysoper", RecordingDriver.last.getProperty("internal_logon"));
		assertEquals("hr", RecordingDriver.last.getProperty("password"));
		// With both SYSDBA and SYSOPER true, internal_logon is sysdba, and the lower-case
		// "autocommit" key is accepted too.
		profile(url + ";x=1", "SCOTT", "tiger", "SYSDBA=true,SYSOPER=true,autocommit=TRUE");
		assertEquals("sysdba", RecordingDriver.last.getProperty("internal_logon"));
		// SYSDBA=false leaves internal_logon out entirely rather than setting it to an empty
		// value.
		profile(url, "SCOTT", "tiger", "SYSDBA=false");
		assertNull(RecordingDriver.last.getProperty("internal_logon"));
	}

	@Test
	void sameUserAndUrlShareOneConnectionUntilTheLastClose() throws Exception {
		IConnectionProfile first = profile(url, "HR", "hr", null);
		// A URL differing only after ';' and the same user share a connection, while a different
		// user (SCOTT) or a SYSDBA login with the same user gets its own.
		IConnectionProfile second = profile(url + ";trailing=ignored", "HR", "hr", null);
		IConnectionProfile scott = profile(url, "SCOTT", "tiger", null);
		IConnectionProfile sysdba = profile(url, "HR", "hr", "SYSDBA=true");
		Connection shared = raw(first);
		assertSame(shared, raw(second));
		assertNotSame(shared, raw(scott));
		assertNotSame(shared, raw(sysdba));
		// The shared connection is counted per profile: the first disconnect leaves it open and
		// the last one closes it.
		first.disconnect();
		assertFalse(shared.isClosed());
		second.disconnect();
		assertTrue(shared.isClosed());
		// After the last close, a new profile with the same user and URL opens a fresh connection
		// instead of reusing the closed one.
		IConnectionProfile again = profile(url, "HR", "hr", null);
		assertFalse(raw(again).isClosed());
	}

	@Test
	void aConnectionClosedUnderneathIsReplacedAndSharedAgain() throws Exception {
		IConnectionProfile dropped = profile(url, "SCOTT", "tiger", null);
		// Closes the driver connection behind the profile's back, while the profile itself still
		// counts as connected.
		raw(dropped).close();
		// The closed connection is not reused: the next profile gets a new one, and the profile
		// after it shares that new one.
		IConnectionProfile first = profile(url, "SCOTT", "tiger", null);
		IConnectionProfile second = profile(url, "SCOTT", "tiger", null);
		Connection replaced = raw(first);
		assertSame(replaced, raw(second));
		// Disconnecting the profile whose connection was closed underneath leaves the replacement
		// open and still shared by later profiles.
		dropped.disconnect();
		assertSame(replaced, raw(profile(url, "SCOTT", "tiger", null)));
		assertFalse(replaced.isClosed());
	}

	@Test
	void connectionPropertiesAreParsedCaseInsensitively() {
		Properties props = new Properties();
		String key = "org.eclipse.datatools.connectivity.db.connectionProperties";
		// Keys are matched ignoring case and values accept TRUE in any case. "truee" and "no"
		// count as false, and with no connection-properties key at all both checks give false.
		props.setProperty(key, "x=1,sysdba=TRUE,y=2");
		assertTrue(ConnectionUtil.loginAsSYSDBA(props));
		assertFalse(ConnectionUtil.loginAsSYSOPER(props));
		props.setProperty(key, "SYSOPER=true");
		assertTrue(ConnectionUtil.loginAsSYSOPER(props));
		props.setProperty(key, "SYSDBA=truee,SYSOPER=no");
		assertFalse(ConnectionUtil.loginAsSYSDBA(props));
		assertFalse(ConnectionUtil.loginAsSYSOPER(props));
		assertFalse(ConnectionUtil.loginAsSYSDBA(new Properties()));
	}
}
