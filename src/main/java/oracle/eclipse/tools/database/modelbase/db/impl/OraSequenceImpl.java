/*
 * Makes DTP's sequence an instance of the Oracle ORA_SEQUENCE class; eStaticClass is the only
 * override, so all features and behaviour come from SequenceImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraSequence;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.schema.impl.SequenceImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * DTP's sequence as an Oracle sequence.
 */
public class OraSequenceImpl extends SequenceImpl implements OraSequence {
	private static final long serialVersionUID = 1L;

	public OraSequenceImpl() {
		super();
	}

	/**
	 * EMF reads feature metadata for reflective calls from this class.
	 */
	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_SEQUENCE;
	}
}
