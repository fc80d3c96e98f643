/*
 * Describes a foreign key as a Sapphire model element bound to XML, extending the shared
 * constraint type with a referenced schema, table and constraint, a read-only list of column pairs
 * and an on-delete action. The three reference properties form a chain through @DependsOn:
 * changing the schema refreshes the table's possible values, and changing either one refreshes the
 * constraint choices and the associations. Listeners on schema, table and constraint react to each
 * edit, and the inherited name gets a computed default.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.FKNameDefaultValueProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.ReferencedConstraintListener;
import oracle.eclipse.tools.database.connectivity.operations.internal.ReferencedConstraintValuesProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.SchemaDefaultValueProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.SchemaListener;
import oracle.eclipse.tools.database.connectivity.operations.internal.SchemaValuesProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.TableListener;
import oracle.eclipse.tools.database.connectivity.operations.internal.TableValuesProvider;

import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProvider;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProvider;
import org.eclipse.sapphire.modeling.annotations.PropertyListeners;
import org.eclipse.sapphire.modeling.annotations.ReadOnly;
import org.eclipse.sapphire.modeling.annotations.Type;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBindingMapping;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

@GenerateXmlBinding
public interface IFKConstraint extends IConstraint
{
	/**
	 * Metadata handle that every property below registers against; PROP_NAME above uses
	 * IConstraint.PROP_NAME as its base, so its annotations only refine the inherited name for
	 * foreign keys, recomputing the default whenever any root foreign key name, the referenced
	 * table or the root Name changes.
	 */
	ModelElementType TYPE = new ModelElementType( IFKConstraint.class );
	
	// *** Name ***
	
	@DependsOn( { "/ForeignKeys/Name", "ReferencedTable", "/Name" } )
	@DefaultValueProvider( impl = FKNameDefaultValueProvider.class )
	
	ValueProperty PROP_NAME = new ValueProperty( TYPE, IConstraint.PROP_NAME );
	
	// *** Referenced Schema ***
    
    @Label( standard = "referenced &schema" )
    @XmlBinding( path = "ReferencedSchema" )
	@NonNullValue
    @PossibleValuesProvider( impl = SchemaValuesProvider.class )
    @DefaultValueProvider( impl = SchemaDefaultValueProvider.class )
    @PropertyListeners( { SchemaListener.class } )
    
    ValueProperty PROP_REFERENCED_SCHEMA = new ValueProperty( TYPE, "ReferencedSchema" );
    
    /**
     * Reads ReferencedSchema, stored in the ReferencedSchema XML element; when unset,
     * SchemaDefaultValueProvider supplies the value, and an empty result is flagged by the
     * non-null check.
     */
    Value<String> getReferencedSchema();
    /**
     * Writing the schema fires SchemaListener and, through the DependsOn chain, re-evaluates the
     * table, constraint and association properties.
     */
    void setReferencedSchema( final String schema );
    
    // *** Referenced Table ***
    
    @Label( standard = "referenced &table" )
    @XmlBinding( path = "ReferencedTable" )
    @DependsOn( "ReferencedSchema" )
	@NonNullValue
    @PossibleValuesProvider
    ( 
        impl = TableValuesProvider.class, 
        invalidValueMessage = "Cannot find table name \"{0}\" in the specified schema."
    )
    @PropertyListeners( { TableListener.class } )
    
    ValueProperty PROP_REFERENCED_TABLE = new ValueProperty( TYPE, "ReferencedTable" );
    
    /**
     * Possible table names come from TableValuesProvider and are recomputed when ReferencedSchema
     * changes, so a table valid in one schema is flagged after switching schemas, e.g. a value EMP
     * yields: Cannot find table name "EMP" in the specified schema.
     */
    Value<String> getReferencedTable();
    /**
     * Setting the table fires TableListener; the name default also depends on this property, so a
     * new table can change the computed name while no explicit name is set.
     */
    void setReferencedTable( final String table );
    
    // *** Referenced Constraint ***
    
    @Label( standard = "referenced c&onstraint" )
    @XmlBinding( path = "ReferencedConstraint" )
    @DependsOn( { "ReferencedSchema", "ReferencedTable" } )
    @PossibleValuesProvider( impl = ReferencedConstraintValuesProvider.class )
    @PropertyListeners( { ReferencedConstraintListener.class } )
    @NonNullValue
    
    ValueProperty PROP_REFERENCED_CONSTRAINT = new ValueProperty( TYPE, "ReferencedConstraint" );
    
    /**
     * Choices come from ReferencedConstraintValuesProvider and are refreshed when schema or table
     * changes; no default is declared, so the value stays empty and fails the non-null check until
     * one is chosen.
     */
    Value<String> getReferencedConstraint();
    /**
     * Setting the constraint fires ReferencedConstraintListener.
     */
    void setReferencedConstraint( final String constraint );
    
    // *** Associations ***
    
    @Label( standard = "associations" )
    @Type( base = IFKConstraintColumnPair.class )
    @ListPropertyXmlBinding
	(
		mappings = 
        {
            @ListPropertyXmlBindingMapping( element = "Association", type = IFKConstraintColumnPair.class )
        } 
	)
    @ReadOnly 
    @DependsOn( { "ReferencedSchema", "ReferencedTable", "ReferencedConstraint" } )
	
	ListProperty PROP_ASSOCIATIONS = new ListProperty( TYPE, "Associations" );
	
	/**
	 * Column pairs, each persisted as an Association element; the list is read-only and refreshed
	 * when schema, table or constraint changes.
	 */
	ModelElementList<IFKConstraintColumnPair> getAssociations();
	
	// *** On Delete Type ***
	
	@Type( base = OnDeleteType.class )
    @Label( standard = "on &delete" )
    @XmlBinding( path = "OnDeleteType" )
    @DefaultValue( "RESTRICT" )
    
    ValueProperty PROP_ON_DELETE_TYPE = new ValueProperty( TYPE, "OnDeleteType" );
    
    /**
     * When the OnDeleteType element is absent, the default text RESTRICT resolves through the
     * enum's serialization to OnDeleteType.RESTRICT.
     */
    Value<OnDeleteType> getOnDeleteType();    
    /**
     * Takes the serialized text, e.g. "SET NULL" for SETNULL, not the constant name.
     */
    void setOnDeleteType( final String value );
    void setOnDeleteType( final OnDeleteType value );
    
}
