package oracle.eclipse.tools.test.permission;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree of database objects (root "All") beside the permission rows of the selected object.
 * Children of a node are filled by the expand listener; each node starts with one placeholder
 * child so it shows as expandable.
 */
class DBPermissionEditor
{
	private String[] userNames;
	private Tree tree = null;
	private DBObjectPermissionDetailEditor detailEditor = new DBObjectPermissionDetailEditor();

	public DBPermissionEditor(String[] userNames)
	{
		this.userNames = userNames;
	}

	public Control createContents(Composite parent)
	{
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		tree = new Tree(sash, SWT.BORDER | SWT.SINGLE);
		TreeItem root = new TreeItem(tree, SWT.NONE);
		root.setText("All");
		// The data of a node is its path, the key its permission rows are kept under.
		root.setData("All");
		root.setItemCount(1);
		detailEditor.createContents(sash);
		sash.setWeights(new int[] {1, 2});
		return sash;
	}

	public void addSchemaExpandListener(Listener listener)
	{
		tree.addListener(SWT.Expand, listener);
	}

	public void addSchemaSelectionListener(SelectionListener listener)
	{
		tree.addSelectionListener(listener);
	}

	public List getAllPermissions()
	{
		return detailEditor.getAllPermissions();
	}

	/**
	 * Shows perms; null (an object without rows yet) shows one fresh row per user name.
	 */
	public void addAllPermissions(List<Permission> perms)
	{
		if(perms == null) {
			perms = new ArrayList<Permission>();
			for(int i = 0; i < userNames.length; i++)
				perms.add(new Permission(userNames[i]));
		}
		detailEditor.addAllPermissions(perms);
	}
}
