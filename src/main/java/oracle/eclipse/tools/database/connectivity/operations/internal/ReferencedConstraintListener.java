/*
 * Rebuilds a foreign key's column pairs when its referenced constraint changes. The existing pairs
 * are cleared, and the referenced table is resolved through the operation. Its unique constraint
 * is found by name, ignoring case. For each member column, a pair is added holding the referenced
 * column's name and, when one is found, a local column with the same type name. The matchedCols
 * set is shared across the loop, so no local column is paired twice within one event.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashSet;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraintColumnPair;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelPropertyChangeEvent;
import org.eclipse.sapphire.modeling.ModelPropertyListener;

/**
 * Listener for the Referenced Constraint property in IFKConstraint. Upon the update, reads the constraint and sets the reference
 * columns appropriately. Local columns are matched to the referenced columns by data type.
 * 
 *
 */
public class ReferencedConstraintListener
    extends

        ModelPropertyListener
        
{
    public ReferencedConstraintListener()
    {
        super();
    }

    @Override
    public void handlePropertyChangedEvent( ModelPropertyChangeEvent event )
    {
        // The nearest FK is looked up from the event's element, so the listener works whether the
        // event comes from the FK or from something inside it.
        IFKConstraint fk = event.getModelElement().findNearestParticle( IFKConstraint.class );
        String referedSchema = fk.getReferencedSchema().getContent();
        String referedTable = fk.getReferencedTable().getContent();
        String referedConstraint = fk.getReferencedConstraint().getContent();

        // Pairs are cleared before the early returns, so an incomplete selection leaves the FK
        // with no pairs.
        fk.getAssociations().clear();
        if( referedSchema == null || referedTable == null )
            return;

        ICreateNewTableOperation operation = 
            event.getModelElement().findNearestParticle( ICreateNewTableOperation.class );

        Table table = operation.resolveTableObject( referedSchema, referedTable );

        // Anything that is not a BaseTable, including null, leaves the pair list empty.
        if( ! ( table instanceof BaseTable ) )
            return;

        BaseTable baseTable = (BaseTable) table;
        UniqueConstraint parentConstraint = findParentConstraint( baseTable, referedConstraint );

        if( parentConstraint == null )
            return;

        // The member order of the constraint sets the order of the new pairs.
        List pkCols = parentConstraint.getMembers();

        // Names of local columns already used during this event.
        HashSet <String> matchedCols = new HashSet <String>();

        for( Object colObj : pkCols )
        {
            Column referencedCol = (Column) colObj;

            IFKConstraintColumnPair newPair = fk.getAssociations().addNewElement();
            // A pair is added even when no local column matches; its local column is then left
            // unset.
            newPair.setReferencedColumn( referencedCol.getName() );

            // For example, with referenced columns (NUMBER, NUMBER) and local columns A NUMBER, B
            // VARCHAR2, C NUMBER, the first pair gets A and the second gets C.
            IColumnDescriptor srcCol = findSourceColumn( operation.getColumns(), matchedCols, referencedCol );
            
            if( srcCol != null )
            {
                newPair.setLocalColumn( srcCol.getName().getContent() );
            }
        }
    }

    /**
     * Returns the first unique constraint whose name equals the given one, ignoring case. A null
     * name matches none, so the result is null.
     */
    private UniqueConstraint findParentConstraint( BaseTable baseTable, String constraintName )
    {
        UniqueConstraint parentConstraint = null;
        List ucObjs = baseTable.getUniqueConstraints();

        for( Object ucObj : ucObjs )
        {
            UniqueConstraint uc = (UniqueConstraint) ucObj;

            if( uc.getName().equalsIgnoreCase( constraintName ) )
            {
                parentConstraint = uc;
                break;
            }
        }
        return parentConstraint;
    }

    /**
     * Picks the first column, in list order, whose type name equals the target's ignoring case and
     * is not yet used, then records it as used. A column without a type matches nothing.
     */
    private IColumnDescriptor findSourceColumn( ModelElementList <IColumnDescriptor> srcCols, 
                                                HashSet <String> matchedCols, Column referencedColumn )
    {
        IColumnDescriptor matchedCol = null;
        // The wanted type comes from the referenced DTP column's data type name.
        DataType targetType = referencedColumn.getDataType();
        String targetTypeName = targetType.getName();

        for( IColumnDescriptor srcCol : srcCols )
        {
            String colTypeName = srcCol.getType().getContent();

            // equalsIgnoreCase returns false for a null type, so a local column without a type is
            // never chosen.
            if( targetTypeName.equalsIgnoreCase( colTypeName ) && ! matchedCols.contains( srcCol.getName().getContent() ) )
            {
                matchedCol = srcCol;
                // The name is recorded so that later referenced columns skip this local column.
                matchedCols.add( srcCol.getName().getContent() );
                break;
            }
        }
        return matchedCol;
    }
}
