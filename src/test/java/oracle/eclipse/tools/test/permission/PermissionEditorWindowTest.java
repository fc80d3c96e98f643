package oracle.eclipse.tools.test.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.test.Programs;

/** P9: rows are added with the button, each click on a flag cell moves it on: unset, grant (X), revoke (O), unset. */
class PermissionEditorWindowTest {

	@Test
	void clicksCycleAFlagAndTheDumpShowsTheRows() throws Throwable {
		StringBuilder seen = new StringBuilder();
		String out = Programs.capture(() -> Programs.window(() -> PermissionEditorWindow.main(new String[0]), shell -> {
			Table table = Programs.find(shell, Table.class, 0);
			Programs.send(Programs.find(shell, Button.class, 0), SWT.Selection, null);
			Programs.send(Programs.find(shell, Button.class, 0), SWT.Selection, null);
			for (int i = 0; i < 3; i++) {
				Programs.click(table, 0, 2);
				seen.append(table.getItem(0).getText(2));
			}
			Programs.click(table, 1, 3);
			Programs.click(table, 1, 4);
			Programs.click(table, 1, 4);
			Programs.click(table, 1, 0);
		}));
		assertEquals("XO-", seen.toString());
		assertEquals("usern\tall\tselec\tinser\tupdat\tdelet\trefer\talter\tindex\t\n"
				+ "Unnam\t \t \t \t \t \t \t \t \t\n"
				+ "Unnam\t \t \ttrue\tfalse\t \t \t \t \t\n", out);
	}
}
