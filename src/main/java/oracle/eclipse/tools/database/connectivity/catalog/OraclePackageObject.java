/*
 * Base class for catalog entries that live inside an Oracle package. The constructor fixes the
 * name, type, owning package name and function flag. The catalog methods reach the connection
 * through the schema's database. Subclasses supply the EMF model class, and the order value is set
 * separately after construction.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleRunnableObject;
import oracle.eclipse.tools.database.modelbase.db.impl.OraPackageObjImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Represents an Oracle Package Object, this can be a type, procedure or function.
 */
public abstract class OraclePackageObject extends OraPackageObjImpl implements ICatalogObject, IOracleRunnableObject {
	private String packageName;
	private boolean isFunction;
	/**
	 * Defaults to 0 until setOrder is called; nothing in this class reads it except getOrder.
	 */
	private int order = 0;
	
	public OraclePackageObject(String name, String type, String packageName,boolean isFunction) {
		super();
		this.name = name;
		this.type = type;
		this.packageName = packageName;
		this.isFunction = isFunction;
	}
	public void refresh() {
		 RefreshManager.getInstance().referesh(this);
	}

	public Connection getConnection() {
		Database database = getCatalogDatabase();		
		// The schema's database must be an OracleDatabase; any other Database type makes this cast
		// throw ClassCastException.
		return ((OracleDatabase)database).getConnection();		 
	}	


	public Database getCatalogDatabase() {
		return getSchema().getDatabase();
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public boolean isFunction() {
		return isFunction;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	public int getOrder() {
		return order;
	}
}
