/*
 * Validates the primary-key column list of a create-new-table operation. An empty list is an
 * error. Otherwise, each column's type is looked up in the operation and checked with the
 * inherited canBeKey. The first column that fails gives an error naming that column and its type;
 * if none fails, the result is OK.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;

/**
 * Validator for PK contraint columns
 *
 *
 */
public class PKConstraintColumnsValidator extends ConstraintColumnsValidator
{
    public PKConstraintColumnsValidator()
    {
        super();
    }

    @Override
    public IStatus validate( ModelElementList <IConstraintColumn> columns )
    {
        // The list's model must be a create-new-table operation; otherwise the cast fails.
        final ICreateNewTableOperation operation = (ICreateNewTableOperation) columns.getModel();

        // The empty check comes first, so at least one column is always required.
        if( columns.size() == 0 )
        {
            final String msg = Resources.noColumn;
            return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
        }
        
        for( IConstraintColumn col : columns )
        {
            final String colName = col.getColumnName().getContent();

            final String colType = getColType( colName, operation );

            if( ! canBeKey( colName, colType, operation ) )
            {
                // Checking stops at the first failing column, so later columns go unreported.
                final String msg = Resources.bind( Resources.invalidColumn, colName, colType );
                return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );
            }
        }

        return Status.OK_STATUS;
    }

    private static final class Resources extends NLS
    {
        public static String invalidColumn;
        public static String noColumn;

        static
        {
            // NLS fills the static fields from the message bundle named after this validator
            // class.
            initializeMessages( PKConstraintColumnsValidator.class.getName(), Resources.class );
        }
    }
}
