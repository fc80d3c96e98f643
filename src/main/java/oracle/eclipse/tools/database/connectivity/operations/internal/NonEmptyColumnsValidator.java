/*
 * Reports an error with the noColumns message when a table operation's column list is empty, and
 * OK otherwise.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public class NonEmptyColumnsValidator extends ModelPropertyValidator<ModelElementList<IColumnDescriptor>>
{
    
    @Override
    public IStatus validate
    ( 
        final ModelElementList<IColumnDescriptor> columns 
    )
    {
        // Only the count matters: a single column of any content passes, and zero columns fail.
        if ( columns.size() == 0 )
        {
            final String msg = Resources.noColumns;
            return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
        }
        
        return Status.OK_STATUS;
    }
    
    /**
     * noColumns is filled by NLS from the bundle named after NonEmptyColumnsValidator.
     */
    private static final class Resources extends NLS
    {
        public static String noColumns;
        
        static
        {
            initializeMessages( NonEmptyColumnsValidator.class.getName(), Resources.class );
        }
    }
    
}
