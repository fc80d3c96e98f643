/*
 * Builds a table editor over an in-memory list of Permission rows, with one column for each field
 * that reflection finds on Permission. Each field name serves as both the column header and the
 * column property. Every column gets a checkbox editor that can also carry null, and
 * PermissionCellModifier writes edits back into the row objects. createContents must run before
 * any method that refreshes, because it creates the viewer.
 */
package oracle.eclipse.tools.test.permission;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

class DBObjectPermissionDetailEditor
{
	private ArrayList<Permission> permissions = new ArrayList<Permission>();
	private TableViewer tv = null;

	public Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
			
		Table table = new Table(composite, SWT.FULL_SELECTION);
		tv = new TableViewer(table);
		tv.setContentProvider(new PermissionContentProvider());
		tv.setLabelProvider(new PermissionLabelProvider());
		tv.setInput(permissions);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Column width starts from the toggle image registered under this key; pack below then
		// resizes each column to fit its contents.
		int width = PermissionLabelProvider.imageRegistry.get("toggledn").getBounds().width;
		
		Field[] fields = Permission.class.getDeclaredFields();
		
		String[] props = new String[fields.length];	
		CheckboxCellEditor[] editors = new CheckboxCellEditor[fields.length];
		for(int i = 0; i < fields.length; i++) {		
			// Checkbox editor that can also hold a null (unset) value
			editors[i] = new CheckboxCellEditor(table) {
				// Set when the editor was given null, so doGetValue hands null back instead of the
				// checkbox state.
				boolean nullValue = false;
				protected void doSetValue(Object value) {
					if(value != null) {
						super.doSetValue(value);
						nullValue = false;
					}
					else
						nullValue = true;
				}
				
				protected Object doGetValue() {
					if(nullValue)
						return null;
					return super.doGetValue();
				}
			};
			TableColumn tc = new TableColumn(table, SWT.CENTER);
			tc.setWidth(width); 
			String txt = fields[i].getName();
			tc.setText(txt);
			props[i] = txt;
			tc.pack();
		}
		
		tv.setColumnProperties(props);
		tv.setCellModifier(new PermissionCellModifier(tv));
		tv.setCellEditors(editors);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		return composite;
	}
	
	void addPermission(Permission p)
	{
		permissions.add(p);
		refresh();
	}

	public void refresh()
	{
		tv.refresh();
	}
	
	public List getAllPermissions()
	{
		// Returns a new list, but the Permission objects in it are the same ones the table edits.
		return (ArrayList)permissions.clone();
	}
	
	public void addAllPermissions(List<Permission> perms)
	{
		permissions.clear();
		permissions.addAll(perms);
		refresh();
	}
	
}
