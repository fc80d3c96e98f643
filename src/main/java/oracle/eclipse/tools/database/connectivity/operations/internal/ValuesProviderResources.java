/*
 * Message bundle: initializeMessages fills the static string field from properties named after
 * this class.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import org.eclipse.osgi.util.NLS;

public class ValuesProviderResources extends NLS {
	public static String invalidPKConstraint;
	static {
		initializeMessages(ValuesProviderResources.class.getName(),
				ValuesProviderResources.class);
	}
}
