package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Interface marking the object as one that you are able to generate ddl for
 */
public interface IOracleDDLObject 
{
  // no methods here.  this is just a marker type
}
