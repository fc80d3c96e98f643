/*
 * Collapses each run of whitespace in every argument to one space, in place, and prints each
 * argument before and after; for example, "a   b" becomes "a b".
 */
package oracle.eclipse.tools.test;

public class RegexTest {
	public static void test1(String[] args) {
		for (int i = 0; i < args.length; i++) {
			System.out.print("before:" + args[i]);
			args[i] = args[i].replaceAll("\\s+", " ");
			System.out.print("\nafter:" + args[i]);

		}
	}

	public static void main(String[] args) {
		test1(args);
	}

}
