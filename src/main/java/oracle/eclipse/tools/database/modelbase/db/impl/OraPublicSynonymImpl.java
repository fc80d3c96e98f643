/*
 * Takes the schema feature and all of its behavior from SynonymImpl, and differs only in returning
 * the public synonym class from eStaticClass.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraPublicSynonym;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.emf.ecore.EClass;

/**
 * A public synonym.
 */
public class OraPublicSynonymImpl extends SynonymImpl implements OraPublicSynonym {
	private static final long serialVersionUID = 1L;

	public OraPublicSynonymImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_PUBLIC_SYNONYM;
	}
}
