/*
 * Validates a check constraint's condition, reporting an error when the condition is null or
 * blank, but only once the constraint's name itself validates without problems.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public class CheckConstraintValidator extends ModelPropertyValidator<Value<String>> 
{

	@Override
    public IStatus validate( final Value<String> value )
    {
		ICheckConstraint cc = (ICheckConstraint) value.getParent();
		
		// While the name fails validation, this validator returns OK and leaves that error to the
		// name.
		if (cc.getName().validate().isOK())
		{
			final String condition = value.getContent();
			
			if( condition == null || condition.trim().length() == 0 )
			{
				String msg = Resources.invalidCondition;
				
				return new Status( Status.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
			}
		}
		return Status.OK_STATUS;
    }
	
    /**
     * NLS fills invalidCondition from the message bundle named after CheckConstraintValidator's
     * fully qualified class name.
     */
    private static final class Resources extends NLS 
	{
        public static String invalidCondition;
        
        static 
		{
            initializeMessages( CheckConstraintValidator.class.getName(), Resources.class );
        }
    }
}
