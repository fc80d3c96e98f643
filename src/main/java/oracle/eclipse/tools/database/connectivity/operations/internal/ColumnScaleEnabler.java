/*
 * Enables the column scale control only when the column's type names a predefined type whose
 * definition reports scale support. The definition comes from the database definition resolved by
 * the owning table operation. An empty type, an unresolved definition or an unknown type name all
 * disable the control.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.modeling.annotations.EnablerImpl;

public class ColumnScaleEnabler extends EnablerImpl
{
    public ColumnScaleEnabler()
    {
    }

    public boolean isEnabled()
    {
        IColumnDescriptor colDescriptor = ( IColumnDescriptor ) getModelElement();
        // The table operation is fetched as the descriptor's grandparent; a different model layout
        // makes this cast throw.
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

                if( typeDefinition != null && typeDefinition.isScaleSupported() )
                {
                    return true;
                }
            }
        }

        return false;
    }
}
