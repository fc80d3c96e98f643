package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Interface for objects that match up to database privileges.
 */
public interface IPrivilegeObject 
{
	/**
	 * All of these arrays are shared and mutable, so callers must not change their elements.
	 * PRIVILEGES3 is the set OracleComposedType returns.
	 */
	public static final String[] PRIVILEGES1 = new String[] {"DELETE","INSERT","UPDATE","SELECT","REFERENCES","ON COMMIT REFRESH","QUERY REWRITE","DEBUG","FLASHBACK"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public static final String[] PRIVILEGES2 = new String[] {"ALTER","INDEX"}; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String[] PRIVILEGES3 = new String[] {"EXECUTE","DEBUG"};   //$NON-NLS-1$ //$NON-NLS-2$
	public static final String[] PRIVILEGES4 = new String[] {"SELECT","ALTER"};  //$NON-NLS-1$ //$NON-NLS-2$
	public static final String[] PRIVILEGES5 = new String[] {"READ","WRITE"};  //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Return an array of valid privilege according to the type and version of DBMS
	 * should return a static object
	 *  
	 * @return String[] of valid privilege
	 */
	String[] getSupportedPrivileges();

	/**
	 * Returns the name of the object
	 * @return String name of object
	 */
	String getName();
	
	/**
	 * Returns owner of the object
	 * @return String owner of the object
	 */
	String getOwner();

}
