// Stand-in for Sapphire 0.x value serialization (org.eclipse.sapphire.modeling.serialization), which
// no registry serves: only what the create-new-table operation model calls, written from its callers.
package org.eclipse.sapphire.modeling.serialization;

import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.annotations.EnumSerialization;

/**
 * Converts between a value property's text and its content, by the property's @Type: Integer,
 * Boolean ("true"/"false"), an enum (its @EnumSerialization text, else its name, any case), or
 * String. Text that does not convert gives null content.
 */
public class ValueSerializationService
{
    public String encode( final ModelProperty property, final Object value )
    {
        if( value instanceof Enum<?> )
        {
            final EnumSerialization es = annotation( (Enum<?>) value );
            return es == null ? ( (Enum<?>) value ).name() : es.primary();
        }

        return value == null ? null : value.toString();
    }

    public Object decode( final ModelProperty property, final String text )
    {
        final Class<?> type = property.getTypeClass();

        if( text == null || type == String.class )
        {
            return text;
        }
        else if( type == Integer.class )
        {
            try
            {
                return Integer.valueOf( text.trim() );
            }
            catch( NumberFormatException e )
            {
                return null;
            }
        }
        else if( type == Boolean.class )
        {
            return text.trim().equalsIgnoreCase( "true" ) ? Boolean.TRUE : ( text.trim().equalsIgnoreCase( "false" ) ? Boolean.FALSE : null ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if( type.isEnum() )
        {
            for( Object constant : type.getEnumConstants() )
            {
                final EnumSerialization es = annotation( (Enum<?>) constant );

                if( ( es != null && es.primary().equalsIgnoreCase( text.trim() ) ) || ( (Enum<?>) constant ).name().equalsIgnoreCase( text.trim() ) )
                {
                    return constant;
                }
            }
        }

        return null;
    }

    private static EnumSerialization annotation( final Enum<?> constant )
    {
        try
        {
            return constant.getDeclaringClass().getField( constant.name() ).getAnnotation( EnumSerialization.class );
        }
        catch( NoSuchFieldException e )
        {
            return null;
        }
    }
}
