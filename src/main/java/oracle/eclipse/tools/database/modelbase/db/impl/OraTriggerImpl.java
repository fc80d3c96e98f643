/*
 * Makes DTP's trigger an instance of the Oracle ORA_TRIGGER class; eStaticClass is the only
 * override, so all features and behaviour come from TriggerImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.OraTrigger;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * DTP's trigger as an Oracle trigger.
 */
public class OraTriggerImpl extends TriggerImpl implements OraTrigger {
	private static final long serialVersionUID = 1L;

	public OraTriggerImpl() {
		super();
	}

	/**
	 * EMF reads feature metadata for reflective calls from this class.
	 */
	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_TRIGGER;
	}
}
