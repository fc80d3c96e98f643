package oracle.eclipse.tools.test.permission;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The rows are the Permission objects of the list given as input; any other input shows no rows.
 */
class PermissionContentProvider implements IStructuredContentProvider
{
	public Object[] getElements(Object input)
	{
		if(input instanceof List)
			return ((List)input).toArray();
		return new Object[0];
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	public void dispose()
	{
	}
}
