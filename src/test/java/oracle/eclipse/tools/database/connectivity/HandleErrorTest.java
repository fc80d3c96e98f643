/*
 * Checks that OraclePlugin.handleError, given a SQL failure on a package body, logs a status,
 * opens a dialog and leaves an uncommitted salary change rolled back. fail makes the change and
 * arms a display timer that finds the dialog, gathers its label texts through collect and presses
 * the requested button. The test runs fail twice, answering OK and then Cancel.
 */
package oracle.eclipse.tools.database.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.example.Host;

/** J13: a failed database action is logged, shown in the error dialog and rolled back (runs under Xvfb). */
public class HandleErrorTest {

	/**
	 * Title and label texts of the dialog seen in the latest fail call.
	 */
	private final List<String> texts = new ArrayList<String>();

	@Test
	void logsShowsDialogRollsBackAndAnswersTheButton() throws Exception {
		Host.start();
		Connection con = DriverManager.getConnection(Example.loadSample("j13"), "HR", "hr");
		// Without this the UPDATE would commit at once, and the salary check could not see a
		// rollback.
		con.setAutoCommit(false);
		DatabaseObject dbo = new DatabaseObject("$Oracle.PackageBody.HR.EMP_PKG");
		dbo.setConnection(con);
		List<IStatus> logged = new ArrayList<IStatus>();
		// Keeps every logged status so the first message can be checked; the listener is removed
		// in finally.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			// Answering OK makes handleError return true; Cancel below makes it return false.
			assertTrue(fail(con, dbo, shell, IDialogConstants.OK_ID));
			// The logged message joins the object's owner and name with the exception text.
			assertEquals("HR.EMP_PKG:ORA-06512: at line 3", logged.get(0).getMessage());
			assertTrue(texts.contains(DBToolsMessages.saveChangeDlgTitle));
			assertTrue(texts.contains(DBToolsMessages.errorMsg), texts.toString());
			assertFalse(fail(con, dbo, shell, IDialogConstants.CANCEL_ID));
		} finally {
			Platform.removeLogListener(listener);
			display.dispose();
			con.close();
		}
	}

	/** Changes a salary, reports a failure and presses the given button of the dialog. */
	private boolean fail(Connection con, DatabaseObject dbo, Shell shell, int button) throws SQLException {
		con.createStatement().executeUpdate("UPDATE EMPLOYEES SET SALARY = 1 WHERE EMPLOYEE_ID = 100");
		// Cleared here so that each call collects only its own dialog's texts.
		texts.clear();
		Display display = shell.getDisplay();
		// Fires 200 ms later from the event loop while handleError is still open; every shell
		// other than the test's own is taken as the dialog.
		display.timerExec(200, () -> {
			for (Shell dialog : display.getShells()) {
				if (dialog != shell) {
					texts.add(dialog.getText());
					collect(dialog, button);
				}
			}
		});
		boolean result = OraclePlugin.getInstance().handleError(shell, dbo, new SQLException("ORA-06512: at line 3"));
		ResultSet rs = con.createStatement().executeQuery("SELECT SALARY FROM EMPLOYEES WHERE EMPLOYEE_ID = 100");
		rs.next();
		// The update set the salary to 1, so reading 24000 shows the change was rolled back,
		// whichever button was pressed.
		assertEquals(24000, rs.getInt(1));
		return result;
	}

	private void collect(Control control, int button) {
		if (control instanceof Label) {
			texts.add(((Label) control).getText());
		} else if (control instanceof Button && Integer.valueOf(button).equals(control.getData())) {
			// JFace stores each dialog button's id as its data, so only the requested button is
			// selected.
			control.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, button);
			}
		}
	}
}
