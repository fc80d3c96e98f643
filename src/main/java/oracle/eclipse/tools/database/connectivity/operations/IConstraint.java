/*
 * Base model for named table constraints bound to XML. It gives every subtype a required name,
 * stored in the ConstraintName element and checked by the Oracle name validator. Subtypes pass
 * this PROP_NAME into their own property declarations, which keeps the same "Name" ID while
 * letting them add annotations.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.OracleNameValidator;

import org.eclipse.sapphire.modeling.IRemovable;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.xml.IModelElementForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

/**
 * Superclass for various constraints (Primary Key, Unique, Foreign Key, etc.)
 */
@GenerateXmlBinding
public interface IConstraint extends IModelElementForXml, IRemovable
{
    /**
     * Element type the name property is registered with; a subtype builds its own TYPE but reuses
     * this PROP_NAME.
     */
    ModelElementType TYPE = new ModelElementType( IConstraint.class );
    
    // *** Name ***
    
    @Label( standard = "n&ame", full = "constraint n&ame" )
    @XmlBinding( path = "ConstraintName" )
    @NonNullValue
    @Validator( impl = OracleNameValidator.class )
    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );
    
    /**
     * Null or empty names are reported because of the non-null rule.
     */
    Value<String> getName();
    void setName( String name );
}
