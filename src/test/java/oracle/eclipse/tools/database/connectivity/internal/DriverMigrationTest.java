/*
 * Checks two hooks that DTP invokes as declared in plugin.xml. Making a driver definition from an
 * old template ID runs that template's migrator, which moves the definition to the matching new
 * template and replaces its jar list with the jar shipped in a driver bundle. A profile's provider
 * returns the Oracle properties page ID from its persistence hook.
 */
package oracle.eclipse.tools.database.connectivity.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;

/** J11 (driver migrators) and J12 (properties persistence hook), as DTP calls them from plugin.xml. */
public class DriverMigrationTest {

	@BeforeAll
	static void start() {
		Host.start();
	}

	@Test
	void oldDefinitionsMoveToTheNewTemplatesWithTheBundledJar() throws Exception {
		// Each row holds the version part of the template IDs, the symbolic name of the bundle
		// shipping the jar, and the jar's file name in that bundle.
		String[][] cases = { { "10", "oracle.database.driver.jdk14", "ojdbc14.jar" },
				{ "11", "oracle.database.driver.jdk50", "ojdbc5.jar" } };
		for (String[] c : cases) {
			String oldTemplate = "oracle.eclipse.tools.database." + c[0] + ".oldDriverTemplate";
			// DTP runs the old template's migrator when it makes the definition.
			DriverInstance migrated = DriverManager.getInstance().createNewDriverInstance(oldTemplate, "j11-" + c[0],
					"old.jar");
			assertEquals("oracle.eclipse.tools.database." + c[0] + ".driverTemplate", migrated.getTemplate().getId());
			// FileLocator.resolve turns the bundle root into a file URL, so the expected path is
			// absolute. The migrated jar list must equal exactly that one path, with old.jar gone.
			File bundle = new File(FileLocator.resolve(Platform.getBundle(c[1]).getEntry("/")).getPath());
			assertEquals(new File(bundle, c[2]).getAbsolutePath(), migrated.getJarList());
		}
	}

	@Test
	void oracleProfilesNameTheOraclePropertiesPage() throws Exception {
		IConnectionProfile profile = Example.createProfile("j12", "jdbc:oracle:standin:j12", "HR", "hr", null);
		try {
			assertEquals("oracle.eclipse.tools.database.profileProperties",
					((ConnectionProfileProvider) profile.getProvider()).getPropertiesPersistenceHook()
							.getConnectionPropertiesPageID());
		} finally {
			// Deleted in finally so a failed assertion does not leave the j12 profile behind.
			ProfileManager.getInstance().deleteProfile(profile);
		}
	}
}
