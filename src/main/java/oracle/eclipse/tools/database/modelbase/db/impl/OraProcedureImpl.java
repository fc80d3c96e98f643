/*
 * Reuses DTP's procedure unchanged; overriding eStaticClass makes reflective code and class checks
 * see the Oracle procedure class, while all features and ids are inherited.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraProcedure;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * DTP's procedure as an Oracle procedure.
 */
public class OraProcedureImpl extends ProcedureImpl implements OraProcedure {
	private static final long serialVersionUID = 1L;

	public OraProcedureImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_PROCEDURE;
	}
}
