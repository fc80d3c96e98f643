/*
 * Represents a package body as a catalog node tied to the OraclePackage that created it. Owner,
 * catalog database and connection are all taken from that package's schema, and the connection
 * cast requires an OracleDatabase. OraclePackage.loadBody fills the id and status from the body's
 * ALL_OBJECTS row.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.impl.PackageBodyImpl;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class OraclePackageBody extends PackageBodyImpl implements OracleObject, ICatalogObject, IOracleDropableObject {

	private String id;
	private String status;
	private OraclePackage oraclePackage;
	
	public OraclePackageBody(OraclePackage oraclePackage) {
		super();
		// The package link is fixed at construction and is the only route to the schema and the
		// database.
		this.oraclePackage= oraclePackage;
	}
	
	public OraclePackage getOraclePackage() {
		return this.oraclePackage;
	}

	@Override
	public String getOracleType() {
		return OraclePackage.PACKAGE_BODY_TYPE;
	}
	
	public String getOwner()
	{
		return getOraclePackage().getSchema().getName();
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
	
	
	@Override
	public Database getCatalogDatabase() {
		return getOraclePackage().getSchema().getDatabase();
	}

	@Override
	public Connection getConnection() {
		Database database = this.getCatalogDatabase();
		return ((OracleDatabase) database).getConnection();
	}

	@Override
	public void refresh() {

	}
}
