package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

/**
 * 
 * Default value provider for constraint name.  Returns a default value for PK constraint name
 * in the form of PK_Table Name
 *
 */
public class PKNameDefaultValueProvider
    extends
    
        DefaultValueProviderImpl
        
{
    /**
     * Returns "PK_" plus the upper-cased name of the nearest enclosing table operation. For
     * example, table "orders" gives "PK_ORDERS".
     */
    public String getDefaultValue()
    {
        final ICreateNewTableOperation op = 
            (ICreateNewTableOperation) this.getModelElement().findNearestParticle( ICreateNewTableOperation.class );
    
        final String name = "PK_" + ((String)op.getName().getContent()).toUpperCase();
        
        return name;
    }
}
