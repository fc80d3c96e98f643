/*
 * Cell modifier that treats each column property as a Permission field name, reads or writes that
 * field by reflection, and refreshes the whole viewer after every write.
 */
package oracle.eclipse.tools.test.permission;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableItem;

class PermissionCellModifier implements ICellModifier
{
	private Viewer viewer;

	public PermissionCellModifier(Viewer viewer)
	{
		this.viewer = viewer;
	}
	
	public boolean canModify(Object element, String property)
	{
		// Every column except the user name is editable, and the comparison ignores case.
		return !property.equalsIgnoreCase("username");
	}

	public Object getValue(Object element, String property)
	{
		Object ret = null;
		try {
			Field field = Permission.class.getDeclaredField(property);
			return field.get(element);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void modify(Object element, String property, Object value)
	{
		try	{
			Field field = Permission.class.getDeclaredField(property);
			Permission data = (Permission) ((TableItem) element).getData();
			Object newValue = null;			
			// Map the editor's value to the stored state:
			// null -> TRUE, false -> FALSE, true -> null
			if(value != null)  {
				Boolean b = (Boolean)value;
				b = !b;
				if(b)
					newValue = Boolean.FALSE;
				else
					newValue = null;
			}
			else
				newValue = Boolean.TRUE;
			// With the checkbox editor inverting the value it was handed, repeated clicks cycle a
			// field through unset, TRUE, FALSE and back to unset.
			field.set(data, newValue);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		viewer.refresh();
	}
}
