package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;

import org.eclipse.sapphire.modeling.ModelPropertyChangeEvent;
import org.eclipse.sapphire.modeling.ModelPropertyListener;

/**
 * Listener for the Schema property in IFKContraint. Nullifies the Referenced Table property in IFKConstraint when the Schema is
 * altered.
 * 
 *
 */
public class SchemaListener
    extends

        ModelPropertyListener
        
{
    public SchemaListener()
    {
        super();
    }

    /**
     * The previous table name may not exist in the new schema, so the referenced table is cleared
     * whenever the schema changes.
     */
    @Override
    public void handlePropertyChangedEvent( ModelPropertyChangeEvent event )
    {
        IFKConstraint fk = event.getModelElement().findNearestParticle( IFKConstraint.class );
        fk.setReferencedTable( null );
    }
}
