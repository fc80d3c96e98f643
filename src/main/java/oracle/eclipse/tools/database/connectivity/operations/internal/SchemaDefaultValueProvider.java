/*
 * Defaults a schema property to the schema selected in the create-new-table operation, taken as
 * the element's grandparent. Returns null when there is no grandparent.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

/**
 * 
 * Default value provider for schemas. Returns selected schema in the create new table operation
 *
 */
public class SchemaDefaultValueProvider
    extends
    
        DefaultValueProviderImpl
        
{
    @Override
    public String getDefaultValue()
    {
        // The grandparent must be the operation or null; any other type makes the cast throw.
        final ICreateNewTableOperation operation =
            (ICreateNewTableOperation) this.getModelElement().getParent().getParent();

        if( operation != null )
        {
            return operation.getSchema().getContent();
        }

        return null;
    }
}
