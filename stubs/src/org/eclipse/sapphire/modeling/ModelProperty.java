// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Type;

/**
 * A property of a model element type. Its annotations are those on the constant that holds it,
 * plus, for a refined property, those of the base property.
 */
public abstract class ModelProperty
{
    private final ModelElementType type;
    private final String name;
    private final ModelProperty baseProperty;
    private Field field;

    protected ModelProperty( final ModelElementType type, final String name, final ModelProperty baseProperty )
    {
        this.type = type;
        this.name = name;
        this.baseProperty = baseProperty;
    }

    public ModelElementType getModelElementType()
    {
        return this.type;
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * The property of the same name as the element's own type knows it (a sub-type may refine it).
     */
    public ModelProperty refine( final IModelElement element )
    {
        final ModelProperty refined = element.getModelElementType().getProperty( this.name );
        return refined != null && refined.getClass() == getClass() ? refined : this;
    }

    public <A extends Annotation> A getAnnotation( final Class<A> annotationType )
    {
        final Field f = field();
        final A annotation = ( f == null ? null : f.getAnnotation( annotationType ) );

        if( annotation == null && this.baseProperty != null )
        {
            return this.baseProperty.getAnnotation( annotationType );
        }

        return annotation;
    }

    public boolean hasAnnotation( final Class<? extends Annotation> annotationType )
    {
        return getAnnotation( annotationType ) != null;
    }

    /**
     * The @Type base, or String.
     */
    public Class<?> getTypeClass()
    {
        final Type t = getAnnotation( Type.class );
        return t == null ? String.class : t.base();
    }

    /**
     * The full label (else the standard one, else the name), mnemonic removed, first letter upper.
     */
    public String getLabel()
    {
        final Label label = getAnnotation( Label.class );
        String text = ( label == null ? this.name : ( label.full().length() > 0 ? label.full() : label.standard() ) );
        text = text.replace( "&", "" ); //$NON-NLS-1$ //$NON-NLS-2$
        return Character.toUpperCase( text.charAt( 0 ) ) + text.substring( 1 );
    }

    /**
     * No property here declares keywords, so text passes unchanged in both directions.
     */
    public String encodeKeywords( final String value )
    {
        return value;
    }

    public String decodeKeywords( final String value )
    {
        return value;
    }

    private synchronized Field field()
    {
        if( this.field == null )
        {
            for( Field f : this.type.getModelElementClass().getDeclaredFields() )
            {
                try
                {
                    if( Modifier.isStatic( f.getModifiers() ) && f.get( null ) == this )
                    {
                        this.field = f;
                        break;
                    }
                }
                catch( IllegalAccessException e )
                {
                    // not a public constant
                }
            }
        }

        return this.field;
    }

    @Override
    public String toString()
    {
        return this.type + "." + this.name; //$NON-NLS-1$
    }
}
