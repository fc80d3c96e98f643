/*
 * Reports enabled only when the column type reads INTERVAL DAY, ignoring case; a null type
 * disables it, so "interval day" enables and "INTERVAL YEAR" does not.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.sapphire.modeling.annotations.EnablerImpl;

public class IntervalDayEnabler extends EnablerImpl
{
	@Override
	public boolean isEnabled()
	{
		final IColumnDescriptor colDescriptor = (IColumnDescriptor) getModelElement();
        final String colType = colDescriptor.getType().getContent();
        
        if (colType != null && colType.equalsIgnoreCase("INTERVAL DAY"))
        {
        	return true;
        }
        else
        {
        	return false;
        }
	}
}
