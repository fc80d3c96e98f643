package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.modeling.IRemovable;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Image;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesFromModel;
import org.eclipse.sapphire.modeling.xml.IModelElementForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

/**
 * Model for an individual element of the column list for PK, UK, FK contraints.
 */
@GenerateXmlBinding
@Image( small = "oracle.eclipse.tools.database.ui/icons/column.png" )
public interface IConstraintColumn extends IModelElementForXml, IRemovable
{
    ModelElementType TYPE = new ModelElementType( IConstraintColumn.class );
    
    // *** Column Name ***
    
    @Label( standard = "column" )
    @NonNullValue
    @XmlBinding( path = "ColumnName" )
    @DependsOn( { "/Columns/Type", "/Columns/Name" } )
    @PossibleValuesFromModel( path = "/Columns/Name", invalidValueMessage = "\"{0}\" is not a valid column." )
    ValueProperty PROP_COLUMN_NAME = new ValueProperty( TYPE, "ColumnName" );
    
    /**
     * Must match the name of a column in the root model's "/Columns" list, or it is reported as
     * not a valid column. It is also re-evaluated when any column's Type or Name changes.
     * Renaming the root list property would break this path.
     */
    Value<String> getColumnName();
    void setColumnName( String columnName );
}
