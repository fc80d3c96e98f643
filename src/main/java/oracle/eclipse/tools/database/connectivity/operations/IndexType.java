/*
 * Lists the index kinds an index's Type property can hold, each with a UI label and the text
 * written to XML.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.modeling.annotations.EnumSerialization;
import org.eclipse.sapphire.modeling.annotations.Label;

@Label( standard = "index type" )
public enum IndexType 
{
    /**
     * Serialized as Non-unique, the text IIndex uses as its default type.
     */
    @Label( standard = "&non-unique" )
    @EnumSerialization( primary = "Non-unique" )
    NONUNIQUE, 
    
    @Label( standard = "&unique" )
    @EnumSerialization( primary = "Unique" )
    UNIQUE, 
    
    @Label( standard = "&bitmap" )
    @EnumSerialization( primary = "Bitmap" )   
	BITMAP
}
