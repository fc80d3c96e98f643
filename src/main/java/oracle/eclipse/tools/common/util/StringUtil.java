package oracle.eclipse.tools.common.util;

/**
 * String helpers shared by the database tools.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
