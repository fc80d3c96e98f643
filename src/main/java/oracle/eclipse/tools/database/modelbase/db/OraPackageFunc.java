package oracle.eclipse.tools.database.modelbase.db;


/**
 * A function of a package.
 */
public interface OraPackageFunc extends OraPackageObj {
}
