/*
 * Describes a table index as a removable, XML-bound model element with a name, an index type and a
 * list of columns. The name is validated by OracleNameValidator and defaulted by
 * IndexNameDefaultValueProvider, and the column list is checked by IndexColumnsValidator.
 * Dependencies on root paths make both re-run when sibling indices, columns, the primary key or
 * unique constraints change.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.IndexColumnsValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.IndexNameDefaultValueProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.OracleNameValidator;

import org.eclipse.sapphire.modeling.IRemovable;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProvider;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NoDuplicates;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.Type;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.xml.IModelElementForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBindingMapping;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

@GenerateXmlBinding
public interface IIndex

	extends IModelElementForXml,
    		IRemovable
    		
{	
	/**
	 * Metadata handle all index properties register against.
	 */
	ModelElementType TYPE = new ModelElementType( IIndex.class );
	
	// *** Name ***
	
	@Label( standard = "n&ame" , full = "index n&ame" )
	@XmlBinding( path = "IndexName" )
	@NonNullValue
	@Validator( impl = OracleNameValidator.class )
	@DefaultValueProvider( impl = IndexNameDefaultValueProvider.class )
	@DependsOn( { "/Indices/Name", "/Name" } )
		
	ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );
	
	/**
	 * Stored in the IndexName element; the default is recomputed when any root index name or the
	 * root Name changes, and an empty value fails the non-null check.
	 */
	Value<String> getName();
	void setName( final String name );
		
	// *** Index Type ***
	
	@Type( base = IndexType.class )
    @Label( standard = "t&ype" )
    @XmlBinding( path = "IndexType" )
    @DefaultValue( "Non-unique" )
    		
    ValueProperty PROP_TYPE = new ValueProperty( TYPE, "Type" );
            
    /**
     * Without an IndexType element the default text Non-unique matches NONUNIQUE's primary
     * serialization, so unset indices read as NONUNIQUE.
     */
    Value<IndexType> getType();
    /**
     * Takes serialized text such as "Bitmap", not the constant name.
     */
    void setType( final String value );
    void setType( final IndexType value );
    
	// *** Columns ***
    
	@Label( standard = "columns" )
	@Type( base = IConstraintColumn.class )
	@ListPropertyXmlBinding
	(
		mappings = 
        {
            @ListPropertyXmlBindingMapping( element = "IndexColumns", type = IConstraintColumn.class )
        } 
	)
	@NoDuplicates
    @DependsOn( { "Name", "/Columns/Type", "/PrimaryKey", "/UniqueConstraints", "IndexColumns/ColumnName" } )
    @Validator( impl = IndexColumnsValidator.class )
    		    
    ListProperty PROP_INDEX_COLUMNS = new ListProperty( TYPE, "IndexColumns" );
	
	/**
	 * Each entry is an IndexColumns element; duplicates are flagged, and the validator re-runs
	 * when the index name, any root column type, the primary key, unique constraints or one of
	 * this list's own ColumnName values changes, so editing one entry revalidates the whole list.
	 */
	ModelElementList<IConstraintColumn> getIndexColumns();
}
