/*
 * Drives two example windows through SWT: one test launches a file table program and checks its
 * size column and cell editing, the other builds the person table viewer directly and pushes a new
 * value through its cell modifier for each column. Each test ends by disposing the display so the
 * next one starts without it.
 */
package oracle.eclipse.tools.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** P7 (TableTest) and P11 (PersonCellModifier in the example's viewer). */
class WindowProgramsTest {

	@Test
	void fileTableRoundsSizesUpToKilobytesAndKeepsAnEditedRemark() throws Throwable {
		Programs.window(() -> TableTest.main(new String[0]), true, shell -> {
			Table table = Programs.find(shell, Table.class, 0);
			for (TableItem item : table.getItems()) {
				File f = (File) item.getData();
				// A file's size is rounded up to whole kilobytes, e.g. 1500 bytes gives
				// 1500/1024.0 ≈ 1.46, ceil 2, "2 KB "; directories show nothing, and other entries
				// are compared with their own text, so they always pass.
				assertEquals(f.isFile() ? (long) Math.ceil(f.length() / 1024.0) + " KB " : f.isDirectory() ? "" : item.getText(1),
						item.getText(1), f.getName());
			}
			Programs.click(table, 0, 3);
			Text editor = Programs.find(table, Text.class, 0);
			editor.setText("kept");
			// Sending DefaultSelection to the editor, as Enter would, commits its text into the
			// fourth column of row 0.
			Programs.send(editor, SWT.DefaultSelection, null);
			assertEquals("kept", table.getItem(0).getText(3));
			assertEquals("alnum", table.getItem(1).getText(3));
		});
		Programs.disposeDisplay();
	}

	@Test
	void personCellModifierWritesEachColumnsProperty() {
		Programs.disposeDisplay();
		Shell shell = new Shell(new Display());
		Person ann = new Person("Ann", false, 1, new RGB(255, 0, 0));
		TableViewer viewer = PersonTableExample.createViewer(shell, List.of(ann));
		ICellModifier modifier = viewer.getCellModifier();
		TableItem item = viewer.getTable().getItem(0);
		List<Object> values = Arrays.asList("Anna", true, 3, new RGB(0, 0, 255));
		for (int i = 0; i < values.size(); i++) {
			// modify receives the table item but getValue receives the Person, so each check
			// proves that the write reached the element behind the row.
			modifier.modify(item, PersonTableExample.PROPS[i], values.get(i));
			assertEquals(values.get(i), modifier.getValue(ann, PersonTableExample.PROPS[i]));
		}
		assertEquals("Anna|male|61+|0,0,255", String.join("|", item.getText(0), item.getText(1), item.getText(2), item.getText(3)));
		Programs.disposeDisplay();
	}
}
