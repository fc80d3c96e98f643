/*
 * Supplies the choices for a column type field. It lists every predefined data type of the
 * database definition resolved by the table operation, then the user-defined types of the
 * operation's chosen schema. The generic INTERVAL type is replaced by its DAY and YEAR forms.
 * Values land in a sorted set, so they come out ordered and duplicate names collapse into one
 * entry. Nothing is added when the model is not a table operation.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Iterator;
import java.util.SortedSet;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.sapphire.modeling.IModel;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProviderImpl;

public class ColumnTypeValuesProvider extends PossibleValuesProviderImpl
{
    /**
     * ConstraintColumnsValidator.canBeKey maps the two forms below back to this generic name when
     * it looks up a type definition.
     */
    public static final String INTERVAL_TYPE = "INTERVAL";
    public static final String INTERVAL_YEAR_TYPE = "INTERVAL YEAR";
    public static final String INTERVAL_DAY_TYPE = "INTERVAL DAY";
    
    public ColumnTypeValuesProvider()
    {
    }

    @Override
    protected void fillPossibleValues( SortedSet<String> values )
    {
        final IModel model = getModelElement().getModel();

        if( model instanceof ICreateNewTableOperation )
        {
            ICreateNewTableOperation newTableOp = (ICreateNewTableOperation) model;
            final DatabaseDefinition dbDefinition = newTableOp.resolveDatabaseDefinition();

            if( dbDefinition != null )
            {
                Iterator<?> iter = dbDefinition.getPredefinedDataTypes();

                while( iter.hasNext() )
                {
                    PredefinedDataTypeDefinition dataTypeDefinition =
                        ( PredefinedDataTypeDefinition ) iter.next();

                    // The iterator yields type definitions; the database definition converts each
                    // one to a data type to get its display name.
                    DataType dataType = dbDefinition.getPredefinedDataType( dataTypeDefinition );
                    String typeName = dataType.getName();

                    if (typeName.equals(INTERVAL_TYPE))
                    {
                        // Make sure Interval Day and Interval Year are listed instead of 
                        // just the generic Interval type.
                        values.add(INTERVAL_DAY_TYPE);
                        values.add(INTERVAL_YEAR_TYPE);
                    }
                    else
                    {
                        values.add( dataType.getName() );
                    }
                }
            }

            // The schema is resolved from the operation's schema property even when no database
            // definition was found, so user-defined types can still be offered.
            Schema schema =
                newTableOp.resolveSchemaObject( newTableOp.getSchema().getContent() );

            if( schema != null )
            {
                EList udtList = schema.getUserDefinedTypes();

                for( Object typeObj : udtList )
                {
                    UserDefinedType udt = (UserDefinedType) typeObj;
                    values.add( udt.getName() );
                }
            }
        }
    }

    @Override
    public boolean isCaseSensitive()
    {
        // Typed values are matched against these choices without regard to case.
        return false;
    }
}
