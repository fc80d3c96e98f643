package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.DBToolsMessages;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;

import org.eclipse.osgi.util.NLS;

/**
 * Reads the source text of a database object: a view's query from ALL_VIEWS, any other object's
 * lines from ALL_SOURCE in line order, as the dictionary holds them (starting with the object
 * type, e.g. "PACKAGE BODY NAME AS ...").
 */
public class SourceUtil {
	private static final String sqlGetSource = "SELECT text FROM all_source WHERE owner = ? AND name = ? AND type = ? ORDER BY line"; //$NON-NLS-1$
	private static final String sqlGetViewSource = "SELECT text FROM all_views WHERE owner = ? AND view_name = ?"; //$NON-NLS-1$

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Returns the source of the input's object.
	 * 
	 * @param input the object whose source is read; it keeps the text read
	 * @param createOrReplace put "CREATE OR REPLACE " in front, so the text can be run as DDL
	 * @param qualifyName put the owner and a dot in front of the object's name
	 * @param reload read the text from the database even when the input already holds one
	 * @return the source, or the empty string when the dictionary has none or cannot be read
	 *         (the failure is logged)
	 */
	public String getSource(SourceInput input, boolean createOrReplace, boolean qualifyName, boolean reload) {
		DatabaseObject object = input.getDatabaseObject();
		String source = input.getSource();
		if (source == null || reload) {
			source = readSource(object);
			input.setSource(source);
		}
		if (qualifyName) {
			int at = source.toUpperCase().indexOf(object.getName().toUpperCase());
			if (at != -1)
				source = source.substring(0, at) + object.getOwner() + "." + source.substring(at); //$NON-NLS-1$
		}
		if (createOrReplace) {
			source = "CREATE OR REPLACE " //$NON-NLS-1$
					+ ("VIEW".equals(object.getType()) ? "VIEW " + object.getName() + " AS\n" : "") + source; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return source;
	}

	private String readSource(DatabaseObject object) {
		boolean view = "VIEW".equals(object.getType()); //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		PreparedStatement statement = null;
		ResultSet results = null;
		try {
			statement = connection.prepareStatement(view ? sqlGetViewSource : sqlGetSource);
			statement.setString(1, object.getOwner());
			statement.setString(2, object.getName());
			if (!view)
				statement.setString(3, object.getType());
			results = statement.executeQuery();
			while (results.next()) {
				String line = results.getString(1);
				if (line != null)
					text.append(line);
			}
		} catch (SQLException e) {
			String message = NLS.bind(view ? DBToolsMessages.unableToGetViewSource : DBToolsMessages.unableToGetSource,
					object.getOwner() + "." + object.getName()); //$NON-NLS-1$
			LoggingService.logException(OraclePlugin.getInstance(), new SQLException(message, e));
		} finally {
			try {
				if (results != null)
					results.close();
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
		}
		return text.toString();
	}
}
