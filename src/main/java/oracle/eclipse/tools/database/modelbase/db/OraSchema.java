package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;

/**
 * An Oracle schema: DTP's schema plus the Oracle object lists.
 */
public interface OraSchema extends Schema {
	EList getMaterializedViews();
	EList getRecycleBin();
	EList getDatabaseLinks();
	EList getPackages();
	EList getSynonyms();
	EList getPublicSynonyms();
	EList getOtherUsers();
	EList getDirectories();
}
