package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marker interface allowing the delete action to be run
 */
public interface IOracleDropableObject {
	// no methods.. this is just a marker type
}
