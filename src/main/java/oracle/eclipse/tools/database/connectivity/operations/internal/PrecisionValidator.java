/*
 * Checks a column's precision against the column's type. Types starting with TIMESTAMP or INTERVAL
 * accept 0 to 9. Exactly NUMBER, NUMERIC or DECIMAL accept 1 to 38. An unset precision, an unset
 * type or any other type passes.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public class PrecisionValidator
    extends

        ModelPropertyValidator<Value<Integer>>
        
{
    @Override
    public IStatus validate( Value<Integer> precision )
    {
        // A null content means no precision was entered; that case falls through to OK.
        Integer valueObj = precision.getContent();
        
        if( valueObj != null )
        {
            int value = valueObj.intValue();
            // The precision Value's parent is the column it belongs to, which provides the type.
            IColumnDescriptor col = (IColumnDescriptor) precision.getParent();
            String type = col.getType().getContent();
            
            if( type != null )
            {
                // The type is upper-cased so case does not matter; for example "timestamp with
                // time zone" passes the prefix test, and precision 10 on it fails.
                type = type.toUpperCase();
                
                if( type.startsWith( "TIMESTAMP" ) || type.startsWith( "INTERVAL" ) )
                {
                    if( value < 0 || value > 9 )
                    {
                        return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", Resources.timestampPrecisionMsg );
                    }
                }
                else if( type.equals( "NUMBER" ) )
                {
                    // Unlike the prefix test above, these types must match exactly. For example,
                    // NUMBER with precision 0 fails and with 38 passes.
                    if( value < 1 || value > 38 )
                    {
                        // The type name is bound into one shared message, so the same text serves
                        // NUMBER, NUMERIC and DECIMAL.
                        final String msg = Resources.bind( Resources.numberPrecisionMsg, "NUMBER" );
                        return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );                    
                    }                
                }
                else if( type.equals( "NUMERIC" ) )
                {
                    if( value < 1 || value > 38 )
                    {
                        final String msg = Resources.bind( Resources.numberPrecisionMsg, "NUMERIC" );
                        return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );                    
                    }                
                }
                else if( type.equals( "DECIMAL" ) )
                {
                    if( value < 1 || value > 38 )
                    {
                        final String msg = Resources.bind( Resources.numberPrecisionMsg, "DECIMAL" );
                        return new Status( IStatus.ERROR, "oracle.eclipse.tools.database.connectivity", msg );                    
                    }                
                }
            }
        }

        return Status.OK_STATUS;
    }

    private static final class Resources extends NLS
    {
        public static String timestampPrecisionMsg;
        public static String numberPrecisionMsg;

        static
        {
            // NLS fills the message fields from the bundle named after this validator class.
            initializeMessages( PrecisionValidator.class.getName(), Resources.class );
        }
    }
}
