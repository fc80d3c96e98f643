/*
 * Checks how DatabaseObject parses a debug class name of the form $Oracle.Type.Owner.Name into
 * type, owner and name, and how equality follows those parts and the id. The second test answers
 * the dialog opened for a name that does not fit this form: a self-rearming display timer records
 * and closes every open shell, and the asserts count the recorded titles after each construction.
 */
package oracle.eclipse.tools.database.connectivity.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.database.connectivity.DBToolsMessages;
import oracle.eclipse.tools.example.Host;

/** J14: debug class names of PL/SQL units parsed into database objects (the error dialog needs Xvfb). */
public class DatabaseObjectTest {

	@Test
	void debugClassNamesGiveTypeOwnerAndName() {
		Host.start();
		DatabaseObject body = new DatabaseObject("$Oracle.PackageBody.HR.EMP_PKG");
		// The type part comes back upper-cased: PackageBody gives PACKAGEBODY.
		assertEquals("PACKAGEBODY", body.getType());
		assertEquals("HR", body.getOwner());
		assertEquals("EMP_PKG", body.getName());
		DatabaseObject builtin = new DatabaseObject("$Oracle.Builtin.STANDARD");
		assertTrue(builtin.isBuiltin());
		assertEquals("STANDARD", builtin.getName());
		// A Builtin name has no owner part.
		assertNull(builtin.getOwner());

		DatabaseObject same = new DatabaseObject("$Oracle.PackageBody.HR.EMP_PKG");
		assertEquals(body, same);
		assertEquals(body.hashCode(), same.hashCode());
		assertEquals(builtin, new DatabaseObject("$Oracle.Builtin.STANDARD"));
		assertNotEquals(body, new DatabaseObject("$Oracle.Package.HR.EMP_PKG"));
		// Objects with the same parsed name are equal until one gets an id.
		same.setId("42");
		assertNotEquals(body, same);
	}

	@Test
	void aShortOrUnprefixedNameIsReportedInTheDialogAndStillParsed() {
		Host.start();
		Display display = Display.getDefault();
		List<String> titles = new ArrayList<String>();
		try {
			display.timerExec(200, new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						titles.add(shell.getText());
						shell.close();
					}
					// Rearms itself every 200 ms, so each dialog opened while the test runs gets
					// closed and its constructor can return.
					display.timerExec(200, this);
				}
			});
			DatabaseObject procedure = new DatabaseObject("$Oracle.Procedure.P");
			assertEquals("PROCEDURE", procedure.getType());
			// With only one part after the type, that part serves as both owner and name, and one
			// dialog is shown.
			assertEquals("P", procedure.getOwner());
			assertEquals("P", procedure.getName());
			assertEquals(List.of(DBToolsMessages.saveChangeDlgTitle), titles);
			DatabaseObject plain = new DatabaseObject("STANDARD");
			assertFalse(plain.isBuiltin());
			assertEquals("STANDARD", plain.getName());
			// A name without the $Oracle prefix is kept whole as the name, not taken as builtin,
			// and shows a second dialog.
			assertEquals(List.of(DBToolsMessages.saveChangeDlgTitle, DBToolsMessages.saveChangeDlgTitle), titles);
		} finally {
			display.dispose();
		}
	}
}
