/*
 * Describes a unique constraint whose inherited name gets a computed default and whose columns are
 * validated by UniqueConstraintColumnsValidator. Dependencies reach across the root model, so
 * edits to primary key columns or to any unique constraint's columns revalidate every unique
 * constraint.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.UKNameDefaultValueProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.UniqueConstraintColumnsValidator;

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
public interface IUniqueConstraint extends IConstraint
{
	/**
	 * Metadata handle; PROP_NAME above recomputes its default when any root unique constraint name
	 * or the root Name changes.
	 */
	ModelElementType TYPE = new ModelElementType( IUniqueConstraint.class );
	
	// *** Name ***
	
	@DefaultValueProvider( impl = UKNameDefaultValueProvider.class )
    @DependsOn( { "/UniqueConstraints/Name", "/Name" } )
	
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
    @DependsOn
    ( 
        {
            "/Columns/Type",
            "/PrimaryKey/ConstraintColumns/ColumnName",
            "/UniqueConstraints/ConstraintColumns/ColumnName"
        } 
    )
    @Validator( impl = UniqueConstraintColumnsValidator.class )
	
	ListProperty PROP_CONSTRAINT_COLUMNS = new ListProperty( TYPE, "ConstraintColumns" );
	
	/**
	 * Each entry is a ConstraintColumns element; duplicates are flagged, and the validator re-runs
	 * on changes to root column types, primary key column names or any unique constraint's column
	 * names, so adding a column to one constraint rechecks the others.
	 */
	ModelElementList<IConstraintColumn> getConstraintColumns();
}
