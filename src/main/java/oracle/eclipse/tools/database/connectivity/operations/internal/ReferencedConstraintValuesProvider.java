/*
 * Provides the names of the unique constraints on the table a foreign key references, as choices
 * for its referenced-constraint property. The schema and table are read from the FK element. If
 * the model is not a create-new-table operation, the element is not an FK, either name is unset,
 * or the table does not resolve to a base table, no values are added.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.List;
import java.util.SortedSet;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.modeling.IModel;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProviderImpl;

public class ReferencedConstraintValuesProvider
    extends

        PossibleValuesProviderImpl
        
{
    @Override
    protected void fillPossibleValues( SortedSet <String> values )
    {
        IModelElement element = getModelElement();
        IModel model = element.getModel();
        String schema = getSchema();
        String table = getTable();

        // getSchema and getTable return null when the element is not an FK or the model is of the
        // wrong kind, so this test covers those cases too.
        if( ! ( model instanceof ICreateNewTableOperation ) || schema == null || table == null )
            return;

        ICreateNewTableOperation operation = (ICreateNewTableOperation) model;
        Table tableObj = operation.resolveTableObject( schema, table );

        if( ! ( tableObj instanceof BaseTable ) )
            return;

        BaseTable baseTable = (BaseTable) tableObj;

        List ucs = baseTable.getUniqueConstraints();
        for( Object ucObj : ucs )
        {
            UniqueConstraint uc = (UniqueConstraint) ucObj;
            // The set is sorted, so names come out ordered and duplicates collapse.
            values.add( uc.getName() );
        }
    }

    @Override
    public String getInvalidValueMessage( String invalidValue )
    {
        String table = getTable();
        // The message names the rejected value and the referenced table; the table can be null
        // here.
        return ValuesProviderResources.bind( ValuesProviderResources.invalidPKConstraint, invalidValue, table );
    }

    /**
     * Returns the FK's referenced schema only for an FK in a create-new-table model; otherwise
     * returns null.
     */
    private String getSchema()
    {
        IModelElement element = getModelElement();
        IModel model = element.getModel();
        String schema = null;

        if( model instanceof ICreateNewTableOperation && element instanceof IFKConstraint )
        {
            IFKConstraint fk = (IFKConstraint) element;
            schema = fk.getReferencedSchema().getContent();
        }
        return schema;
    }

    /**
     * Same rule as getSchema, but for the referenced table.
     */
    private String getTable()
    {
        IModelElement element = getModelElement();
        IModel model = element.getModel();
        String table = null;

        if( model instanceof ICreateNewTableOperation && element instanceof IFKConstraint )
        {
            IFKConstraint fk = (IFKConstraint) element;
            table = fk.getReferencedTable().getContent();
        }
        return table;
    }
}
