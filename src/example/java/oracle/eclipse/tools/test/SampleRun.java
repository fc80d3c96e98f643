package oracle.eclipse.tools.test;

import java.util.Arrays;

import oracle.eclipse.tools.example.Example;

/**
 * Runs a JDBC program against the Oracle stand-in with the example's sample data: the stand-in
 * database lives in memory while the JVM runs, so the sample (src/example/resources/sample.sql)
 * is loaded into the database of the program's URL first. Arguments: the program's class, then its
 * own arguments (driver class, URL, user, password, ...).
 */
public class SampleRun {
	public static void main(String[] args) throws Exception {
		Class.forName(args[1]);
		Example.runScript(args[2], "sample.sql"); //$NON-NLS-1$
		Class.forName(args[0]).getMethod("main", String[].class) //$NON-NLS-1$
				.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}
}
