package oracle.eclipse.tools.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The host: starts Equinox in this JVM with every class-path entry that is a bundle (DTP, EMF, the
 * plug-in's classes folder, the stubs bundle), plus the MANIFEST-only bundles found under
 * bundles/ID/META-INF/MANIFEST.MF in a class-path entry. Classes all load from the application
 * class loader; {@link HostFrameworkUtilHelper} maps them back to their bundles.
 */
public final class Host {

	/** Class-path location (absolute path) to the bundle installed from it. */
	static final Map<String, Bundle> BUNDLES = new HashMap<String, Bundle>();

	private static BundleContext context;
	private static Path area;

	private Host() {
	}

	/** Starts the framework once per JVM; later calls return at once. */
	public static synchronized void start() {
		if (context != null) {
			return;
		}
		try {
			area = Files.createTempDirectory("host"); //$NON-NLS-1$
			Map<String, String> props = new HashMap<String, String>();
			for (String key : new String[] { "configuration", "instance", "user", "install" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				props.put("osgi." + key + ".area", area.resolve(key).toUri().toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			props.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("eclipse.ignoreApp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("org.osgi.framework.bootdelegation", "*"); //$NON-NLS-1$ //$NON-NLS-2$
			EclipseStarter.setInitialProperties(props);
			// Eclipse's log goes to the console too, unless -Declipse.consoleLog=false (read from the
			// system properties only).
			if (System.getProperty("eclipse.consoleLog") == null) { //$NON-NLS-1$
				System.setProperty("eclipse.consoleLog", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Runtime.getRuntime().addShutdownHook(new Thread(Host::shutdown));
			context = EclipseStarter.startup(new String[0], null);

			List<Bundle> installed = new ArrayList<Bundle>();
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) { //$NON-NLS-1$
				File file = new File(entry).getAbsoluteFile();
				String name = symbolicName(file);
				if (name != null && !name.equals("org.eclipse.osgi") && !name.startsWith("junit") //$NON-NLS-1$ //$NON-NLS-2$
						&& !name.startsWith("org.junit") //$NON-NLS-1$
						&& !name.startsWith("org.opentest4j") && !name.startsWith("org.apiguardian")) { //$NON-NLS-1$ //$NON-NLS-2$
					installed.add(install(file));
				}
				for (File shell : manifestOnlyBundles(file)) {
					installed.add(install(shell));
				}
			}
			context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
			Set<Bundle> started = new HashSet<Bundle>();
			for (Bundle bundle : installed) {
				if ("org.apache.felix.scr".equals(bundle.getSymbolicName())) { //$NON-NLS-1$
					startWithRequirements(bundle, started);
				}
			}
			for (Bundle bundle : installed) {
				startWithRequirements(bundle, started);
			}
		} catch (Exception e) {
			throw new IllegalStateException("The host did not start", e); //$NON-NLS-1$
		}
	}

	/** Stops the framework and removes its folders. */
	public static synchronized void shutdown() {
		if (context == null) {
			return;
		}
		try {
			EclipseStarter.shutdown();
			deleteArea();
		} catch (Exception e) {
			throw new IllegalStateException("The host did not stop", e); //$NON-NLS-1$
		} finally {
			context = null;
			BUNDLES.clear();
		}
	}

	private static void deleteArea() {
		try (Stream<Path> files = Files.walk(area)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			// already gone
		}
	}

	private static Bundle install(File file) throws BundleException {
		Bundle bundle = context.installBundle("reference:" + file.toURI()); //$NON-NLS-1$
		BUNDLES.put(file.getPath(), bundle);
		return bundle;
	}

	/** Starts the bundles this one is wired to first, then this one, eagerly; fragments are skipped. */
	private static void startWithRequirements(Bundle bundle, Set<Bundle> started) {
		if (!started.add(bundle) || (bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0) {
			return;
		}
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		if (wiring == null) {
			System.err.println("Host: not resolved: " + bundle.getSymbolicName()); //$NON-NLS-1$
			return;
		}
		for (BundleWire wire : wiring.getRequiredWires(null)) {
			startWithRequirements(wire.getProviderWiring().getBundle(), started);
		}
		try {
			bundle.start();
		} catch (BundleException e) {
			System.err.println("Host: " + bundle.getSymbolicName() + " did not start: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String symbolicName(File file) throws IOException {
		Manifest manifest = null;
		if (file.isDirectory()) {
			File mf = new File(file, "META-INF/MANIFEST.MF"); //$NON-NLS-1$
			if (mf.isFile()) {
				try (InputStream in = Files.newInputStream(mf.toPath())) {
					manifest = new Manifest(in);
				}
			}
		} else if (file.isFile()) {
			try (JarFile jar = new JarFile(file)) {
				manifest = jar.getManifest();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
		return name == null ? null : name.split(";")[0].trim(); //$NON-NLS-1$
	}

	/**
	 * Folders of the bundles/ID/META-INF/MANIFEST.MF entries of a class-path entry; from a jar they
	 * are copied into the host's temporary folder first.
	 */
	private static List<File> manifestOnlyBundles(File entry) throws IOException {
		List<File> shells = new ArrayList<File>();
		if (entry.isDirectory()) {
			File[] dirs = new File(entry, "bundles").listFiles(); //$NON-NLS-1$
			for (int i = 0; dirs != null && i < dirs.length; i++) {
				if (new File(dirs[i], "META-INF/MANIFEST.MF").isFile()) { //$NON-NLS-1$
					shells.add(dirs[i]);
				}
			}
		} else if (entry.isFile() && entry.getName().endsWith(".jar")) { //$NON-NLS-1$
			try (JarFile jar = new JarFile(entry)) {
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					JarEntry je = e.nextElement();
					if (je.getName().matches("bundles/[^/]+/META-INF/MANIFEST\\.MF")) { //$NON-NLS-1$
						Path target = area.resolve(je.getName());
						Files.createDirectories(target.getParent());
						try (InputStream in = jar.getInputStream(je)) {
							Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
						}
						shells.add(target.getParent().getParent().toFile());
					}
				}
			}
		}
		return shells;
	}

	/** The bundle installed from a class-path location, or null. */
	static Bundle bundleAt(URL location) throws Exception {
		return BUNDLES.get(new File(location.toURI()).getPath());
	}
}
