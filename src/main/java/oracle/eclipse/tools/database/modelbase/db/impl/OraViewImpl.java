/*
 * Makes DTP's view table an instance of the Oracle ORA_VIEW class; eStaticClass is the only
 * override, so everything else comes from ViewTableImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraView;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * DTP's view table as an Oracle view.
 */
public class OraViewImpl extends ViewTableImpl implements OraView {
	private static final long serialVersionUID = 1L;

	public OraViewImpl() {
		super();
	}

	/**
	 * EMF reads feature metadata for reflective calls from this class.
	 */
	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_VIEW;
	}
}
