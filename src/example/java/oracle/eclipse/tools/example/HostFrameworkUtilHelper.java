package oracle.eclipse.tools.example;

import java.security.CodeSource;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Tells FrameworkUtil.getBundle which bundle a class belongs to: the one the host installed from
 * the class's code source (registered in META-INF/services).
 */
public class HostFrameworkUtilHelper implements FrameworkUtilHelper {

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		if (source == null || source.getLocation() == null) {
			return Optional.empty();
		}
		try {
			return Optional.ofNullable(Host.bundleAt(source.getLocation()));
		} catch (Exception e) {
			return Optional.empty();
		}
	}
}
