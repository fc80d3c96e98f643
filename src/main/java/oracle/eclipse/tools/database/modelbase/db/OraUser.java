package oracle.eclipse.tools.database.modelbase.db;


/**
 * Another database user, shown as a schema.
 */
public interface OraUser extends OraSchema {
}
