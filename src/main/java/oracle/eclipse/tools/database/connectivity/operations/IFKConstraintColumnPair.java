/*
 * Pairs one local column of the table being edited with a column of the referenced constraint;
 * foreign keys hold these as their Associations list, and the local side is checked against the
 * root's column names while the referenced side is read-only.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.modeling.IRemovable;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Image;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesFromModel;
import org.eclipse.sapphire.modeling.annotations.ReadOnly;
import org.eclipse.sapphire.modeling.xml.IModelElementForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

@GenerateXmlBinding

@Image( small = "oracle.eclipse.tools.database.ui/icons/column.png" )

public interface IFKConstraintColumnPair 

    extends IModelElementForXml, 
            IRemovable 

{
    /**
     * Metadata handle both properties register against.
     */
    ModelElementType TYPE = new ModelElementType( IFKConstraintColumnPair.class );
    
    // *** Local Column ***
    
    @Label( standard = "local column" )
    @XmlBinding( path = "LocalColumn" )
    
    @NonNullValue
    @PossibleValuesFromModel
    (
        path = "/Columns/Name", 
        invalidValueMessage = "\"{0}\" is not a valid column."
    )
    
    ValueProperty PROP_LOCAL_COLUMN = new ValueProperty( TYPE, "LocalColumn" );
    
    /**
     * Allowed values are the root's /Columns/Name entries; any other text, e.g. ID2, is flagged as
     * "ID2" is not a valid column.
     */
    Value<String> getLocalColumn();
    void setLocalColumn( final String column );
    
    // *** Referenced Column ***
    
    @Label( standard = "referenced column" )
    @XmlBinding( path = "ReferenceColumn" )
    
    @NonNullValue
    @ReadOnly
    
    ValueProperty PROP_REFERENCED_COLUMN = new ValueProperty( TYPE, "ReferencedColumn" );
    
    /**
     * Persisted under the ReferenceColumn element although the property is named ReferencedColumn;
     * renaming either changes what is read and written.
     */
    Value<String> getReferencedColumn();
    void setReferencedColumn( final String column );
    
}
