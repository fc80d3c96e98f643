package oracle.eclipse.tools.database.modelbase.db;


/**
 * A procedure of a package.
 */
public interface OraPackageProc extends OraPackageObj {
}
