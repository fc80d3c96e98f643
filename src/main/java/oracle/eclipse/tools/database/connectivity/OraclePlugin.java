/*
 * Runs the plugin's life cycle and offers static helpers used by the rest of the tools. start and
 * stop set and clear the shared instance that getInstance returns, so callers get null before
 * start or after stop. handleError logs a failure on a database object, shows it in a small status
 * dialog, rolls back the object's connection and reports the user's choice. nextId hands out
 * counter values as strings.
 */
package oracle.eclipse.tools.database.connectivity;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

/**
 * Main Oracle database tools plugin class
 */
public final class OraclePlugin extends Plugin {

	/**
	 * Set by start and cleared by stop; handleError reads it through getInstance for its log
	 * entry, so it must run while the plugin is started.
	 */
	private static OraclePlugin plugin;

	public static final String PLUGIN_ID = "oracle.eclipse.tools.database.connectivity"; //$NON-NLS-1$

	private static final ResourceBundle resourceBundle = null;

	public OraclePlugin() {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public static String getResourceString(String key) {
		ResourceBundle bundle = getResourceBundle();
		try {
			// A missing bundle or a missing entry both yield the key itself, so a non-null key
			// never comes back as null.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the shared instance. This is a bundle class that is managed by
	 * the OSGi bundle context.
	 * 
	 */
	public static OraclePlugin getInstance() {
		return plugin;
	}

	private static int id = 0;

	/**
	 * Return the unique identifier. The same number will not be returned for
	 * two different identifiers in the same instance of Eclipse.
	 */
	public static synchronized String nextId() {
		// The post-increment returns the old value, so the first call gives "0" and the next "1";
		// synchronized keeps two threads from getting the same value.
		return String.valueOf(id++);
	}

	private static class CommitOptionDialog extends StatusDialog {
		Label label = null;

		protected Control createDialogArea(Composite parent) {

			Composite container = (Composite) super.createDialogArea(parent);

			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.marginHeight = 15;
			gridLayout.marginWidth = 15;
			container.setLayout(gridLayout);

			label = new Label(container, SWT.LEFT | SWT.SINGLE);
			label.setFont(container.getFont());
			// The status message is read here because this runs when the dialog opens, after
			// handleError has passed the status in through updateStatus.
			label.setText(super.getStatus().getMessage());
			return container;
		}

		private CommitOptionDialog(Shell parent) {
			super(parent);
			super.setTitle(DBToolsMessages.saveChangeDlgTitle);
		}

		/**
		 * Left empty so the error status passed to updateStatus does not change the enable state
		 * of the OK button.
		 */
		protected void updateButtonsEnableState(IStatus status) {

		}

		/**
		 * Widened to public so the enclosing plugin can set the status before opening the dialog.
		 */
		public void updateStatus(IStatus status) {
			super.updateStatus(status);
		}

	}

	public boolean handleError(Composite source, DatabaseObject dbo,
			Throwable t) {
		ILog log = getLog();
		// The message reads owner.name:message, so owner HR and object EMP give "HR.EMP:" followed
		// by the exception text.
		log.log(new Status(Status.ERROR, getInstance().toString(), 0, dbo
				.getOwner()
				+ "." + dbo.getName() + ":" + t.getMessage(), t)); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			CommitOptionDialog dlg = new CommitOptionDialog(source == null ? null : source.getShell());
			dlg.updateStatus(new Status(Status.ERROR, this.getClass()
					.toString(), -1, DBToolsMessages.errorMsg, t));
			dlg.open();

			// The connection is rolled back whatever button was chosen; the return code decides
			// only the result, true for OK and false otherwise.
			Connection con = dbo.getConnection();
			if (con != null)
				con.rollback();
			if (dlg.getReturnCode() == Window.OK)
				return true;
		} catch (SQLException se1) {
			// A failed rollback is printed and reported as true, the same as OK.
			se1.printStackTrace();
			return true;
		}
		return false;
	}
}
