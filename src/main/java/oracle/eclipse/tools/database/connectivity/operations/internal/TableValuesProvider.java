/*
 * Provides the names of the base tables in a foreign key's referenced schema as possible values.
 * Nothing is added if the model is not a create-new-table operation, the element is not an FK, or
 * the schema is unset or does not resolve.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.SortedSet;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.sapphire.modeling.IModel;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProviderImpl;

/**
 * Possible values provider for tables in FK constraints
 * 
 *
 */
public class TableValuesProvider
    extends

        PossibleValuesProviderImpl
        
{
    @Override
    protected void fillPossibleValues( SortedSet <String> values )
    {
        IModelElement element = getModelElement();
        IModel model = element.getModel();
        
        // Both casts below depend on this check.
        if( !(model instanceof ICreateNewTableOperation) ||
            !(element instanceof IFKConstraint) )
        {
            return;
        }
        
        final ICreateNewTableOperation tableOp = (ICreateNewTableOperation) model;
        final IFKConstraint fk = (IFKConstraint) element;
        final String schema = fk.getReferencedSchema().getContent();
        
        if( null != schema )
        {
            // A schema name that does not resolve yields null, and the value set stays empty.
            final Schema schemaObj = tableOp.resolveSchemaObject(schema);
        
            if(null != schemaObj)
            {
                EList tableList = schemaObj.getTables();
                
                for( Object tableObj : tableList )
                {
                    // Only BaseTable entries are offered; other Table kinds, such as views, are
                    // left out.
                    if( tableObj instanceof BaseTable )
                    {
                        // The set is sorted, so table names come out ordered and duplicates
                        // collapse.
                        values.add( ((Table)tableObj).getName() );
                    }
                }
            }
        }        
    }
}
