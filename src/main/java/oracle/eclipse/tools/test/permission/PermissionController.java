/*
 * Runs a tree-based permission editor against a JDBC database. Expanding a node lists the users
 * under the All node, or the tables a user owns. SchemaListHandler fills the tree and owns a cache
 * of rows keyed by dotted node path. SchemaSelectionHandler saves the current rows under the
 * previous path before loading the rows of the newly selected one. After the window closes, main
 * prints the grant and revoke statements implied by each cached row.
 */
package oracle.eclipse.tools.test.permission;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class PermissionController 
{
	Connection connection = null;
	private SchemaListHandler schemaListHandler = new SchemaListHandler();
	private SchemaSelectionHandler schemaSelectionHandler = new SchemaSelectionHandler();
	DBPermissionEditor permissionEditor = new DBPermissionEditor(new String[]{"SCOTT", "hr", "RACING"});	
	
	public static void main(String[] args) throws Exception
	{
		 Display display = new Display();
		 Shell shell = new Shell(display);
		 shell.setLayout(new FillLayout());
		 shell.setSize(600, 500);
		 PermissionController pc = new PermissionController();
		 pc.permissionEditor.createContents(shell);
		 // The four arguments are the driver class name, JDBC URL, user and password; the driver
		 // class is loaded before connecting.
		 Class.forName(args[0]);
		 Connection connection = DriverManager.getConnection(args[1], args[2], args[3]);
		 pc.setConnection(connection);
		 // Listeners are wired only after the connection is set, since expansion queries through
		 // it.
		 pc.permissionEditor.addSchemaExpandListener(pc.getSchemaListHandler());
		 pc.permissionEditor.addSchemaSelectionListener(pc.getPermissionDetailsHandler());
		 shell.setVisible(true);
		 while (!shell.isDisposed()) {
			 if (!display.readAndDispatch())
			    	display.sleep();
		 }
		 
		 Map cache = pc.getSchemaListHandler().permissionCache;
		 // The rows of the node selected last were never saved by a switch: saved here.
		 if(pc.schemaSelectionHandler.permOn != null)
			 cache.put(pc.schemaSelectionHandler.permOn, pc.permissionEditor.getAllPermissions());
		 
		 class PermissionExec
		 {
			 Connection con = null;
			 
			 PermissionExec(String url, String user, String pswd, String[] args) throws Exception
			 {
				 Class.forName(args[0]);
				 con = DriverManager.getConnection(url, user, pswd);
				 con.setAutoCommit(false);
			 }
			 
			 void out(Permission p, String dbObject)
			 {
				 Field[] fields = Permission.class.getDeclaredFields();
				 for (int j = 0; j < fields.length; j++) {
					 String name = fields[j].getName();
					 // Headers and values are cut to five characters so the tab-separated columns
					 // line up, e.g. references prints as refer.
					 name = (name.length()>5?name.substring(0,5):name);
					 System.out.print(name + "\t");
				}
				System.out.println();
				for (int j = 0; j < fields.length; j++) {
					try {
						Object o = fields[j].get(p);
						String txt = o!=null?o.toString():" ";
						txt = (txt.length()>5?txt.substring(0, 5):txt);
						System.out.print(txt + "\t");
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println();
			 }
			 
			 void execute(Permission p, String dbObject)
			 {
				 Field[] fields = Permission.class.getDeclaredFields();
				 String grant_stmt = "grant ";
				 String revoke_stmt = "revoke ";
				try {
					// Field 0 is the user name; the rest are permission flags
					for (int j = 1; j < fields.length; j++) {						 
						Object o = fields[j].get(p);
						String perm = fields[j].getName();
						// Null flags are left out of both statements; TRUE goes to the grant list
						// and FALSE to the revoke list, each name followed by a comma.
						if(o != null) {
							Boolean b = (Boolean)o;
							if(b)
								grant_stmt += (perm + ",");
							else
								revoke_stmt += (perm + ",");
						}
					}
					// Drops the trailing comma and adds the object and grantee: user scott with
					// select TRUE and insert FALSE on node path hr.employees gives grant select on
					// HR.EMPLOYEES to SCOTT and revoke insert on HR.EMPLOYEES from SCOTT.
					grant_stmt = (grant_stmt.substring(0, grant_stmt.length() - 1) + " on " + dbObject.toUpperCase() + " to " + ((String)fields[0].get(p)).toUpperCase());
					revoke_stmt = (revoke_stmt.substring(0, revoke_stmt.length() - 1) + " on " + dbObject.toUpperCase() + " from " + ((String)fields[0].get(p)).toUpperCase());
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				 System.out.println(grant_stmt);
				 System.out.println(revoke_stmt);
			 }
		 }
		 
		 PermissionExec exec = new PermissionExec(args[1], args[2], args[3], args);
		 
		 // Each cache key is the node path the rows were saved under, and it is used as the object
		 // name in the statements.
		 Iterator itr = cache.keySet().iterator();
		 while(itr.hasNext()) {
			 Object schema = itr.next();
			 List perms = (List)cache.get(schema);
			 System.out.println(schema);
			 for(int i = 0; i < perms.size(); i++) {
				 Permission p = (Permission)perms.get(i);
				 exec.execute(p, (String)schema);
			 }
		 }
	}

	public void setConnection(Connection c)
	{
		this.connection = c;
	}
	
	private SchemaListHandler getSchemaListHandler()
	{
		return schemaListHandler;
	}
	
	private SchemaSelectionHandler getPermissionDetailsHandler()
	{
		return schemaSelectionHandler;
	}
	
	private List getChildren(String parent) throws SQLException
	{
		ArrayList<String> children = new ArrayList<String>();
		Statement stmt = null;
		// The All node lists database users; any other path is upper-cased and bound as the owner
		// parameter to list that owner's tables.
		if(parent.equals("All")) {
			stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery("select USERNAME from ALL_USERS");
			while(rs.next()) {
				children.add(rs.getString("USERNAME"));
			}
			// Closing a statement closes its result set too.
			stmt.close();
			return children;
		}	
			PreparedStatement ps = connection.prepareStatement("select TABLE_NAME from ALL_TABLES where OWNER = ?");
			ps.setString(1, parent.toUpperCase());
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				children.add(rs.getString("TABLE_NAME"));
			}
			ps.close();
			return children;
	}
	
	private class SchemaListHandler implements Listener
	{
		/**
		 * Rows for each node path, filled by the selection handler and read by main after the
		 * window closes.
		 */
		Hashtable<String, List> permissionCache = new Hashtable<String, List>();
		
		public void handleEvent(Event e) 
		{
			
			TreeItem ti = (TreeItem)e.item;
			String nodePath = ti.getText();
			// Builds the dotted path by prefixing ancestor texts up to, but not including, the
			// first top-level item: a user HR directly under that item gives HR, and that item
			// itself gives its own text.
			TreeItem root = ti.getParent().getItems()[0];
			TreeItem t = ti.getParentItem();
			for(;t != null && !t.equals(root);) {
				nodePath = t.getText() + "." + nodePath;
				t = t.getParentItem();
			}
			ti.setData(nodePath);
			
			try {
				List children = getChildren(nodePath);
				// Existing children, including the placeholder, are removed before the query
				// results are added, so expanding again does not duplicate them.
				ti.removeAll();
				
				for(int i = 0; i < children.size(); i++) {
					TreeItem child = new TreeItem(ti, SWT.NONE);
					child.setText((String)children.get(i));
					child.setData(nodePath + "." + (child.getText()));
					// Placeholder child so the node shows as expandable
					child.setItemCount(1);
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}		
	}
	
	private class SchemaSelectionHandler implements SelectionListener
	{
		/**
		 * Node path whose rows the detail table currently shows; null until the first selection.
		 */
		String permOn = null;
		
		public void widgetDefaultSelected(SelectionEvent e)
		{
			System.out.println("e1="+e.item);
		}

		public void widgetSelected(SelectionEvent e)
		{
			System.out.println("e2="+e.item);
			TreeItem ti = (TreeItem)e.item;
			if(permOn != null) {
				List toCache = permissionEditor.getAllPermissions();
				getSchemaListHandler().permissionCache.put(permOn, toCache);
			}
			// The node path stored in the item's data during expansion becomes the cache key.
			permOn = (String)ti.getData();
			
			Object o = getSchemaListHandler().permissionCache.get(permOn); 
			permissionEditor.addAllPermissions((List<Permission>)o);
		}
	}  	
}
