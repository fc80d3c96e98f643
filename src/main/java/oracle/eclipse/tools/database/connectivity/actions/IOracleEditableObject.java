package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marker interface that allows us to invoke the modify action on
 * an object.
 */
public interface IOracleEditableObject {
	// no methods.. this is just a marker type
}
