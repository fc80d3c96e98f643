/*
 * Lists the actions a foreign key's OnDeleteType property can hold, pairing each with a UI label
 * and its XML text.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.modeling.annotations.EnumSerialization;
import org.eclipse.sapphire.modeling.annotations.Label;

@Label( standard = "On Delete" )
public enum OnDeleteType
{
    @Label( standard = "&restrict" )
    @EnumSerialization( primary = "RESTRICT" ) 
    RESTRICT, 
    
    @Label( standard = "&cascade" )
    @EnumSerialization( primary = "CASCADE" )
    CASCADE, 
    
    /**
     * Serialized with a space as SET NULL, unlike the constant name SETNULL.
     */
    @Label( standard = "set &null" )
    @EnumSerialization( primary = "SET NULL" )	
	SETNULL
}
