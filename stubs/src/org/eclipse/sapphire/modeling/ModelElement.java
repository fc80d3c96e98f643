// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Enabler;
import org.eclipse.sapphire.modeling.annotations.EnablerImpl;
import org.eclipse.sapphire.modeling.annotations.PropertyListeners;

/**
 * Base of the generated element classes. Sub-classes keep the property values and re-read them in
 * refreshProperty; this class gives them enablement (@Enabler), change notification
 * (@PropertyListeners, then a refresh of every property whose @DependsOn path reaches the changed
 * one), validation and services. The root keeps a registry of the elements created in its model.
 * A @DependsOn path is relative to the element, or to the root when it starts with "/"; "*" stands
 * for every element of the list holding the element (and the list itself), ".." for the parent.
 */
public abstract class ModelElement implements IModelElement
{
    protected final IModel model;
    private final ModelElementType type;
    private final IModelParticle parent;
    private final ModelProperty parentProperty;
    private final Map<String,Boolean> enablement = new HashMap<String,Boolean>();
    private final Map<Class<?>,Object> services = new HashMap<Class<?>,Object>();
    private final List<ModelElement> registry;
    private boolean disposed;

    protected ModelElement( final ModelElementType type, final IModelParticle parent, final ModelProperty parentProperty )
    {
        this.type = type;
        this.parent = parent;
        this.parentProperty = parentProperty;
        this.model = ( parent == null ? (IModel) this : parent.getModel() );
        this.registry = ( parent == null ? new ArrayList<ModelElement>() : null );
        ( (ModelElement) this.model ).registry.add( this );
    }

    public ModelElementType getModelElementType()
    {
        return this.type;
    }

    public IModelParticle getParent()
    {
        return this.parent;
    }

    public ModelProperty getParentProperty()
    {
        return this.parentProperty;
    }

    public IModel getModel()
    {
        return this.model;
    }

    public <T> T findNearestParticle( final Class<T> particleType )
    {
        for( IModelParticle p = this; p != null; p = p.getParent() )
        {
            if( particleType.isInstance( p ) )
            {
                return particleType.cast( p );
            }
        }

        return null;
    }

    public void refresh( final ModelProperty property )
    {
        refresh( property, false );
    }

    public void refresh( final ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            refreshProperty( property, force );
        }
    }

    protected abstract void refreshProperty( ModelProperty property, boolean force );

    /**
     * The model store here is always editable.
     */
    protected void validateEdit()
    {
    }

    protected static boolean equal( final Object a, final Object b )
    {
        return a == null ? b == null : a.equals( b );
    }

    public boolean isPropertyEnabled( ModelProperty property )
    {
        property = property.refine( this );
        final Enabler enabler = property.getAnnotation( Enabler.class );

        if( enabler == null )
        {
            return true;
        }

        final EnablerImpl impl = instantiate( enabler.impl() );
        impl.init( this, property );
        return impl.isEnabled();
    }

    /**
     * Re-evaluates the enabler; true when the status differs from the one seen last time.
     */
    protected boolean refreshPropertyEnabledStatus( final ModelProperty property )
    {
        final boolean now = isPropertyEnabled( property );
        final Boolean before = this.enablement.put( property.getName(), now );
        return before != null && before.booleanValue() != now;
    }

    protected void notifyPropertyChangeListeners( ModelProperty property )
    {
        property = property.refine( this );
        ( (ModelElement) this.model ).refreshDependents( this, property );

        final PropertyListeners listeners = property.getAnnotation( PropertyListeners.class );

        if( listeners != null )
        {
            for( Class<? extends ModelPropertyListener> cls : listeners.value() )
            {
                instantiate( cls ).handlePropertyChangedEvent( new ModelPropertyChangeEvent( this, property ) );
            }
        }
    }

    private void refreshDependents( final ModelElement source, final ModelProperty changed )
    {
        for( ModelElement e : new ArrayList<ModelElement>( this.registry ) )
        {
            if( e.isAlive() )
            {
                for( ModelProperty p : e.type.getProperties() )
                {
                    final DependsOn dependsOn = p.getAnnotation( DependsOn.class );

                    if( dependsOn != null )
                    {
                        for( String path : dependsOn.value() )
                        {
                            final boolean[] hit = new boolean[ 1 ];

                            e.walk( path, ( el, prop, last ) -> hit[ 0 ] = hit[ 0 ] || ( el == source && prop.getName().equals( changed.getName() ) ) );

                            if( hit[ 0 ] )
                            {
                                e.refresh( p, false );
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isAlive()
    {
        for( IModelParticle p = this; p != null; p = p.getParent() )
        {
            if( p instanceof ModelElement && ( (ModelElement) p ).disposed )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The values at the end of a path.
     */
    List<Value<?>> values( final String path )
    {
        final List<Value<?>> values = new ArrayList<Value<?>>();

        walk( path, ( el, prop, last ) -> {
            if( last && prop instanceof ValueProperty )
            {
                values.add( (Value<?>) el.read( prop ) );
            }
        } );

        return values;
    }

    private interface PathVisitor
    {
        void visit( ModelElement element, ModelProperty property, boolean last );
    }

    private void walk( final String path, final PathVisitor visitor )
    {
        final boolean absolute = path.startsWith( "/" ); //$NON-NLS-1$
        final String rest = ( absolute ? path.substring( 1 ) : path );

        if( rest.length() > 0 )
        {
            walk( absolute ? (ModelElement) this.model : this, rest.split( "/" ), 0, visitor ); //$NON-NLS-1$
        }
    }

    private static void walk( final ModelElement element, final String[] segments, final int i, final PathVisitor visitor )
    {
        if( element == null || i == segments.length )
        {
            return;
        }

        final String segment = segments[ i ];

        if( segment.equals( "*" ) ) //$NON-NLS-1$
        {
            if( element.parent instanceof ModelElementList<?> )
            {
                final ModelElementList<?> list = (ModelElementList<?>) element.parent;
                visitor.visit( (ModelElement) list.getParent(), list.getParentProperty(), false );

                for( IModelElement sibling : list )
                {
                    walk( (ModelElement) sibling, segments, i + 1, visitor );
                }
            }
            else
            {
                walk( element, segments, i + 1, visitor );
            }
        }
        else if( segment.equals( ".." ) ) //$NON-NLS-1$
        {
            final IModelParticle p = element.parent;
            walk( (ModelElement) ( p instanceof ModelElementList<?> ? p.getParent() : p ), segments, i + 1, visitor );
        }
        else
        {
            final ModelProperty property = element.type.getProperty( segment );

            if( property != null )
            {
                visitor.visit( element, property, i == segments.length - 1 );

                if( i < segments.length - 1 )
                {
                    final Object child = element.read( property );

                    if( child instanceof ModelElementList<?> )
                    {
                        for( IModelElement e : (ModelElementList<?>) child )
                        {
                            walk( (ModelElement) e, segments, i + 1, visitor );
                        }
                    }
                    else if( child instanceof ModelElement )
                    {
                        walk( (ModelElement) child, segments, i + 1, visitor );
                    }
                }
            }
        }
    }

    /**
     * What the property's getter gives: a Value, a ModelElementList or an element (or null).
     */
    public Object read( final ModelProperty property )
    {
        try
        {
            return this.type.getModelElementClass().getMethod( "get" + property.getName() ).invoke( this ); //$NON-NLS-1$
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalStateException( "Cannot read " + property, e ); //$NON-NLS-1$
        }
    }

    public IStatus validate()
    {
        final SapphireMultiStatus st = new SapphireMultiStatus();

        for( ModelProperty property : this.type.getProperties() )
        {
            final Object v = read( property );

            if( v instanceof Value<?> )
            {
                st.addLeaves( ( (Value<?>) v ).validate() );
            }
            else if( v instanceof ModelElementList<?> )
            {
                st.addLeaves( ( (ModelElementList<?>) v ).validate() );
            }
            else if( v instanceof IModelElement )
            {
                st.addLeaves( ( (IModelElement) v ).validate() );
            }
        }

        return st.collapse();
    }

    public synchronized <S> S service( final Class<S> serviceType )
    {
        Object service = this.services.get( serviceType );

        if( service == null )
        {
            service = instantiate( serviceType );
            this.services.put( serviceType, service );
        }

        return serviceType.cast( service );
    }

    public void dispose()
    {
        this.disposed = true;
        ( (ModelElement) this.model ).registry.remove( this );
    }

    static <T> T instantiate( final Class<T> cls )
    {
        try
        {
            return cls.getDeclaredConstructor().newInstance();
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalStateException( "Cannot create " + cls.getName(), e ); //$NON-NLS-1$
        }
    }
}
