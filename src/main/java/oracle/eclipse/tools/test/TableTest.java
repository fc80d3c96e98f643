/*
 * Shows a three-tab SWT window whose first tab is a checkbox table listing the entries of the
 * file-system root, with name, size, modified date and an editable remark for each entry. A
 * CheckboxTableViewer pulls File elements from TestContentProvider. The local EditDataProvider
 * acts as both label provider and cell modifier, so cell text and edit values come from the same
 * getColumnText switch. Remarks live only in that provider's map, keyed by absolute file, and
 * modify refreshes the viewer so the new text is read back. Selection changes print the selected
 * and checked counts, and run then loops on events until the shell is disposed.
 */
package oracle.eclipse.tools.test;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableTest {
	/**
	 * Column captions double as the viewer's column properties, so index i here is both table
	 * column i and getColumnText case i.
	 */
	static String[] props = { "Name", "Size", "Date", "Remarks" };

	public static void main(String[] args) {
		new TableTest().run();
	}

	void run() {
		Display display = new Display();
		Shell shell = new Shell(display);

		shell.setLayout(new FillLayout());
		shell.setSize(600, 500);

		TabFolder tabFolder = new TabFolder(shell, SWT.NONE);

		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("Tab 1");

		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("Tab 2");

		TabItem tabItem3 = new TabItem(tabFolder, SWT.NONE);
		tabItem3.setText("Tab 3");

		// CHECK puts a checkbox in front of each row, which the CheckboxTableViewer relies on to
		// report checked elements.
		int style = SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION
				| SWT.CHECK;
		Table table = new Table(tabFolder, style);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		tabItem1.setControl(table);

		TableColumn col1 = new TableColumn(table, SWT.NONE);
		col1.setText(props[0]);

		TableColumn col2 = new TableColumn(table, SWT.NONE);
		col2.setText(props[1]);

		TableColumn col3 = new TableColumn(table, SWT.NONE);
		col3.setText(props[2]);

		TableColumn col4 = new TableColumn(table, SWT.NONE);
		col4.setText(props[3]);

		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(25));
		layout.addColumnData(new ColumnWeightData(25));
		layout.addColumnData(new ColumnWeightData(25));
		layout.addColumnData(new ColumnWeightData(25));
		table.setLayout(layout);

		final CheckboxTableViewer v = new CheckboxTableViewer(table);
		v.setContentProvider(new TestContentProvider());
		v.setColumnProperties(props);
		TextCellEditor remarksEditor = new TextCellEditor(table);
		// Only the Remarks slot gets an editor; the null entries leave the other columns without
		// an editor, as well as being refused by canModify.
		CellEditor[] editors = new CellEditor[props.length];
		editors[3] = remarksEditor;
		v.setCellEditors(editors);

		class EditDataProvider extends LabelProvider implements
				ITableLabelProvider, ICellModifier {
			DateFormat dateFormat = DateFormat.getInstance();
			Hashtable remarks = new Hashtable();

			public boolean canModify(Object element, String property) {
				return property.equals("Remarks");
			}

			public Object getValue(Object element, String property) {
				// Maps the property name back to its column index, e.g. Remarks gives 3, so the
				// editor starts with the same text the cell shows.
				int index = Arrays.asList(props).indexOf(property);
				return getColumnText(element, index);
			}

			public void modify(Object element, String property, Object value) {
				// The viewer passes the TableItem here rather than the element, so the File is
				// taken from the item's data.
				File file = (File) ((TableItem) element).getData();
				remarks.put(file.getAbsoluteFile(), value);
				v.refresh();
			}

			public String getColumnText(Object element, int columnIndex) {
				File file = (File) element;
				switch (columnIndex) {
				case 0:
					return file.getName();
				case 1:
					// Rounds up to whole kilobytes: 1 byte gives (1+1023)/1024 = 1 KB, 1024 bytes
					// gives 1 KB, 1025 bytes gives 2 KB, and an empty file gives 0 KB.
					return file.isDirectory() ? "" : ((file.length() + 1023L) / 1024L) + " KB ";
				case 2:
					Date date = new Date(file.lastModified());
					return dateFormat.format(date);
				case 3:
					Object o = remarks.get(file.getAbsoluteFile());
					// Entries with no stored remark show the fixed default text.
					return o != null ? (String) o : "alnum";
				default:
					return "";
				}
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		}

		EditDataProvider edp = new EditDataProvider();
		v.setCellModifier(edp);
		v.setLabelProvider(edp);

		v.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event
						.getSelection();
				System.out.println(sel.size() + " items selected, "
						+ v.getCheckedElements().length
						+ " items checked");
			}
		});

		// Setting the input calls getElements with the root directory, which fills the table.
		v.setInput(new File("/"));

		Label l = new Label(tabFolder, SWT.NONE);
		l.setText("Nothing here.");
		tabItem2.setControl(l);
		Label l1 = new Label(tabFolder, SWT.NONE);
		l1.setText("Nothing here either.");
		tabItem3.setControl(l1);

		shell.setVisible(true);

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	class TestContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object input) {
			if (!(input instanceof File)) {
				return new File[0];
			}

			File dir = (File) input;
			String[] names = dir.list();
			if (names != null) {
				File[] files = new File[names.length];
				for (int i = 0; i < names.length; i++) {
					files[i] = new File(dir, names[i]);
				}

				return files;
			} else {
				return new File[0];
			}
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}
}
