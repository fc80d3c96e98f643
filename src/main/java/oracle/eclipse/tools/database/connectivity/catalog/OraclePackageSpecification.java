/*
 * Catalog node for the specification part of an Oracle package. It keeps a reference to its
 * OraclePackage and takes owner, database and connection from that package's schema rather than
 * from a schema of its own. Its Oracle type is the package type constant. Id and status are plain
 * fields set from outside, and refresh does nothing.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.impl.PackageSpecificationImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Represents an OraclePackage Specification.
 */
public class OraclePackageSpecification extends PackageSpecificationImpl implements OracleObject, ICatalogObject,IOracleDropableObject {
	private String id;
	private String status;	
	/**
	 * Set only by the constructor, and every owner and database lookup goes through it, so a null
	 * package makes those calls throw NullPointerException.
	 */
	private OraclePackage oraclePackage;

	public OraclePackageSpecification(OraclePackage oraclePackage ) {
		super();
		this.oraclePackage = oraclePackage;
	}
	
	public OraclePackage getOraclePackage() {
		return oraclePackage;
	}
	
	public String getOracleType() {
		return OraclePackage.TYPE;
	}
	public String getOwner() {
		return getOraclePackage().getSchema().getName();
	}

	
	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = id;	
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#getStatus()
	 */
	public String getStatus() {
		// status has no default value, so setStatus must run before this is called.
		return status.toString();
	}
	
	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.database.connectivity.actions.OracleObject#setStatus(java.lang.String)
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#refresh()
	 */
	public void refresh() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#getConnection()
	 */
	public Connection getConnection() {
	 
		Database database = getCatalogDatabase();		
		// As in the other catalog classes, the package's database must be an OracleDatabase for
		// this cast to succeed.
		return ((OracleDatabase)database).getConnection();	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject#getCatalogDatabase()
	 */
	public Database getCatalogDatabase() {
		return getOraclePackage().getSchema().getDatabase();
	}

}
