package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marker interface allowing us to arbitrarily choose objects the execute menu item 
 * will operate
 */
public interface IOracleRunnableObject {
	// no methods.. this is just a marker type
}
