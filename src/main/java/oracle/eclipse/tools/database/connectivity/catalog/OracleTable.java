/*
 * Table node that loads its parts lazily from the Oracle dictionary. Columns come from
 * OracleTableColumnLoader, and their types only when loadColumnTypes is first called. The
 * constraint loader takes primary keys from JDBC metadata and primary plus unique keys from
 * all_constraints. Triggers are read on the first getTriggers or eIsSet call. refresh clears both
 * load flags before the superclass refresh, so the next access reads everything again.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.OraclePlugin;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCTable;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableConstraintLoader;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.ActionTimeType;
import org.eclipse.datatools.modelbase.sql.tables.ActionGranularityType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A table of an Oracle schema. Columns come through OracleTableColumnLoader (names first, types
 * on first use), primary and unique keys through the JDBC primary keys and the dictionary's
 * constraints, triggers from the dictionary; refresh reloads all of them on the next access.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OracleTable extends JDBCTable implements OracleObject, OracleObjectAction,
		IPrivilegeObject, IOracleDropableObject, IOracleDDLObject {

	private static final long serialVersionUID = -2419567412837654721L;

	public static String TYPE = "TABLE"; //$NON-NLS-1$

	// Both P and U constraints are returned, ordered by constraint name and then position. Each
	// key's columns therefore arrive together and in key order.
	private static final String sqlGetUniqueKeys = "SELECT c.constraint_name PK_NAME, cc.position KEY_SEQ, cc.column_name PKCOLUMN_NAME " //$NON-NLS-1$
			+ "FROM all_constraints c, all_cons_columns cc WHERE c.owner = ? AND c.table_name = ? AND c.constraint_type IN ('P', 'U') " //$NON-NLS-1$
			+ "AND cc.owner = c.owner AND cc.constraint_name = c.constraint_name ORDER BY c.constraint_name, cc.position"; //$NON-NLS-1$
	// The trigger query joins all_objects to add each trigger's object id and status.
	private static final String sqlGetTriggers = "SELECT t.trigger_name, t.trigger_type, t.triggering_event, o.object_id, o.status " //$NON-NLS-1$
			+ "FROM all_triggers t, all_objects o WHERE t.table_owner = ? AND t.table_name = ? " //$NON-NLS-1$
			+ "AND o.owner = t.owner AND o.object_name = t.trigger_name AND o.object_type = 'TRIGGER' ORDER BY t.trigger_name"; //$NON-NLS-1$

	private String id;
	private String status;
	// These flags guard one-time loads and are reset only by refresh.
	private boolean columnTypesLoaded = false;
	private boolean triggersLoaded = false;

	public String getOracleType() {
		return TYPE;
	}

	public String getOwner() {
		return getSchema().getName();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status.toString();
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// A new array is built on each call: PRIVILEGES2 first, then PRIVILEGES1 after it.
	public String[] getSupportedPrivileges() {
		String[] privileges = new String[PRIVILEGES2.length + PRIVILEGES1.length];
		System.arraycopy(PRIVILEGES2, 0, privileges, 0, PRIVILEGES2.length);
		System.arraycopy(PRIVILEGES1, 0, privileges, PRIVILEGES2.length, PRIVILEGES1.length);
		return privileges;
	}

	public boolean isSystemObject() {
		return false;
	}

	public Connection getConnection() {
		return ((OracleDatabase) getCatalogDatabase()).getConnection();
	}

	/** The schema's database: Oracle schemas are not in a catalog. */
	public Database getCatalogDatabase() {
		return getSchema().getDatabase();
	}

	// The flags are cleared first, so the reload that follows the superclass refresh reads types
	// and triggers again.
	public synchronized void refresh() {
		columnTypesLoaded = false;
		triggersLoaded = false;
		super.refresh();
	}

	protected JDBCTableColumnLoader createColumnLoader() {
		return new OracleTableColumnLoader(this);
	}

	protected JDBCTableConstraintLoader createConstraintLoader() {
		return new JDBCTableConstraintLoader(this) {
			private PreparedStatement uniqueKeys;

			// The catalog is null because Oracle schemas sit directly under the database.
			protected ResultSet createPrimaryKeyResultSet() throws SQLException {
				Table table = getTable();
				return getCatalogObject().getConnection().getMetaData().getPrimaryKeys(null, table.getSchema().getName(), table.getName());
			}

			// The statement is kept in a field so that closeResultSet can close it along with its
			// results.
			protected ResultSet createUniqueConstraintResultSet() throws SQLException {
				uniqueKeys = getCatalogObject().getConnection().prepareStatement(sqlGetUniqueKeys);
				uniqueKeys.setString(1, getTable().getSchema().getName());
				uniqueKeys.setString(2, getTable().getName());
				return uniqueKeys.executeQuery();
			}

			// The field is reset to null after closing, so a later call does not close the same
			// statement twice.
			protected void closeResultSet(ResultSet rs) {
				super.closeResultSet(rs);
				try {
					if (uniqueKeys != null)
						uniqueKeys.close();
				} catch (SQLException e) {
					LoggingService.logException(OraclePlugin.getInstance(), e);
				}
				uniqueKeys = null;
			}

			protected UniqueConstraint createUniqueConstraint() {
				OracleUniqueConstraint constraint = new OracleUniqueConstraint();
				constraint.setBaseTable((BaseTable) getTable());
				return constraint;
			}
		};
	}

	/**
	 * Fills in the types, defaults, remarks and nullability of all columns at once; runs once until
	 * refresh, also when it fails (the loader logs its errors).
	 */
	public synchronized void loadColumnTypes() {
		if (columnTypesLoaded)
			return;
		// The flag is set before loading, so a failing load is not retried until refresh.
		columnTypesLoaded = true;
		((OracleTableColumnLoader) getColumnLoader()).loadColumnTypes();
	}

	/**
	 * Returns the column of table with exactly this name; a column the table does not list yet is
	 * created and added.
	 */
	public static Column getColumn(Table table, String columnName) {
		// Names are compared exactly and case-sensitively. A name that differs only in case
		// creates a second column.
		for (Object object : table.getColumns()) {
			Column column = (Column) object;
			if (columnName.equals(column.getName()))
				return column;
		}
		Column column = new OracleColumn();
		column.setName(columnName);
		table.getColumns().add(column);
		return column;
	}

	// The first call reads the triggers. Later calls return the same list until refresh.
	public synchronized EList getTriggers() {
		if (!triggersLoaded)
			loadTriggers();
		return triggers;
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		// Asking whether the triggers feature is set forces the load, so model copying and
		// serialization see the dictionary's triggers.
		if (eDerivedStructuralFeatureID(eFeature) == SQLTablesPackage.TABLE__TRIGGERS)
			getTriggers();
		return super.eIsSet(eFeature);
	}

	/** Reads the table's triggers; the flag is set even when the query fails, until refresh. */
	private synchronized void loadTriggers() {
		if (triggersLoaded)
			return;
		// super.getTriggers returns the raw list without going through the lazy load, which avoids
		// recursion.
		EList list = super.getTriggers();
		List old = new ArrayList(list);
		// Notifications are off while the list is rebuilt and are restored at the end, so
		// listeners see no change events for the rebuild.
		boolean deliver = eDeliver();
		eSetDeliver(false);
		list.clear();
		// The old triggers are detached from the schema before new ones are created.
		for (Object trigger : old)
			((OracleTrigger) trigger).setSchema(null);
		Connection connection = getConnection();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			s = connection.prepareStatement(sqlGetTriggers);
			s.setString(1, getSchema().getName());
			s.setString(2, getName());
			r = s.executeQuery();
			while (r.next()) {
				OracleTrigger trigger = new OracleTrigger();
				trigger.setName(r.getString(1));
				String type = r.getString(2).toUpperCase();
				String event = r.getString(3).toUpperCase();
				// A type of "BEFORE EACH ROW" gives BEFORE and ROW, "INSTEAD OF" gives INSTEADOF,
				// and "AFTER STATEMENT" or any other text gives AFTER. Only types ending in "EACH
				// ROW" are row-level.
				trigger.setActionTime(type.startsWith("BEFORE") ? ActionTimeType.BEFORE_LITERAL //$NON-NLS-1$
						: type.startsWith("INSTEAD") ? ActionTimeType.INSTEADOF_LITERAL : ActionTimeType.AFTER_LITERAL); //$NON-NLS-1$
				trigger.setActionGranularity(type.endsWith("EACH ROW") ? ActionGranularityType.ROW_LITERAL //$NON-NLS-1$
						: ActionGranularityType.STATEMENT_LITERAL);
				// Each event is a substring test. "INSERT OR UPDATE" marks both insert and update.
				trigger.setInsertType(event.indexOf("INSERT") != -1); //$NON-NLS-1$
				trigger.setUpdateType(event.indexOf("UPDATE") != -1); //$NON-NLS-1$
				trigger.setDeleteType(event.indexOf("DELETE") != -1); //$NON-NLS-1$
				trigger.setId(r.getString(4));
				trigger.setStatus(r.getString(5));
				trigger.setSchema(getSchema());
				list.add(trigger);
			}
		} catch (SQLException e) {
			// On failure the error is logged and the triggers read so far stay in the list.
			LoggingService.logException(OraclePlugin.getInstance(), e);
		} finally {
			try {
				if (r != null)
					r.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
				LoggingService.logException(OraclePlugin.getInstance(), e);
			}
		}
		// The flag is set even after a failed query, so the list stays as it is until refresh.
		triggersLoaded = true;
		eSetDeliver(deliver);
	}
}
