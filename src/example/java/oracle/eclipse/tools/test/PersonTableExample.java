/*
 * Shows a JFace table viewer that edits two Person objects in place. main builds the shell, and
 * createViewer joins columns, labels, cell editors and the cell modifier, all in the order of
 * PROPS. After the event loop ends, main prints each Person through PersonLabels, so the printed
 * values show the edits.
 */
package oracle.eclipse.tools.test;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColorCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Example for PersonCellModifier: Persons in a table viewer whose cells are edited in place; the
 * Persons are printed when the window closes.
 */
public class PersonTableExample {
	/**
	 * These are both the column headers and the viewer's column properties. Their order must match
	 * the cell editors and the column indexes of PersonLabels.getColumnText.
	 */
	static final String[] PROPS = { "Name", "Male?", "Age Range", "Shirt Color" };
	/**
	 * A Person's age range is an index into this array, so age range 1 is shown as "21-40". The
	 * combo editor lists these strings in the same order.
	 */
	static final String[] AGE_RANGES = { "0-20", "21-40", "41-60", "61+" };

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Persons");
		shell.setLayout(new FillLayout());
		List<Person> persons = Arrays.asList(new Person("Ann", false, 1, new RGB(255, 0, 0)),
				new Person("Bob", true, 2, new RGB(0, 0, 255)));
		createViewer(shell, persons);
		shell.setSize(500, 200);
		shell.open();
		// The loop runs until the window is closed. Only after that does main print the Persons.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// A fresh PersonLabels formats the output exactly as the table cells show it.
		PersonLabels labels = new PersonLabels();
		for (Person p : persons) {
			System.out.println(labels.getColumnText(p, 0) + ", " + labels.getColumnText(p, 1) + ", "
					+ labels.getColumnText(p, 2) + ", " + labels.getColumnText(p, 3));
		}
		display.dispose();
	}

	static TableViewer createViewer(Shell shell, List<Person> persons) {
		Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		for (String prop : PROPS) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(prop);
			column.setWidth(110);
		}
		TableViewer viewer = new TableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new PersonLabels());
		viewer.setColumnProperties(PROPS);
		// Editor i edits column i: text for the name, checkbox for male, read-only combo for the
		// age range, and a color dialog for the shirt.
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(table), new CheckboxCellEditor(table),
				new ComboBoxCellEditor(table, AGE_RANGES, SWT.READ_ONLY), new ColorCellEditor(table) });
		viewer.setCellModifier(new PersonCellModifier(viewer));
		// The viewer shows the same list that main prints later, so edits made through the cell
		// modifier reach the printed objects.
		viewer.setInput(persons);
		return viewer;
	}

	static class PersonLabels extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			Person p = (Person) element;
			switch (columnIndex) {
			case 0:
				return p.getName();
			case 1:
				return p.isMale() ? "male" : "female";
			case 2:
				// Values outside 0 to 3 have no entry in AGE_RANGES and throw.
				return AGE_RANGES[p.getAgeRange()];
			// Any column index other than 0 to 2 is shown as the shirt color. Ann's RGB(255, 0, 0)
			// gives "255,0,0".
			default:
				RGB c = p.getShirtColor();
				return c.red + "," + c.green + "," + c.blue;
			}
		}
	}
}
