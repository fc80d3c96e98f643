package oracle.eclipse.tools.database.modelbase.db;


/**
 * A private synonym.
 */
public interface OraSynonym extends Synonym {
}
