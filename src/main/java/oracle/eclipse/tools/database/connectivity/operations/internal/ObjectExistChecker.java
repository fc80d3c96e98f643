/*
 * Tells whether an Oracle object with a given owner, name and type exists, by querying all_objects
 * through one prepared statement held in a static field. The first objectExist call prepares it on
 * its connection; later calls reuse it and ignore their own connection until close releases it.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectExistChecker 
{
	private final static String nameExistQuery = "select object_name from all_objects where owner = ? and object_name = ? and object_type = ?";
	
	private static PreparedStatement nameExistStmt;
	
	public static boolean objectExist( Connection connection, String owner, String name, String type ) throws SQLException
	{
		boolean exist = false;

		initialize( connection );
		
		ResultSet rs = null ;
		
    	if( nameExistStmt != null )
    	{
	    	try
	    	{
	    		// Oracle stores unquoted names in upper case, so "hr", "emp", "table" are looked
	    		// up as HR, EMP, TABLE; a null argument throws NullPointerException.
	    		nameExistStmt.setString( 1, owner.toUpperCase() );
	    		nameExistStmt.setString( 2, name.toUpperCase() );
	    		nameExistStmt.setString( 3, type.toUpperCase() );
	    		
	    		rs = nameExistStmt.executeQuery();
	    		
	    		// One row is enough to report the object as existing.
	    		if( rs.next() )
	    		{
	    			exist = true;
	    		}
	    	}
    		finally
    		{
	    		if( rs != null )
	    		{
	        		rs.close();
	    		}
	    	}
    	}
    	
        return exist;
	}
    
    private static void initialize( Connection connection ) throws SQLException
    {
    	if( nameExistStmt == null )
    	{
    		nameExistStmt = connection.prepareStatement( nameExistQuery );
    	}
    }
    
    public static void close() throws SQLException
    {
    	if( nameExistStmt != null )
    	{
    		nameExistStmt.close();
    		
    		nameExistStmt = null;
    	}
    }
    
}
