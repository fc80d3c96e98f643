/*
 * Opens a JFace window holding the permission table and two buttons: one appends a default
 * Permission row and one prints all rows to the console. run blocks until the window closes and
 * then disposes the display. main afterwards reads the editor's rows, which outlive the widgets,
 * and prints them again with each value cut to five characters.
 */
package oracle.eclipse.tools.test.permission;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PermissionEditorWindow extends ApplicationWindow
{
	DBObjectPermissionDetailEditor editor = new DBObjectPermissionDetailEditor();

	public PermissionEditorWindow()
	{
		super(null);
	}

	public void run()
	{
		setBlockOnOpen(true);
		open();
		Display.getCurrent().dispose();
	}
	
	protected @Override void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText("Person Editor");
		shell.setSize(400, 400);
	}
	
	protected @Override Control createContents(Composite parent) 
	{
		Control c = editor.createContents(parent);
		// The buttons go into the editor's one-column grid composite, so they stack below the
		// table.
		Button newPermission = new Button((Composite)c, SWT.PUSH);
		newPermission.setText("Create New Permission");
		newPermission.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Permission p = new Permission();
				editor.addPermission(p);
			}		
		});
		
		Button newDump = new Button((Composite)c, SWT.PUSH);
		newDump.setText("Dump to Console");
		newDump.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				 Field[] fields = Permission.class.getDeclaredFields();
				 for(int i = 0; i < fields.length; i++) {
					 String name = fields[i].getName();
					 name = (name.length()>5?name.substring(0,5):name);
					 System.out.print(name + "\t");		 
				 }
				 System.out.println();
				 
				// getAllPermissions returns a fresh copy on each call, so this loop copies the
				// list for the bound check and again for each row; values print in full, with an
				// unset field shown as null.
				for(int i = 0; i < editor.getAllPermissions().size(); i++) {
				 Permission p = (Permission)editor.getAllPermissions().get(i);
				 for (int j = 0; j < fields.length; j++) {
					 try {
						System.out.print(fields[j].get(p) + "\t");
					 } 
					 catch (Exception ex) {
						ex.printStackTrace();
					}
				  }
				  System.out.println();
				}
			}	
		});
		
		return c;
	}
	
	public static void main(String[] args) throws Exception
	{
    	PermissionEditorWindow pew = new PermissionEditorWindow();
		pew.run();
		List perms = pew.editor.getAllPermissions();
		 Field[] fields = Permission.class.getDeclaredFields();
	for (int j = 0; j < fields.length; j++) {
		 String name = fields[j].getName();
		 name = (name.length()>5?name.substring(0,5):name);
		 System.out.print(name + "\t");		 
	 }
	System.out.println();
	for(int i = 0; i < perms.size(); i++) {
		Permission p = (Permission)perms.get(i);
	for (int j = 0; j < fields.length; j++) {
		// Unset fields print as a blank so the tab columns stay aligned, and longer text is cut,
		// e.g. Unnamed becomes Unnam.
		Object o = fields[j].get(p);
		String txt = o != null ? o.toString() : " ";
		txt = (txt.length()>5?txt.substring(0, 5):txt);
		System.out.print(txt + "\t");
	  }
	System.out.println();
	}
	}
}
