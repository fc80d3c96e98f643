package oracle.eclipse.tools.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes failures to a plug-in's log.
 */
public final class LoggingService {

	private LoggingService() {
	}

	/**
	 * Logs the exception to the plug-in's log. When there is no plug-in (it is not started), the
	 * exception goes to standard error instead, so it is never lost.
	 */
	public static void logException(Plugin plugin, Throwable t) {
		if (plugin == null) {
			System.err.println("[no plug-in] " + t); //$NON-NLS-1$
			t.printStackTrace();
			return;
		}
		plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(),
				String.valueOf(t.getMessage()), t));
	}
}
