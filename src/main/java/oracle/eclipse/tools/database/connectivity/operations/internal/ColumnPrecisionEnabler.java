/*
 * Decides whether the column precision control is enabled by looking up the column's current type
 * in the database definition that the table operation resolves. Enabling needs a non-empty type, a
 * resolved definition, a matching predefined type, and that type reporting precision support; any
 * missing piece yields false.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.modeling.annotations.EnablerImpl;

/**
 * Enabler to control when the column 'Precision' control is enabled in the UI.
 *
 */
public class ColumnPrecisionEnabler extends EnablerImpl
{
    public ColumnPrecisionEnabler()
    {
    }

    public boolean isEnabled()
    {
        IColumnDescriptor colDescriptor = ( IColumnDescriptor ) getModelElement();
        // The descriptor's grandparent in the model tree is cast to the table operation, so the
        // descriptor must sit two levels below one or the cast throws.
        ICreateNewTableOperation tableOp = ( ICreateNewTableOperation )
            colDescriptor.getParent().getParent();

        String colType = colDescriptor.getType().getContent();

        if( ! StringUtil.isEmpty( colType ) )
        {
            DatabaseDefinition dbDefinition = tableOp.resolveDatabaseDefinition();

            if( dbDefinition != null )
            {
                PredefinedDataTypeDefinition typeDefinition =
                    dbDefinition.getPredefinedDataTypeDefinition( colType );

                if( typeDefinition != null && typeDefinition.isPrecisionSupported() )
                {
                    return true;
                }
            }
        }

        return false;
    }
}
