/*
 * Enables a column's default-value property only when the column has a type and the database
 * definition reports that predefined type as supporting defaults.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.common.util.StringUtil;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.modeling.annotations.EnablerImpl;

public class ColumnDefaultEnabler extends EnablerImpl 
{
	@Override
    public boolean isEnabled() 
    {
		IColumnDescriptor colDescriptor = (IColumnDescriptor)getModelElement();
		// Assumes the column sits in a list whose parent is the create-table operation; any other
		// nesting fails the cast.
		ICreateNewTableOperation tableOp = (ICreateNewTableOperation) colDescriptor.getParent().getParent();
		String colType = colDescriptor.getType().getContent();
		// An empty type, a missing database definition, or a type unknown to that definition all
		// fall through to disabled.
		if (!StringUtil.isEmpty(colType))
		{
            DatabaseDefinition dbDefinition = tableOp.resolveDatabaseDefinition();
            if (dbDefinition != null)
			{
				PredefinedDataTypeDefinition typeDefinition = dbDefinition.getPredefinedDataTypeDefinition(colType);
				if (typeDefinition != null)
				{
					if (typeDefinition.isDefaultSupported())
					{
						return true;
					}
				}
			}
		}
		return false;
    }
}
