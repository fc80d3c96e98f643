/*
 * A concrete private synonym that adds nothing to SynonymImpl except reporting ORA_SYNONYM as its
 * EMF class, so it inherits the schema feature and its handling.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraSynonym;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.emf.ecore.EClass;

/**
 * A private synonym.
 */
public class OraSynonymImpl extends SynonymImpl implements OraSynonym {
	private static final long serialVersionUID = 1L;

	public OraSynonymImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_SYNONYM;
	}
}
