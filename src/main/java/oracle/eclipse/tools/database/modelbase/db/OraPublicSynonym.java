package oracle.eclipse.tools.database.modelbase.db;


/**
 * A public synonym.
 */
public interface OraPublicSynonym extends Synonym {
}
