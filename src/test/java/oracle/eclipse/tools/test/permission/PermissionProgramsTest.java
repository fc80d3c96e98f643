package oracle.eclipse.tools.test.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import oracle.eclipse.tools.example.Example;
import oracle.eclipse.tools.test.Programs;

/**
 * P9: rows are added with the button, each click on a flag cell moves it on: unset, grant (X), revoke (O),
 * unset. P10: the same rows per table of the stand-in, kept per table, give grant and revoke statements.
 * P10 runs first and P9 then uses its display: PermissionLabelProvider's images are made once per JVM,
 * on the display of the first window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PermissionProgramsTest {

	@Test
	@Order(2)
	void clicksCycleAFlagAndTheDumpShowsTheRows() throws Throwable {
		StringBuilder seen = new StringBuilder();
		String out = Programs.capture(() -> Programs.window(() -> PermissionEditorWindow.main(new String[0]), false, shell -> {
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

	@Test
	@Order(1)
	void rowsAreKeptPerTableAndPrintedAsGrantAndRevoke() throws Throwable {
		String url = Example.loadSample("permissions");
		StringBuilder seen = new StringBuilder();
		String out = Programs.capture(() -> Programs.window(
				() -> PermissionController.main(new String[] { Example.STAND_IN_DRIVER, url, "hr", "hr" }), true, shell -> {
					Tree tree = Programs.find(shell, Tree.class, 0);
					Table table = Programs.find(shell, Table.class, 0);
					expand(tree, tree.getItem(0));
					TreeItem hr = child(tree.getItem(0), "HR");
					expand(tree, hr);
					select(tree, child(hr, "EMPLOYEES"));
					Programs.click(table, 0, 2);
					Programs.click(table, 1, 3);
					Programs.click(table, 1, 3);
					select(tree, child(hr, "DEPARTMENTS"));
					seen.append(table.getItem(0).getText(2));
					select(tree, child(hr, "EMPLOYEES"));
					seen.append(table.getItem(0).getText(2));
					Programs.click(table, 2, 1);
				}));
		assertEquals("-X", seen.toString());
		assertTrue(out.contains("HR.EMPLOYEES\ngrant select on HR.EMPLOYEES to SCOTT\nrevoke on HR.EMPLOYEES from SCOTT\n"
				+ "grant on HR.EMPLOYEES to HR\nrevoke insert on HR.EMPLOYEES from HR\n"
				+ "grant all on HR.EMPLOYEES to RACING\nrevoke on HR.EMPLOYEES from RACING\n"), out);
		assertTrue(out.contains("HR.DEPARTMENTS\ngrant on HR.DEPARTMENTS to SCOTT\n"), out);
	}

	static TreeItem child(TreeItem parent, String text) {
		for (TreeItem item : parent.getItems())
			if (item.getText().equals(text))
				return item;
		throw new AssertionError(text + " not under " + parent.getText());
	}

	/** The expand event fills the node, which then opens (an open node gets no further event). */
	static void expand(Tree tree, TreeItem item) {
		Programs.send(tree, SWT.Expand, item);
		item.setExpanded(true);
	}

	static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Programs.send(tree, SWT.Selection, item);
	}
}
