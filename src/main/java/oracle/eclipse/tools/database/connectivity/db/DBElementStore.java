/*
 * Keeps a static, process-wide cache of value lists keyed by strings; storeTypeInfo fills the
 * "Columns.TYPE_NAME" entry from a connection's metadata, and getColumnValueOptions reads entries
 * back, returning null for a key not yet stored.
 */
package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DBElementStore {
	//Cache for Value Options
	private static final Hashtable<String, List> valueOptions = new Hashtable<String, List>();

	public static void storeTypeInfo(Connection con) throws SQLException{	
		ResultSet rs = null;
		try{
			DatabaseMetaData dbmd = con.getMetaData();
			rs = dbmd.getTypeInfo();
			Vector<String> types = new Vector<String>(); 
			// Keeps the first occurrence of each type name in driver order; a later call replaces
			// the whole list.
			while(rs.next()){
				String type_name = rs.getString("TYPE_NAME");
				if(!types.contains(type_name)){
					types.add(type_name);
				}
			}

			valueOptions.put("Columns.TYPE_NAME", types);
		}finally{
			if(rs != null){
				rs.close();
			}
		}
	}
	
	public static List getColumnValueOptions(String columnType){
		return valueOptions.get(columnType);
	}
}
