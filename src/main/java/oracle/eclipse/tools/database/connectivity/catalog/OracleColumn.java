/*
 * Represents a table or view column whose identity details and type details load lazily, each
 * behind its own flag. Identity getters call loadIdentity, which runs the static loader with EMF
 * notifications switched off. Type getters call loadColumnType, which asks the owning OracleTable
 * or OracleView to load types for all its columns. The data type and contained type setters mark
 * the type as loaded, so values pushed in by that bulk load are not fetched again.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * OracleColumn base type for column loading
 */
public class OracleColumn extends ColumnImpl implements ICatalogObject {
	/**
	 * refresh resets identityLoaded only; columnTypeLoaded is never cleared, so after the first
	 * type load the column keeps its types across refreshes.
	 */
	private boolean identityLoaded = false, columnTypeLoaded = false;

	private static final long serialVersionUID = -3609456397913750911L;

	public OracleColumn() {
		super();
	}

	public void refresh() {
		identityLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	public boolean isSystemObject() {
		return false;
	}

	public Connection getConnection() {
		// Walks column to table to schema to database; the cast expects the catalog root to be the
		// OracleDatabase that OracleCatalogProvider creates.
		Database database = getCatalogDatabase();
		return ((OracleDatabase) database).getConnection();
	}
	
	public Database getCatalogDatabase(){
		return getTable().getSchema().getDatabase();
	}

	public IdentitySpecifier getIdentitySpecifier() {
		if (!identityLoaded)
			loadIdentity();
		return this.identitySpecifier;
	}

	public String getDefaultValue() {
		if (!identityLoaded)
			loadIdentity();
		return this.defaultValue;
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		// Calling the getter first forces the lazy load, so eIsSet answers on the loaded value
		// rather than on the unloaded default.
		int id = eDerivedStructuralFeatureID(eFeature);
		if (id == SQLTablesPackage.COLUMN__IDENTITY_SPECIFIER)
			getIdentitySpecifier();
		else if (id == SQLTablesPackage.COLUMN__DEFAULT_VALUE)
			getDefaultValue();
		return super.eIsSet(eFeature);
	}

	public void setDataType(DataType newType) {
		// With the flag set, the type getters skip loadColumnType, so a type set by the table's
		// bulk load or by any caller is kept.
		this.columnTypeLoaded = true;
		super.setDataType(newType);
	}

	public void setContainedType(SQLDataType value) {
		this.columnTypeLoaded = true;
		super.setContainedType(value);
	}

	public DataType getDataType() {
		if (!columnTypeLoaded)
			loadColumnType();
		return super.getDataType();
	}

	public String getDescription() {
		if (!columnTypeLoaded)
			loadColumnType();
		return super.getDescription();
	}

	public SQLDataType getContainedType() {
		if (!columnTypeLoaded)
			loadColumnType();
		return super.getContainedType();
	}

	public boolean isNullable() {
		if (!columnTypeLoaded)
			loadColumnType();
		return super.isNullable();
	}

	/**
	 * Loads column identity information once, with notifications suspended.
	 */
	private synchronized void loadIdentity() {
		if (identityLoaded)
			return;
		Connection connection = this.getConnection();
		boolean deliver = eDeliver();
		// Turning delivery off keeps listeners from seeing the load; the saved value is restored
		// afterwards rather than forced back on.
		eSetDeliver(false);

		loadIdentity(connection, this);

		identityLoaded = true;
		eSetDeliver(deliver);
	}

	private synchronized void loadColumnType() {
		Table table = this.getTable();
		// For a table of any other kind nothing is loaded but the flag is still set, so the
		// getters return whatever the column already holds.
		if (table instanceof OracleView) {
			((OracleView) table).loadColumnTypes();
		} else if (table instanceof OracleTable) {
			((OracleTable) table).loadColumnTypes();
		}
		columnTypeLoaded = true;
	}

	/**
	 * Identity information is not loaded; this does nothing.
	 */
	public static void loadIdentity(Connection connection, Column column) {
	}
}
