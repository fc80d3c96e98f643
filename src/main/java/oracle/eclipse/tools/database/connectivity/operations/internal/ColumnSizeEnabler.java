/*
 * Enables the column size control when the column's type is a predefined type of the resolved
 * database definition whose definition reports length support. Every other outcome, including an
 * empty type or no resolved definition, returns false.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.modeling.annotations.EnablerImpl;

public class ColumnSizeEnabler extends EnablerImpl
{
    public ColumnSizeEnabler()
    {
    }

    public boolean isEnabled()
    {
        IColumnDescriptor colDescriptor = ( IColumnDescriptor ) getModelElement();
        ICreateNewTableOperation tableOp = ( ICreateNewTableOperation )
            colDescriptor.getParent().getParent();

        String colType = colDescriptor.getType().getContent();

        if( ! StringUtil.isEmpty( colType ) )
        {
            // The definition is resolved only after the type check passes, and this enabler keeps
            // no copy of it between calls.
            DatabaseDefinition dbDefinition = tableOp.resolveDatabaseDefinition();

            if( dbDefinition != null )
            {
                PredefinedDataTypeDefinition typeDefinition =
                    dbDefinition.getPredefinedDataTypeDefinition( colType );

                // Size here is tied to length support in the type definition, not to precision.
                if( typeDefinition != null && typeDefinition.isLengthSupported() )
                {
                    return true;
                }
            }
        }

        return false;
    }

}
