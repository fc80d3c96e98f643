/*
 * Supplies the default name for a check constraint: CHK_, then the upper-cased table name, then an
 * underscore, then the constraint's one-based position in the table operation's check constraint
 * list.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Objects;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

public class CKNameDefaultValueProvider extends DefaultValueProviderImpl
{
	@Override
    public String getDefaultValue() 
    {
		ICreateNewTableOperation op = getModelElement().findNearestParticle(ICreateNewTableOperation.class);
		
		String tableName = Objects.toString(op.getName().getContent(), "").toUpperCase();
		
		String defaultPrefix = "CHK_" + tableName + "_";
		
        ModelElementList<ICheckConstraint> chks = op.getCheckConstraints();
        
        // The first constraint in the list of table orders gets CHK_ORDERS_1. A null table name
        // becomes an empty string, giving CHK__1.
        int postfix = chks.indexOf(getModelElement()) + 1;
		
		return defaultPrefix + postfix;
    }
}
