// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The type of a model element: its interface and the ModelProperty constants declared there and
 * in its super-interfaces. A property re-declared in a sub-type (same name) replaces the base one.
 */
public final class ModelElementType
{
    private final Class<?> modelElementClass;
    private Map<String,ModelProperty> properties;

    public ModelElementType( final Class<?> modelElementClass )
    {
        this.modelElementClass = modelElementClass;
    }

    public Class<?> getModelElementClass()
    {
        return this.modelElementClass;
    }

    /**
     * The TYPE constant of a model element interface.
     */
    public static ModelElementType getModelElementType( final Class<?> modelElementClass )
    {
        try
        {
            return (ModelElementType) modelElementClass.getField( "TYPE" ).get( null ); //$NON-NLS-1$
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalArgumentException( modelElementClass.getName() + " has no TYPE", e ); //$NON-NLS-1$
        }
    }

    /**
     * In declaration order; read once, after the interface's constants are all set.
     */
    public synchronized List<ModelProperty> getProperties()
    {
        if( this.properties == null )
        {
            final Map<String,ModelProperty> map = new LinkedHashMap<String,ModelProperty>();

            for( Field field : this.modelElementClass.getFields() )
            {
                if( Modifier.isStatic( field.getModifiers() ) && ModelProperty.class.isAssignableFrom( field.getType() ) )
                {
                    final ModelProperty property;

                    try
                    {
                        property = (ModelProperty) field.get( null );
                    }
                    catch( IllegalAccessException e )
                    {
                        throw new IllegalStateException( e );
                    }

                    final ModelProperty known = map.get( property.getName() );

                    if( known == null || known.getModelElementType().getModelElementClass().isAssignableFrom( property.getModelElementType().getModelElementClass() ) )
                    {
                        map.put( property.getName(), property );
                    }
                }
            }

            this.properties = map;
        }

        return new ArrayList<ModelProperty>( this.properties.values() );
    }

    public ModelProperty getProperty( final String name )
    {
        for( ModelProperty property : getProperties() )
        {
            if( property.getName().equals( name ) )
            {
                return property;
            }
        }

        return null;
    }

    @Override
    public String toString()
    {
        return this.modelElementClass.getSimpleName();
    }
}
