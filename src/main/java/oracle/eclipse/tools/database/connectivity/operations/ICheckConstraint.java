/*
 * Models a CHECK constraint as an XML-bound Sapphire element that inherits the constraint name and
 * adds a free-text condition. The name gets a computed default and is re-evaluated when any check
 * constraint's name or the table name changes. The condition is validated again whenever this
 * constraint's name changes.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.CKNameDefaultValueProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.CheckConstraintValidator;

import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProvider;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

/**
 * Model for constraints of type CHECK.
 */
@GenerateXmlBinding
public interface ICheckConstraint extends IConstraint
{
    ModelElementType TYPE = new ModelElementType( ICheckConstraint.class );
        
    /**
     * Redeclares the inherited name property under the same ID, so this type can attach its own
     * default provider and dependencies while the XML element and name validation stay those of
     * IConstraint.
     */
    @DefaultValueProvider( impl = CKNameDefaultValueProvider.class )
    @DependsOn( { "/CheckConstraints/Name", "/Name" } )
    ValueProperty PROP_NAME = new ValueProperty( TYPE, IConstraint.PROP_NAME );
    
    // *** Condition ***
    
    @Label( standard = "&condition" )
    @XmlBinding( path = "Condition" )
    @Validator( impl = CheckConstraintValidator.class )
    @LongString
    @DependsOn( "Name" )
    ValueProperty PROP_CONDITION = new ValueProperty( TYPE, "Condition" );
    
    /**
     * Condition is multi-line text stored in the Condition element and validated by the check
     * constraint validator.
     */
    Value<String> getCondition();
    void setCondition( String condition );
}
