/*
 * Describes the table's primary key as a constraint whose name gets a computed default and whose
 * column list is validated by PKConstraintColumnsValidator. The name is recomputed when the root
 * Name changes, and the columns are rechecked when root column types or the primary key's own
 * column names change.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.PKConstraintColumnsValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.PKNameDefaultValueProvider;

import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProvider;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NoDuplicates;
import org.eclipse.sapphire.modeling.annotations.Type;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.ListPropertyXmlBindingMapping;

@GenerateXmlBinding
public interface IPKConstraint extends IConstraint
{
	/**
	 * Metadata handle; PROP_NAME above refines the inherited name only by adding
	 * PKNameDefaultValueProvider and a dependency on the root Name.
	 */
	ModelElementType TYPE = new ModelElementType( IPKConstraint.class );
	
	// *** Name ***
	
	@DependsOn( "/Name" )
	@DefaultValueProvider( impl = PKNameDefaultValueProvider.class )
	
	ValueProperty PROP_NAME = new ValueProperty( TYPE, IConstraint.PROP_NAME );
	
	// *** Columns ***
    
	@Label( standard = "columns" )
	@Type( base = IConstraintColumn.class )
	@ListPropertyXmlBinding
	(
		mappings = 
        {
            @ListPropertyXmlBindingMapping( element = "ConstraintColumns", type = IConstraintColumn.class )
        } 
	)
	@NoDuplicates
    @DependsOn( { "/Columns/Type", "/PrimaryKey/ConstraintColumns/ColumnName" } )
    @Validator( impl = PKConstraintColumnsValidator.class )
	
	ListProperty PROP_CONSTRAINT_COLUMNS = new ListProperty( TYPE, "ConstraintColumns" );
	
	/**
	 * Each entry is a ConstraintColumns element; duplicates are flagged, and the validator re-runs
	 * when any root column type or any column name in /PrimaryKey changes, which includes this
	 * list's own entries.
	 */
	ModelElementList<IConstraintColumn> getConstraintColumns();
}
