package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/**
 * An Oracle sequence.
 */
public interface OraSequence extends Sequence {
}
