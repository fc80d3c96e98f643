package oracle.eclipse.tools.database.connectivity;

/**
 * Predicate ids used for filtering in view extension code.
 */
public interface OracleConnectionFilter {
	/**
	 * These ids must match the predicate ids in the view extension declarations. Renaming one here
	 * disables that filter.
	 */
	public static final String PACKAGE_FILTER ="OraclePackageFilterPredicate"; //$NON-NLS-1$
	public static final String PUBLIC_SYNONYM_FILTER ="OraclePublicSynonymFilterPredicate"; //$NON-NLS-1$
	public static final String DBLINK_FILTER ="OracleDatabaseLinkFilterPredicate"; //$NON-NLS-1$
	public static final String MATVIEW_FILTER = "OracleMatViewFilterPredicate"; //$NON-NLS-1$
	public static final String DIRECTORY_FILTER ="OracleDirectoryFilterPredicate"; //$NON-NLS-1$
}
