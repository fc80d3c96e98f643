package oracle.eclipse.tools.common.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Helpers for installed plug-ins.
 */
public final class PluginUtil {

	private PluginUtil() {
	}

	/**
	 * The folder or jar where the bundle with the given id is installed, or null when no such
	 * bundle is installed or its location cannot be read.
	 */
	public static IPath getPluginLocation(String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return null;
		}
		try {
			URL url = FileLocator.resolve(bundle.getEntry("/")); //$NON-NLS-1$
			String file = url.getPath();
			if ("jar".equals(url.getProtocol())) { //$NON-NLS-1$
				// jar:file:/path/to/bundle.jar!/ names the jar itself.
				file = new URL(file.substring(0, file.indexOf("!/"))).getPath(); //$NON-NLS-1$
			}
			return new Path(new File(file).getAbsolutePath());
		} catch (IOException e) {
			return null;
		}
	}
}
