package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Top level, marker interface for objects that can have actions 
 * associated with them.
 */
public interface OracleObjectAction {
	// this interface has no methods.
	//It is just used as a marker for determining
	// the type of object that something is.  
}
