package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Objects;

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
     * example, table "orders" gives "PK_ORDERS"; a table not yet named gives "PK_".
     */
    public String getDefaultValue()
    {
        final ICreateNewTableOperation op = 
            this.getModelElement().findNearestParticle( ICreateNewTableOperation.class );
    
        return "PK_" + Objects.toString(op.getName().getContent(), "").toUpperCase();
    }
}
