/*
 * Reuses DTP's view table unchanged; only eStaticClass differs, so reflection and class checks see
 * the Oracle materialized view class instead of a plain view.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.MaterializedView;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;

import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * DTP's view table as a materialized view.
 */
public class MaterializedViewImpl extends ViewTableImpl implements MaterializedView {
	private static final long serialVersionUID = 1L;

	public MaterializedViewImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.MATERIALIZED_VIEW;
	}
}
