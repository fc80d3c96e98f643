/*
 * Resets a foreign key's referenced constraint when its referenced table changes. If schema and
 * table resolve to a base table with a primary key, the constraint is set to that key's name. In
 * every other case it is set to null. Every path ends by setting the referenced constraint.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.modeling.ModelPropertyChangeEvent;
import org.eclipse.sapphire.modeling.ModelPropertyListener;

/**
 * Listener for the Referenced Table property in IFKContraint. Nullifies the Referenced Constraint property in IFKConstraint when
 * the Table  is altered and sets it to PK constraint if exists.
 * 
 *
 */
public class TableListener
    extends

        ModelPropertyListener
        
{
    public TableListener()
    {
        super();
    }

    @Override
    public void handlePropertyChangedEvent( ModelPropertyChangeEvent event )
    {
        IFKConstraint fk = event.getModelElement().findNearestParticle( IFKConstraint.class );
        
        String referedSchema = fk.getReferencedSchema().getContent();
        String referedTable = fk.getReferencedTable().getContent();
        
        // If either name is unset, the constraint is cleared without resolving anything.
        if (null == referedSchema || null == referedTable)
        {
            fk.setReferencedConstraint( null );
            return;
        }

        ICreateNewTableOperation operation = 
            event.getModelElement().findNearestParticle( ICreateNewTableOperation.class );
        
        // Resolution goes through the operation, so the result depends on the catalog it is
        // connected to.
        Table table = operation.resolveTableObject( referedSchema, referedTable );
        
        if ( table instanceof BaseTable )
        {
            BaseTable baseTable = (BaseTable) table;
            PrimaryKey primaryKey = baseTable.getPrimaryKey();
            
            if (null != primaryKey)
            {
                // The primary key is preselected as the referenced constraint. For example, a
                // table whose key is named PK_ORDERS sets the constraint to PK_ORDERS.
                fk.setReferencedConstraint( primaryKey.getName() );
            }
            else
            {
                fk.setReferencedConstraint( null );
            }
        }
        else
        {
            // A null result or a table that is not a base table also clears the constraint.
            fk.setReferencedConstraint( null );
        }
    }
}
