package oracle.eclipse.tools.database.connectivity.editors;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;

/**
 * The input of a source editor: the database object whose source is shown, and the source text
 * once it has been read.
 */
public class SourceInput {
	private DatabaseObject databaseObject;
	private String source;

	public SourceInput(DatabaseObject databaseObject) {
		this.databaseObject = databaseObject;
	}

	public DatabaseObject getDatabaseObject() {
		return databaseObject;
	}

	/** The source last read for this input, or null when none has been read. */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
