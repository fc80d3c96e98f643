/*
 * Validates a column's size value against its type: VARCHAR2, NVARCHAR2 and RAW columns must have
 * a size, and CHAR, NCHAR, RAW, NVARCHAR2 and VARCHAR2 sizes above fixed limits are errors. The
 * type name is compared in upper case, so "varchar2" is treated as VARCHAR2. Error text comes from
 * the nested Resources message bundle. Every other case, including a null type, yields OK.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public class ColumnSizeValidator extends ModelPropertyValidator<Value<Integer>>
{
    public ColumnSizeValidator()
    {
    }

    @Override
    public IStatus validate( Value<Integer> value )
    {
        // The validated value belongs to a column descriptor, so its parent is cast to one to read
        // the column type.
        IColumnDescriptor colDesc = (IColumnDescriptor) value.getParent();
        String colType = colDesc.getType().getContent();

        if( colType != null )
        {
            String colTypeUpper = colType.toUpperCase();

            // A missing size only matters for these three types; an empty size on any other type
            // passes.
            if( ( colTypeUpper.equals( "NVARCHAR2" ) || colTypeUpper.equals( "VARCHAR2" ) || //$NON-NLS-1$ //$NON-NLS-2$
                  colTypeUpper.equals( "RAW" ) ) && value.getContent() == null ) //$NON-NLS-1$
            {
                // The message is bound with the type as the user entered it, not the upper-cased
                // form.
                String msg = NLS.bind( Resources.mustHaveSize, colType );

                return new Status( IStatus.ERROR,
                                   "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                   msg );
            }
            else if( value.getContent() != null )
            {
                // Unboxing cannot meet null here because this branch requires non-null content.
                int size = value.getContent();

                // Limits are inclusive: a CHAR of size 2000 passes, while 2001 fails with sizeMsg
                // bound to "CHAR" and "2000".
                if( colTypeUpper.equals( "CHAR" ) && size > 2000 ) //$NON-NLS-1$
                {
                    String msg = NLS.bind( Resources.sizeMsg, "CHAR", "2000" ); //$NON-NLS-1$ //$NON-NLS-2$
                    return new Status( IStatus.ERROR,
                                       "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                       msg );
                }
                else if( colTypeUpper.equals( "NCHAR" ) && size > 2000 ) //$NON-NLS-1$
                {
                    String msg = NLS.bind( Resources.sizeMsg, "NCHAR", "2000" ); //$NON-NLS-1$ //$NON-NLS-2$
                    return new Status( IStatus.ERROR,
                                       "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                       msg );
                }
                else if( colTypeUpper.equals( "NVARCHAR2" ) && size > 4000 ) //$NON-NLS-1$
                {
                    String msg = NLS.bind( Resources.sizeMsg, "NVARCHAR2", "4000" ); //$NON-NLS-1$ //$NON-NLS-2$
                    return new Status( IStatus.ERROR,
                                       "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                       msg );
                }
                else if( colTypeUpper.equals( "VARCHAR2" ) && size > 4000 ) //$NON-NLS-1$
                {
                    String msg = NLS.bind( Resources.sizeMsg, "VARCHAR2", "4000" ); //$NON-NLS-1$ //$NON-NLS-2$
                    return new Status( IStatus.ERROR,
                                       "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                       msg );
                }
                else if( colTypeUpper.equals( "RAW" ) && size > 2000 ) //$NON-NLS-1$
                {
                    String msg = NLS.bind( Resources.sizeMsg, "RAW", "2000" ); //$NON-NLS-1$ //$NON-NLS-2$
                    return new Status( IStatus.ERROR,
                                       "oracle.eclipse.tools.database.connectivity", //$NON-NLS-1$
                                       msg );
                }
            }
        }

        // Reached for a null type, a size within its limit, or a type with no limit checked here.
        return Status.OK_STATUS;
    }

    /**
     * NLS fills each public static String field with the message whose key matches the field's
     * name, from the bundle named after the validator class.
     */
    private static final class Resources extends NLS
    {
        public static String mustHaveSize;
        public static String sizeMsg;

        static
        {
            initializeMessages( ColumnSizeValidator.class.getName(), Resources.class );
        }
    }
}
